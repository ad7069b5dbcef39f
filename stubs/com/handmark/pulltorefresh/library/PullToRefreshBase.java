// Stand-in for the pull-to-refresh widget library (not served): a vertical LinearLayout around the refreshable view; a drag past its top/bottom edge or setRefreshing() calls the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which edges can be pulled. From XML: app attribute ptrMode (enum/int 0..4 or these names). */
    public enum Mode {
        DISABLED("disabled"), PULL_FROM_START("pullFromStart"), PULL_FROM_END("pullFromEnd"),
        BOTH("both"), MANUAL_REFRESH_ONLY("manualOnly");

        private final String xmlName;

        Mode(String xmlName) {
            this.xmlName = xmlName;
        }

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private Mode mode;
    private boolean refreshing;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private final LoadingLayoutProxy loadingLayout = new LoadingLayoutProxy();
    private final int touchSlop;
    private final float pullDistance;
    private float downY;
    private Mode dragFrom;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 48 dp of finger travel is enough to start a refresh here, whereas the library
        // compares the pull against its loading header's size.
        pullDistance = 48 * getResources().getDisplayMetrics().density;
        mode = readMode(context, attrs);
        // The inner view takes the XML's view attributes (divider, numColumns, padding...) but not the id.
        refreshableView = createRefreshableView(context, attrs);
        // The library instead gives the inner view an id of its own, such as android.R.id.list for
        // the list.
        refreshableView.setId(View.NO_ID);
        refreshableView.setBackground(null);
        setPadding(0, 0, 0, 0);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private static Mode readMode(Context context, AttributeSet attrs) {
        int attr = context.getResources().getIdentifier("ptrMode", "attr", context.getPackageName());
        if (attrs == null || attr == 0) {
            return Mode.PULL_FROM_START;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        TypedValue v = a.peekValue(0);
        a.recycle();
        if (v != null) {
            for (Mode m : Mode.values()) {
                boolean match = v.type == TypedValue.TYPE_STRING
                        ? m.xmlName.equalsIgnoreCase(String.valueOf(v.string))
                        : m.ordinal() == v.data;
                if (match) {
                    return m;
                }
            }
        }
        return Mode.PULL_FROM_START;
    }

    /** XML children go into the refreshable view (e.g. a ScrollView's one child). */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            // The library throws UnsupportedOperationException here instead of adding the child
            // beside the inner view.
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return loadingLayout;
    }

    /** Enters the refreshing state as a pull from the start would, and calls the listener. */
    public final void setRefreshing() {
        if (mode != Mode.DISABLED) {
            // The listener runs at once, whereas the library first scrolls its header into view
            // and calls the listener when that scroll ends.
            startRefresh(Mode.PULL_FROM_START);
        }
    }

    public final void onRefreshComplete() {
        // This only clears the flag; the library also scrolls the loading header back out and
        // resets its state.
        refreshing = false;
    }

    private void startRefresh(Mode from) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (from == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private boolean pullEnabled() {
        return !refreshing && (mode.allowsStart() || mode.allowsEnd());
    }

    /** Starts a pull when a drag goes past an edge the inner view cannot scroll beyond. */
    private boolean checkDrag(float y) {
        float dy = y - downY;
        if (dy > touchSlop && mode.allowsStart() && !refreshableView.canScrollVertically(-1)) {
            dragFrom = Mode.PULL_FROM_START;
        } else if (dy < -touchSlop && mode.allowsEnd() && !refreshableView.canScrollVertically(1)) {
            dragFrom = Mode.PULL_FROM_END;
        }
        return dragFrom != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, touches go through to the inner view, whereas the library by default
        // swallows them so the view cannot scroll.
        if (!pullEnabled()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragFrom = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragFrom == null) {
            return checkDrag(ev.getY());
        }
        return dragFrom != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullEnabled()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragFrom = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragFrom != null || checkDrag(ev.getY())) {
                    // Only the inner view moves here; the library scrolls the whole layout to
                    // reveal its header.
                    refreshableView.setTranslationY((ev.getY() - downY) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Mode from = dragFrom;
                dragFrom = null;
                refreshableView.setTranslationY(0);
                if (from != null && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(ev.getY() - downY) >= pullDistance) {
                    startRefresh(from);
                }
                return true;
            default:
                return true;
        }
    }

    /** Labels of the pull indicator; stored only (the stand-in draws no indicator). */
    static class LoadingLayoutProxy implements ILoadingLayout {
        CharSequence pullLabel, refreshingLabel, releaseLabel, lastUpdatedLabel;

        @Override
        public void setPullLabel(CharSequence label) {
            pullLabel = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedLabel = label;
        }
    }
}
