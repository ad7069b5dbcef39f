/*
 * Drives a horizontal RecyclerView of bitmaps with captions, in which the item nearest the
 * screen's middle is drawn largest. Its adapter position is kept in nowPosition. Each scroll
 * callback runs refreshView, which resizes the visible items and updates nowPosition. When
 * scrolling stops, moveToPosition aligns that item to the middle. A tap sets nowPosition and moves
 * to the tapped item. The first and last list entries are blank padding, so the first and last
 * real items can still reach the middle.
 */
package com.welrara.facelikeapp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.facelikeapp.R;

import java.util.List;

public class Small2BigRecyclerView {
    /**
     * Both scales are 1.0, so the scale computed in refreshView is always 1. The size change comes
     * only from the layout params.
     */
    private static final float MAX_SCALE = 1.0f;// 放大的倍数
    private static final float MIN_SCALE = 1.0f;// 缩小的倍数

    private int mScreenWidth;// 屏幕宽度

    private RecyclerView mRecycleView;
    private LinearLayoutManager mLinearLayoutManager;
    private MyAdapter mAdapter;

    private int mMinWidth;// 最小宽度
    private int mMaxWidth;// 最大宽度

    private int rightMargin = 0;
    private static final int PIC_MAX = 20;
    private List<Bitmap> list;
    private List<String> list_text;


    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // This finishes a move that moveToPosition started when the target was off screen.
            // Once scrollToPosition has brought the target into view, it is scrolled by its left
            // edge so it lands at the left.
            if (move) {
                move = false;
                int n = movePositionTarget - mLinearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < mRecycleView.getChildCount()) {
                    int left = mRecycleView.getChildAt(n).getLeft();
                    mRecycleView.scrollBy(left, 0);
                }
            }
            refreshView();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE://滚动停止
                    // The item before nowPosition is aligned to the left edge, which leaves
                    // nowPosition in the middle third.
                    moveToPosition(nowPosition);
                    // Scrolling by one pixel makes onScrolled, and so refreshView, run again after
                    // the alignment.
                    mRecycleView.scrollBy(-1, 0);
                    break;
            }
        }
    };


    private int nowPosition = 0;// 正中间的视图，放大的视图

    public Small2BigRecyclerView(Context context, RecyclerView mRecycleView, List<Bitmap> list, List<String> list_text) {
        this.mRecycleView = mRecycleView;
        mLinearLayoutManager = new LinearLayoutManager(context);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.mRecycleView.setLayoutManager(mLinearLayoutManager);


        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The inner view's size ranges from 21.6% to 38% of the screen width. For example, at a
        // width of 1080 these give 233 and 410, and rightMargin is (1080 − 233 − 233 − 410) / 3 =
        // 68.
        mMinWidth = (int) (mScreenWidth * 0.216);
        mMaxWidth = (int) (mScreenWidth * 0.38);

        rightMargin = mScreenWidth - mMinWidth - mMinWidth - mMaxWidth;
        rightMargin = rightMargin / 3;

        this.list = list;
        this.list_text = list_text;

        // The adapter gets the same list objects this class holds, so a change the caller makes to
        // them shows in both. notifyDataSetChanged must then be called.
        mAdapter = new MyAdapter(list, list_text, context);
        mRecycleView.setAdapter(mAdapter);
        mRecycleView.addOnScrollListener(mOnScrollListener);


    }

    /**
     * 按各子项离屏幕两边的距离调整大小，并记录最靠中间的位置
     **/
    private void refreshView() {
        int childCount = mRecycleView.getChildCount();
        float max = 0;

        for (int j = 0; j < childCount; j++) {
            RelativeLayout layout = (RelativeLayout) mRecycleView.getChildAt(j);
            // Each cell is forced to a square one third of the screen wide, so three cells fill
            // the width.
            layout.getLayoutParams().width = mScreenWidth / 3;
            layout.getLayoutParams().height = mScreenWidth / 3;
            View child = layout.getChildAt(0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();

            int childLeft = child.getLeft() + layout.getLeft();
            int childRight = mScreenWidth - layout.getRight();
            float o = 0;
            // 有一部分在屏幕外的view不是中间的那个，保持最小
            if (childLeft >= 0 && childRight >= 0) {
                int min = Math.min(childLeft, childRight);
                int max2 = Math.max(childLeft, childRight);

                o = min * 1.0f / max2;
            }
            float offset = Math.abs(o);
            float scale = 0 * offset + MIN_SCALE;// 计算当前View的缩放值
            params.width = (int) (mMinWidth + (mMaxWidth - mMinWidth) * Math.abs(o));
            params.height = (int) (mMinWidth + (mMaxWidth - mMinWidth) * Math.abs(o));
            child.setLayoutParams(params);
            child.setScaleY(scale);
            child.setScaleX(scale);
            // The tag is the adapter position set in onBindViewHolder. A tie keeps the earlier
            // child. If no child has o above 0, nowPosition is left unchanged.
            if (o > max) {
                max = o;
                nowPosition = (int) layout.getTag();
            }
        }


    }

    public int getNowPosition() {
        // If nowPosition equals list.size(), 0 is returned instead.
        if (nowPosition == list.size()) {
            return 0;
        }
        return nowPosition;
    }

    // 滚动结束后是否需要再对齐到nowPosition
    private boolean move = false;
    // 滚动结束后需要对齐到左边的位置
    private int movePositionTarget = 0;

    /**
     * 滑动到指定位置
     */
    public void moveToPosition(int position) {
        // The target is moved back by one, so the item before the requested position lands at the
        // left edge and the requested item sits in the middle third.
        position -= 1;
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (position <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecycleView.scrollToPosition(position);
        } else if (position <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int movePosition = position - firstItem;
            // The target is on screen, so its child index is its offset from the first visible
            // item. Scrolling by its left edge puts it at the left.
            View child = mRecycleView.getChildAt(movePosition);
            int left = child.getLeft();
            mRecycleView.scrollBy(left, 0);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mRecycleView.scrollToPosition(position);
            // scrollToPosition only makes the target visible. The flag defers the left-edge
            // alignment to the next onScrolled.
            movePositionTarget = position;
            move = true;
        }
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public Bitmap getImage() {
        // The first and last entries are blank padding, so they give null.
        if (nowPosition == 0 || nowPosition == list.size() - 1) {
            return null;
        }
        return list.get(nowPosition);
    }

    public void clear() {
        nowPosition = 0;
    }

    public void moveToEnd(){
        // This centers item size − 3, which puts the last real item, size − 2, in the right third.
        moveToPosition(list.size()-3);
    }


    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        private List<Bitmap> list_pic;
        private List<String> list_text;
        private Context context;
        private LayoutInflater inflater;

        public MyAdapter(List<Bitmap> list_pic, List<String> list_text, Context context) {
            this.list_pic = list_pic;
            this.list_text = list_text;
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.item_list_image, null);
            //将创建的View注册点击事件
            view.setOnClickListener(this);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            try {
                MyViewHolder view = (MyViewHolder) viewHolder;
                // The padding positions keep their views but hide them, so they still take up
                // space.
                if (i == 0 || i == list_pic.size() - 1) {
                    view.tv.setVisibility(View.INVISIBLE);
                    view.tv_count.setVisibility(View.INVISIBLE);
                    view.pic.setVisibility(View.INVISIBLE);
                } else {
                    // list_text needs an entry for every picture position. Any exception while
                    // binding is caught and printed. The counter shows the adapter position, which
                    // starts at 1 for the first real item.
                    view.pic.setImageBitmap(list_pic.get(i));
                    view.tv.setText(list_text.get(i));
                    view.tv.setVisibility(View.VISIBLE);
                    view.tv_count.setText(i + "");
                    view.pic.setVisibility(View.VISIBLE);
                    view.tv_count.setVisibility(View.VISIBLE);
                }
                // The tag is set for every position, padding included, because refreshView and
                // onClick both read it as an int.
                viewHolder.itemView.setTag(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return list_pic.size();
        }

        @Override
        public void onClick(View view) {
            // nowPosition is set before the range check, so tapping padding entry 0 changes it
            // without moving. The check lets through the last padding entry, size − 1.
            nowPosition = (int) view.getTag();
            if (nowPosition > 0 && nowPosition < list_pic.size()) {
                moveToPosition(nowPosition);
            }
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView pic;
            public TextView tv;
            public TextView tv_count;

            public MyViewHolder(View view) {
                super(view);
                pic = (ImageView) view.findViewById(R.id.iv_pic);
                tv = (TextView) view.findViewById(R.id.tv_pic);
                tv_count = (TextView) view.findViewById(R.id.tv_count);
            }
        }
    }
}
