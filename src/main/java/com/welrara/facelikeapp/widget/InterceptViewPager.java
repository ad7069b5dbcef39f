/*
 * A ViewPager can also take touch gestures away from its children, based on the direction of each
 * movement. The previous event's position is kept across calls, so the direction comes from the
 * last two events, not from the start of the gesture. Turning a direction off makes the pager
 * intercept moves in that direction. ViewPager's own interception still applies in every case.
 */
package com.welrara.facelikeapp.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class InterceptViewPager extends ViewPager{
    /**
     * This is the position of the previous touch event. It is updated on every intercept call,
     * whatever the action.
     */
    private int mFirstX = 0;
    private int mFirstY = 0;

    private String TAG = "MyViewPager";
    private boolean canHorizontal = true;
    private boolean canVertical = true;

    public InterceptViewPager(Context context) {
        super(context);

    }

    public InterceptViewPager(Context context,AttributeSet attributeset) {
        super(context,attributeset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int mCurrentX = (int) ev.getX();
        int mCurrentY = (int) ev.getY();
        boolean intercept = false;
        Log.e(TAG,"onInterceptTouchEvent");
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e(TAG,"onInterceptTouchEvent_ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                // The deltas are taken from the previous event. For example, going from (100, 50)
                // to (110, 52) gives dx 10 and dy 2, which counts as horizontal. A tie counts as
                // vertical.
                int mCurrentw = mCurrentX - mFirstX;
                int mCurrenth = mCurrentY - mFirstY;
                if (Math.abs(mCurrentw) > Math.abs(mCurrenth)) {
                    intercept = !canHorizontal;
                }else {
                    intercept = !canVertical;
                }
                Log.e(TAG,"onInterceptTouchEvent_ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                Log.e(TAG,"onInterceptTouchEvent_ACTION_UP");
                break;
        }
        mFirstX = mCurrentX;
        mFirstY = mCurrentY;
        Log.e(TAG,"onInterceptTouchEvent_return");
        // super is always called, so the flags can only add interception on top of ViewPager's
        // paging logic, never remove it.
        return super.onInterceptTouchEvent(ev) || intercept;
    }

    /**
     * 设置可否横向滑动
     */
    public void setCanHorizontal(boolean flag) {
        this.canHorizontal = flag;
    }

    /**
     * 设置可否纵向滑动
     */
    public void setCanVertical(boolean flag) {
        this.canVertical = flag;
    }

}
