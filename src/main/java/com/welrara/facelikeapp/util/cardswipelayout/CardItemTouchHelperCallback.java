package com.welrara.facelikeapp.util.cardswipelayout;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.List;

/**
 * Swipe behaviour of the card pile: the top card can be swiped left or right only (no drag). While
 * it moves it tilts and the cards beneath grow towards the next level; on release past the
 * threshold it is removed from the shared data list and reported with SWIPED_LEFT/SWIPED_RIGHT.
 * During the swipe the listener gets the ratio (-1..1) and SWIPING_LEFT/RIGHT/NONE; NONE again when
 * the card is let go.
 */
public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    private final RecyclerView.Adapter adapter;
    private final List<T> dataList;
    private OnSwipeListener<T> mListener;

    public CardItemTouchHelperCallback(RecyclerView.Adapter adapter, List<T> dataList) {
        this.adapter = adapter;
        this.dataList = dataList;
    }

    public void setOnSwipedListener(OnSwipeListener<T> mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int swipeFlags = recyclerView.getLayoutManager() instanceof CardLayoutManager
                ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        return makeMovementFlags(0, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;// swipes start only from CardLayoutManager's touch listener on the top card
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        viewHolder.itemView.setOnTouchListener(null);
        int layoutPosition = viewHolder.getLayoutPosition();
        if (layoutPosition < 0 || layoutPosition >= dataList.size()) {
            return;
        }
        T remove = dataList.remove(layoutPosition);
        adapter.notifyDataSetChanged();
        if (mListener != null) {
            mListener.onSwiped(viewHolder, remove,
                    direction == ItemTouchHelper.LEFT ? CardConfig.SWIPED_LEFT : CardConfig.SWIPED_RIGHT);
            if (adapter.getItemCount() == 0) {
                mListener.onSwipedClear();
            }
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            return;
        }
        View itemView = viewHolder.itemView;
        float threshold = recyclerView.getWidth() * getSwipeThreshold(viewHolder);
        float ratio = threshold == 0 ? 0 : Math.max(-1f, Math.min(1f, dX / threshold));
        itemView.setRotation(ratio * CardConfig.DEFAULT_ROTATE_DEGREE);
        // 下面的卡片随滑动向上一级靠拢 (the card at position p sits at level p)
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            int position = recyclerView.getChildLayoutPosition(view);
            if (view == itemView || position <= 0) {
                continue;
            }
            float level = position - Math.abs(ratio);
            view.setScaleX(1 - level * CardConfig.DEFAULT_SCALE);
            view.setScaleY(1 - level * CardConfig.DEFAULT_SCALE);
            view.setTranslationY(level * view.getMeasuredHeight() / CardConfig.DEFAULT_TRANSLATE_Y);
        }
        if (mListener != null) {
            int direction = ratio < 0 ? CardConfig.SWIPING_LEFT : ratio > 0 ? CardConfig.SWIPING_RIGHT : CardConfig.SWIPING_NONE;
            mListener.onSwiping(viewHolder, ratio, direction);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setRotation(0f);
        if (mListener != null) {
            mListener.onSwiping(viewHolder, 0f, CardConfig.SWIPING_NONE);
        }
    }
}
