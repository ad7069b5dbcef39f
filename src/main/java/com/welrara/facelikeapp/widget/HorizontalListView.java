/*
 * Lays adapter items out left to right and scrolls them by rebuilding the layout. Drags and fling
 * steps only add to mPendingDx and request a layout. onLayout then shifts the children by that
 * amount, and fill drops children that left the visible area into mRecycled and adds new ones at
 * either edge. mFirstPosition and mFirstLeft record which item is first and where it starts, so a
 * full rebuild after a data, adapter or size change restarts from the same place. After each
 * layout the row is pushed back so no gap shows before item 0, or after the last item unless all
 * items fit.
 */
package com.welrara.facelikeapp.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * 横向列表: an AdapterView that lays its items out in a row, scrolls and flings horizontally,
 * recycles the items that leave the view and reports taps through OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private int mFirstPosition;// adapter position of the first child
    private int mFirstLeft;// left of the first child
    /**
     * Horizontal scroll in pixels gathered since the last layout; a positive value moves the
     * content left.
     */
    private int mPendingDx;
    /**
     * Scroller x at the previous animation frame; computeScroll turns the difference into a scroll
     * step.
     */
    private int mLastFlingX;
    /**
     * Set by the data observer so the next onLayout recycles every child and rebuilds from
     * mFirstPosition.
     */
    private boolean mDataChanged;
    /**
     * Views taken out of the row, or measured in onMeasure, waiting for obtainView to hand them
     * back to the adapter.
     */
    private final Queue<View> mRecycled = new LinkedList<>();
    private final Map<View, Integer> mViewTypes = new HashMap<>();// view type each view was made for
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mFirstPosition = 0;
            mFirstLeft = getPaddingLeft();
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // For a mostly horizontal drag, ancestors are kept from taking the gesture as
                // their own scroll.
                if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the previous finger x minus the current one, so moving the finger
                // left gives a positive step and the content follows the finger.
                scrollByPx((int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling starts at 0 with negated velocity so its x has the same sign as a drag
                // step; the wide limits leave stopping to the edge check in onLayout.
                mLastFlingX = 0;
                mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Children are in adapter order from mFirstPosition, so child i is item
                // mFirstPosition + i; a tap that hits no child returns false.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        int position = mFirstPosition + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Views made by the old adapter are dropped, since their view types mean nothing to the
        // new one.
        mRecycled.clear();
        mViewTypes.clear();
        mDataObserver.onInvalidated();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // The item becomes the first one shown, starting at the left padding; onLayout clamps a
        // position past the end to the last item.
        mFirstPosition = position;
        mFirstLeft = getPaddingLeft();
        mDataObserver.onChanged();
    }

    private void scrollByPx(int dx) {
        mPendingDx += dx;
        requestLayout();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            // Only the movement since the last frame is fed in: currX 0, -40, -70 gives steps of
            // -40 and then -30, moving the content right.
            scrollByPx(x - mLastFlingX);
            mLastFlingX = x;
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first so their own clicks work; the detector still sees every
        // event, so a drag that starts on a child scrolls the row.
        boolean handled = super.dispatchTouchEvent(ev);
        return mGesture.onTouchEvent(ev) || handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // wrap_content height: as high as the first item
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            // Item 0 is measured without limits and its height becomes the row height; the view is
            // queued so the first addItem of the same type can reuse it.
            View child = obtainView(0);
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            mRecycled.offer(child);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            // Under UNSPECIFIED the height is not capped.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new size or changed data makes the current children stale, so all of them are recycled
        // and rebuilt from mFirstPosition and mFirstLeft.
        if (mAdapter == null || mDataChanged || changed) {
            while (getChildCount() > 0) {
                recycle(0);
            }
            mDataChanged = false;
        }
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count == 0) {
            mFirstPosition = 0;
            mFirstLeft = getPaddingLeft();
            mPendingDx = 0;
            return;
        }
        if (mFirstPosition >= count) {
            mFirstPosition = count - 1;
        }
        int dx = mPendingDx;
        mPendingDx = 0;
        // The pending scroll is applied to the first-item record and to every existing child
        // before fill adds or drops views.
        mFirstLeft -= dx;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(-dx);
        }
        fill(count);
        // 边界: no gap before the first item, and none after the last one unless all items fit
        int start = getPaddingLeft(), end = getWidth() - getPaddingRight();
        int shift = 0;
        View last = getChildAt(getChildCount() - 1);
        // If the content ends at 300 and the last item ends at 260, shift is +40. If all items
        // take only 200 px starting at 0, aligning the end would shift by 100, but item 0 would
        // then start at 100, so shift becomes 0 - mFirstLeft = 0.
        if (mFirstPosition + getChildCount() == count && last.getRight() < end) {
            shift = end - last.getRight();
        }
        if (mFirstPosition == 0 && mFirstLeft + shift > start) {
            shift = start - mFirstLeft;
        }
        if (shift != 0) {
            // Hitting an edge ends a fling there.
            mScroller.forceFinished(true);
            mFirstLeft += shift;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(shift);
            }
            // The shift can open room at the other edge, so fill runs again.
            fill(count);
        }
    }

    private void fill(int count) {
        int start = getPaddingLeft(), end = getWidth() - getPaddingRight();
        // Drops leading children wholly left of the content area, keeping at least one; mFirstLeft
        // moves to the next child's left edge before that child becomes first.
        while (getChildCount() > 1 && getChildAt(0).getRight() <= start) {
            mFirstLeft = getChildAt(1).getLeft();
            recycle(0);
            mFirstPosition++;
        }
        while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= end) {
            recycle(getChildCount() - 1);
        }
        if (getChildCount() == 0) {
            // After a rebuild there are no children, so the first item is placed with its left
            // edge at mFirstLeft.
            addItem(mFirstPosition, mFirstLeft, -1);
        }
        // Earlier items are prepended while a gap remains left of the first one; each new item's
        // right edge is the old mFirstLeft.
        while (mFirstPosition > 0 && mFirstLeft > start) {
            mFirstPosition--;
            mFirstLeft -= addItem(mFirstPosition, mFirstLeft, 0);
        }
        int right = getChildAt(getChildCount() - 1).getRight();
        for (int position = mFirstPosition + getChildCount(); position < count && right < end; position++) {
            right += addItem(position, right, -1);
        }
    }

    /**
     * Adds the item at index (0 = first child, -1 = last); when it goes first, x is its right edge.
     *
     * @return the item's width
     */
    private int addItem(int position, int x, int index) {
        View child = obtainView(position);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // addViewInLayout does not request another layout, which would loop because this runs
        // inside onLayout.
        addViewInLayout(child, index, lp, true);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A positive width is exact, otherwise the width is free; MATCH_PARENT or a positive
        // height is exact, and anything else may be at most the content height.
        child.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.UNSPECIFIED,
                lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                        : lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        int w = child.getMeasuredWidth();
        // When prepending, x is the right edge: x 10 and width 80 give a span of -70..10.
        int left = index == 0 ? x - w : x;
        child.layout(left, getPaddingTop(), left + w, getPaddingTop() + child.getMeasuredHeight());
        return w;
    }

    private View obtainView(int position) {
        int type = mAdapter.getItemViewType(position);
        View convert = null;
        // Views of type ITEM_VIEW_TYPE_IGNORE never get a recycled view; otherwise the first
        // queued view made for the same type is taken out of the queue and the map.
        if (type != ITEM_VIEW_TYPE_IGNORE) {
            for (View v : mRecycled) {
                Integer t = mViewTypes.get(v);
                if (t != null && t == type) {
                    convert = v;
                    break;
                }
            }
            if (convert != null) {
                mRecycled.remove(convert);
                mViewTypes.remove(convert);
            }
        }
        View child = mAdapter.getView(position, convert, this);
        // The type is recorded so the view can be matched after it is recycled.
        mViewTypes.put(child, type);
        return child;
    }

    private void recycle(int index) {
        mRecycled.offer(getChildAt(index));
        removeViewInLayout(getChildAt(index));
    }
}
