/*
 * A ScrollView with three switches, plus a listener for scroll changes. isScroll false stops it
 * from handling touches itself. The direction flags stop it from intercepting drags that lean
 * toward a turned-off axis, so child views get those drags instead. Only the two-argument
 * constructor reads the flags from XML attributes. The other constructors keep all three true
 * until the setters are called.
 */
package com.welrara.facelikeapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.welrara.facelikeapp.R;

public class NoScrollScrollView extends ScrollView {

    private boolean isScroll = true;
    private boolean isVerticalScroll = true;    //允许上下滑动
    private boolean isHorizontalScroll = true;  //允许左右滑动

    private int x;
    private int y;
    private OnScrollListener listener;

    public interface OnScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    public NoScrollScrollView(Context context) {
        super(context);
    }

    public NoScrollScrollView(Context context, AttributeSet att) {
        super(context, att);
        TypedArray a = context.obtainStyledAttributes(att, R.styleable.NoScrollScrollView);
        // Attributes are read by their position in the styleable array, so that array's order must
        // be horizontal, scroll, vertical. Each defaults to true.
        isHorizontalScroll = a.getBoolean(0, true);
        isScroll = a.getBoolean(1, true);
        isVerticalScroll = a.getBoolean(2, true);
        a.recycle();
    }

    /**
     * This constructor, like the one after it, does not read the styleable attributes.
     */
    public NoScrollScrollView(Context context, AttributeSet att, int defStyleAttr) {
        super(context, att, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NoScrollScrollView(Context context, AttributeSet att, int defStyleAttr, int defStyleRes) {
        super(context, att, defStyleAttr, defStyleRes);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScroll(l, t, oldl, oldt);
        }
    }

    public void setScroll(boolean b) {
        isScroll = b;
    }

    public void setVerticalScroll(boolean b) {
        this.isVerticalScroll = b;
    }

    public void setorizontalScroll(boolean b) {
        this.isHorizontalScroll = b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so it goes back up to the parent.
        if (isScroll) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is the start point for every later move in the same gesture.
                x = (int) ev.getX();
                y = (int) ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                int endX = (int) ev.getX();
                int endY = (int) ev.getY();
                int dx = Math.abs(endX - x);
                int dy = Math.abs(endY - y);

                // There is a 10 px dead zone. For example, dx 25 and dy 10 counts as horizontal,
                // and the event is not intercepted if horizontal scrolling is off. dx 15 and dy 10
                // counts as neither axis and falls through to super.
                if (dx > dy + 10 && !isHorizontalScroll) {
                    return false;
                }

                if (dy > dx + 10 && !isVerticalScroll) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
