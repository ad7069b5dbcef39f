/*
 * Picks an item from a WheelAdapter by vertical drag and fling. currentItem is the item drawn in
 * the middle, and scrollingOffset is how far the column is pushed from rest. doScroll folds every
 * movement into these two, stepping currentItem one item height at a time and clamping at the
 * first and last items. Flings and snaps run through the Scroller, whose deltas computeScroll
 * passes to doScroll. When a fling ends, justify starts a snap; when a snap ends, the offset is
 * cleared.
 */
package com.welrara.facelikeapp.widget.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: shows VISIBLE_ITEMS items of a WheelAdapter, the current one in the middle between
 * two lines. Dragging and flinging scroll it; it always settles on an item. Every change of the
 * current item (by touch or setCurrentItem) is reported to the changing listeners.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int SNAP_DURATION = 300;
    /** 文字大小 (px) */
    public int TEXT_SIZE;

    private WheelAdapter adapter;
    private int currentItem;
    /**
     * doScroll keeps this strictly between -h and h, h being the item height.
     */
    private int scrollingOffset;// >0: dragged down towards the previous items
    /**
     * Scroller y at the previous frame; it is reset to 0 when a fling or snap starts.
     */
    private int lastScrollY;
    /**
     * True while a snap from justify runs, so the end of the snap clears the offset instead of
     * starting another snap.
     */
    private boolean isJustifying;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 18 dp in pixels; this also sets the item height, since each item is twice the text size.
        TEXT_SIZE = Util.Dp2Px(context, 18);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xffd0d0d0);
        linePaint.setStrokeWidth(Math.max(1, Util.Dp2Px(context, 1)));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                // A touch stops a running fling or snap and keeps ancestors from taking over the
                // gesture.
                isJustifying = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current one, so negating it makes a
                // downward drag positive, moving toward earlier items.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // A vertical-only fling from 0; the wide limits leave stopping at the ends to the
                // clamp in doScroll.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF / 2, 0x7FFFFFFF / 2);
                invalidate();
                return true;
            }
        });
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scrollingOffset = 0;
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            // If the current item lies beyond the new adapter, it moves to the last item (0 when
            // empty), and the listeners are notified.
            changeCurrentItem(Math.max(adapter.getItemsCount() - 1, 0));
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects index; an index outside the adapter is ignored.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
            return;
        }
        scroller.forceFinished(true);
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Iterates over a copy, so a listener may add listeners during the callback.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private int getItemHeight() {
        return TEXT_SIZE * 2;
    }

    private void doScroll(int delta) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int h = getItemHeight(), max = adapter.getItemsCount() - 1;
        scrollingOffset += delta;
        // With h 36 and currentItem 5, offset 0 plus delta 80 gives steps 2, pos 3 and rest 8;
        // delta -50 gives steps -1 (division truncates toward zero), pos 6 and rest -14.
        int steps = scrollingOffset / h;
        int pos = currentItem - steps;
        int rest = scrollingOffset - steps * h;
        // At the first item a positive rest, or at the last item a negative one, would pull empty
        // space into the middle, so the position is pinned and the offset dropped.
        if (pos <= 0 && (pos < 0 || rest > 0)) {
            pos = 0;
            rest = 0;
        } else if (pos >= max && (pos > max || rest < 0)) {
            pos = max;
            rest = 0;
        }
        scrollingOffset = rest;
        changeCurrentItem(pos);
        invalidate();
    }

    /**
     * 滚动停止后对齐到最近的条目
     */
    private void justify() {
        int h = getItemHeight();
        if (scrollingOffset == 0) {
            return;
        }
        // An offset past half an item finishes the step into the neighbour; otherwise it slides
        // back. With h 36, offset 20 gives target 36, a scroll of 16, and doScroll turns offset 36
        // into one step; offset 10 scrolls by -10 back to 0.
        int target = Math.abs(scrollingOffset) > h / 2 ? (scrollingOffset > 0 ? h : -h) : 0;
        lastScrollY = 0;
        isJustifying = true;
        scroller.startScroll(0, 0, 0, target - scrollingOffset, SNAP_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            // A finished fling hands over to justify; a finished snap only clears what rounding
            // left behind.
            if (scroller.isFinished()) {
                if (isJustifying) {
                    isJustifying = false;
                    scrollingOffset = 0;
                } else {
                    justify();
                }
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // On ACTION_UP the detector has already started any fling, so the scroller is running and
        // computeScroll will snap later; otherwise the snap starts now.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(TEXT_SIZE);
        // The width fits the longest item plus two characters, using the width of "0", or 4
        // characters without an adapter. The text size is reset because onDraw changes it.
        int length = adapter == null ? 4 : Math.max(adapter.getMaximumLength(), 1);
        int width = (int) (textPaint.measureText("0") * (length + 2)) + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getItemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, linePaint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, linePaint);
        if (adapter == null) {
            return;
        }
        // One item beyond each visible edge is drawn (3 each way for 5 visible items), so items
        // sliding in appear smoothly.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = adapter.getItem(currentItem + i);
            if (text == null) {
                continue;
            }
            float y = centerY + i * h + scrollingOffset;
            // 离中心越远, 越小越淡
            float distance = Math.min(1f, Math.abs(y - centerY) / (h * (half - 0.5f)));
            // distance 0 at the centre gives full size and opacity; 2.5 item heights away or more
            // gives 75 % size and alpha 76.
            textPaint.setTextSize(TEXT_SIZE * (1 - 0.25f * distance));
            // Only the middle item is black, and only while it is less than half an item from the
            // centre.
            textPaint.setColor(i == 0 && Math.abs(scrollingOffset) < h / 2 ? Color.BLACK : Color.GRAY);
            textPaint.setAlpha((int) (255 * (1 - 0.7f * distance)));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the glyphs vertically on y.
            canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}
