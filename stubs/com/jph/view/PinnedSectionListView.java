// Stand-in for a list widget with pinned section headers (no artifact known): the current section's row is drawn pinned at the top.
package com.jph.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Draws, after normal list drawing, the adapter row of the nearest pinned view type at or above
 * the first visible row, measured to the content width and clipped to its own height. When the
 * next pinned row reaches it, that row is shifted up by the overlap. The cached view is rebuilt
 * when the section changes or the adapter's data changes.
 */
public class PinnedSectionListView extends ListViewPlus {

    /** An adapter whose rows of a pinned view type stay at the top while their section scrolls. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private PinnedSectionListAdapter pinnedAdapter;
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedType = -1;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            pinnedPosition = -1;
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (pinnedAdapter != null) {
            pinnedAdapter.unregisterDataSetObserver(observer);
        }
        pinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
        if (pinnedAdapter != null) {
            pinnedAdapter.registerDataSetObserver(observer);
        }
        pinnedPosition = -1;
        pinnedView = null;
        super.setAdapter(adapter);
    }

    private boolean isPinned(int position) {
        return position >= 0 && position < pinnedAdapter.getCount()
                && pinnedAdapter.isItemViewTypePinned(pinnedAdapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedAdapter == null || getChildCount() == 0) {
            return;
        }
        int headers = getHeaderViewsCount();
        int first = getFirstVisiblePosition() - headers;
        if (first < 0 || first >= pinnedAdapter.getCount()) {
            return;
        }
        int section = first;
        while (section >= 0 && !isPinned(section)) {
            section--;
        }
        if (section < 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (section != pinnedPosition || pinnedView == null) {
            int type = pinnedAdapter.getItemViewType(section);
            pinnedView = pinnedAdapter.getView(section, type == pinnedType ? pinnedView : null, this);
            pinnedType = type;
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        int height = pinnedView.getHeight();
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTop() >= height) {
                break;
            }
            if (isPinned(first + i)) {
                offset = child.getTop() - height;
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        canvas.clipRect(0, 0, width, height);
        pinnedView.draw(canvas);
        canvas.restore();
    }
}
