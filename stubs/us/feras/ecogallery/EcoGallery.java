// Stand-in for a horizontal gallery widget library (no artifact known): items in a horizontal strip, drag to scroll, tap to select and click.
package us.feras.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

public class EcoGallery extends EcoGalleryAbsSpinner {

    private int selectedPosition;
    private int contentWidth;
    private float downX;
    private float lastX;
    private boolean dragging;
    private final int touchSlop;

    public EcoGallery(Context context) {
        this(context, null);
    }

    public EcoGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EcoGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onDataChanged() {
        removeAllViewsInLayout();
        SpinnerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
        }
        selectedPosition = Math.max(0, Math.min(selectedPosition, count - 1));
        onSelectionChanged();
        requestLayout();
        invalidate();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padV = getPaddingTop() + getPaddingBottom();
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int total = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int ws = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : lp.width == ViewGroup.LayoutParams.MATCH_PARENT && parentWidth > 0
                    ? MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(ws, getChildMeasureSpec(heightMeasureSpec, padV, lp.height));
            total += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(total + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + padV, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int top = getPaddingTop() + (innerHeight - h) / 2;
            child.layout(x, top, x + w, top + h);
            x += w;
        }
        contentWidth = x + getPaddingRight();
        centerOn(selectedPosition);
    }

    private int clampScroll(int x) {
        // Scrolling is kept inside the content, so the first and last items cannot reach the
        // centre, whereas the library's gallery centres any selected item.
        return Math.max(0, Math.min(x, contentWidth - getWidth()));
    }

    private void centerOn(int position) {
        if (position < 0 || position >= getChildCount()) {
            scrollTo(0, 0);
            return;
        }
        View child = getChildAt(position);
        scrollTo(clampScroll((child.getLeft() + child.getRight()) / 2 - getWidth() / 2), 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int first = 0;
        while (first < getChildCount() - 1 && getChildAt(first).getRight() <= l + getPaddingLeft()) {
            first++;
        }
        firstPosition = first;
    }

    /** Selects the item at position and scrolls it to the centre. */
    protected void selectPosition(int position) {
        selectedPosition = position;
        centerOn(position);
        onSelectionChanged();
    }

    /** Called after the selected item changed. */
    protected void onSelectionChanged() {
    }

    protected int getSelectedPosition() {
        return selectedPosition;
    }

    private int childAt(float x) {
        int sx = (int) x + getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (sx >= child.getLeft() && sx < child.getRight()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    scrollTo(clampScroll(getScrollX() + (int) (lastX - x)), 0);
                }
                lastX = x;
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    int position = childAt(x);
                    if (position >= 0) {
                        selectPosition(position);
                        performItemClick(getChildAt(position), position, getAdapter().getItemId(position));
                    }
                    return true;
                }
                // a drag ends like a cancel: the item nearest the centre becomes selected
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // There is no fling: a drag only follows the finger, and on release the view
                    // jumps without animation to the item nearest the centre instead of the
                    // library's animated settle.
                    int nearest = childAt(getWidth() / 2f);
                    selectPosition(nearest >= 0 ? nearest : selectedPosition);
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
