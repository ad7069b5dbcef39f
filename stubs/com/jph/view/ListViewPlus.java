// Stand-in for a pull-to-refresh / load-more list widget (no artifact known): a ListView with a refresh header and a load-more footer.
package com.jph.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ListViewPlus extends ListView {

    public interface ListViewPlusListener {
        void onRefresh();

        void onLoadMore();
    }

    private ListViewPlusListener listener;
    private TextView headerText;
    private TextView footerText;
    private int refreshHeight;
    private float downY = -1;
    private boolean refreshing;
    private boolean loading;
    private boolean loadEnable;
    private OnScrollListener userScrollListener;

    public ListViewPlus(Context context) {
        super(context);
        init(context);
    }

    public ListViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        refreshHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        header.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshHeight));
        footerText.setText("点击加载更多");
        footerText.setVisibility(GONE);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerText, null, false);

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    public void setListViewPlusListener(ListViewPlusListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the load-more footer. */
    public void setLoadEnable(boolean enable) {
        loadEnable = enable;
        footerText.setVisibility(enable ? VISIBLE : GONE);
        if (!enable) {
            loading = false;
        }
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText("点击加载更多");
    }

    private void startLoadMore() {
        if (!loadEnable || loading || refreshing || listener == null) {
            return;
        }
        loading = true;
        footerText.setText("正在加载...");
        listener.onLoadMore();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerText.getLayoutParams();
        lp.height = Math.max(0, height);
        headerText.setLayoutParams(lp);
        if (refreshing) {
            headerText.setText("正在刷新...");
        } else {
            headerText.setText(height >= refreshHeight ? "松开立即刷新" : "下拉刷新");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int pulled = headerText.getLayoutParams().height;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = ev.getRawY();
                }
                float dy = ev.getRawY() - downY;
                if (!refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || pulled > 0)) {
                    setHeaderHeight((int) (dy / 2));
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (!refreshing && pulled > 0) {
                    if (pulled >= refreshHeight && listener != null && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
