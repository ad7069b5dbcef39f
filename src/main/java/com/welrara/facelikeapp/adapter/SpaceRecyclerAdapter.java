/*
 * Binds posts into RecyclerView rows. Each row shows a VIP badge, avatar, name, position, text,
 * one large photo and a horizontal strip of thumbnails sized to their count. A tapped thumbnail is
 * loaded into the row's large photo. The row index is stored as a tag on the large photo and the
 * strip, so holder listeners created once still find the current row after rebinding. Touching the
 * large photo copies that index into the static position field. The avatar, report button and
 * whole row share the caller's click listener.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.SpaceStageInfo;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.util.LanUtil;
import com.welrara.facelikeapp.widget.HorizontalListView;
import com.welrara.facelikeapp.widget.NoScrollScrollView;

import java.util.ArrayList;
import java.util.List;

public class SpaceRecyclerAdapter extends RecyclerView.Adapter<SpaceRecyclerAdapter.MyViewHolder> {

    /**
     * Static and shared by every instance: -1 until the first touch on a large photo, then the
     * index of the row last touched.
     */
    public static int position = -1;
    private List<SpaceStageInfo.DataBean> list = new ArrayList<>();
    private View.OnClickListener onClickListener;
    private Context context;

    /**
     * A null list keeps the empty default, so getItemCount starts at 0.
     */
    public SpaceRecyclerAdapter(Context context, List<SpaceStageInfo.DataBean> list, View.OnClickListener onClickListener) {
        if (list != null)
            this.list = list;
        this.onClickListener = onClickListener;
        this.context = context;
    }

    /**
     * Replaces the list by reference with no null check; a null here makes getItemCount throw.
     */
    public void updateData(List<SpaceStageInfo.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_space, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (list.get(position) != null) {
            // Grade 0 clears the badge, grade 4 shows the svip badge, and every other grade shows
            // the ordinary vip badge.
            if (list.get(position).getVip_grade() == 0) {
                holder.iv_vip.setImageBitmap(null);
            } else if (list.get(position).getVip_grade() == 4) {
                holder.iv_vip.setImageResource(R.drawable.svip_head);
            } else {
                holder.iv_vip.setImageResource(R.drawable.vip_head);
            }
            ImageLoaders.loadImage(list.get(position).getHeadimgurl(), holder.iv_face,
                    R.drawable.default_avatar, R.drawable.default_avatar, this);
            holder.tv_name.setText(list.get(position).getNickname());
            holder.tv_address.setText(list.get(position).getPosition());
            // The next and like icons are hidden for every item.
            holder.iv_next.setVisibility(View.GONE);
            holder.iv_like.setVisibility(View.GONE);
            holder.tv_message.setText(list.get(position).getContent());
            // Read by the touch listener to publish which row's photo was touched.
            holder.vp_image.setTag(position);
            // 去掉缩略图后缀，加载原图
            Picasso.with(context)
                    .load(((String) list.get(position).getFile_path_list().get(0)).replace("/wh90", ""))
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.vp_image);
            // The get(0) call above means every bound item needs at least one path. The strip gets
            // its own adapter over the same path list on every bind.
            holder.lv_image.setAdapter(new SpaceImageListAdapter(context, list.get(position).getFile_path_list()));
            ViewGroup.LayoutParams params = holder.lv_image.getLayoutParams();
            // Strip width grows with the photo count: three paths give 3 * dip2px(42) pixels.
            params.width = list.get(position).getFile_path_list().size() * LanUtil.dip2px(context, 42);
            holder.lv_image.setLayoutParams(params);
            // Read by the strip's item listener to find the row whose paths to use.
            holder.lv_image.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * All listeners are attached once here and read the row index from view tags at event time
     * rather than capturing a position.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_vip, iv_face, iv_like, iv_next;
        TextView tv_name, tv_message, tv_address;
        View btn_report;
        NoScrollScrollView sv_message;
        ImageView vp_image;
        HorizontalListView lv_image;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_vip = (ImageView) itemView.findViewById(R.id.iv_vip);
            iv_face = (ImageView) itemView.findViewById(R.id.iv_face);
            iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
            iv_next = (ImageView) itemView.findViewById(R.id.iv_next);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_message = (TextView) itemView.findViewById(R.id.tv_message);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            // The report view is cast to ImageView but stored as a plain View, since only its
            // click listener is used.
            btn_report = (ImageView) itemView.findViewById(R.id.btn_report);
            sv_message = (NoScrollScrollView) itemView.findViewById(R.id.sv_message);
            vp_image = (ImageView) itemView.findViewById(R.id.vp_image);
            lv_image = (HorizontalListView) itemView.findViewById(R.id.lv_image);
            vp_image.setOnTouchListener(new View.OnTouchListener() {
                float x, y;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN records the row. Returning false leaves the event
                    // unconsumed, so clicks and scrolling on the photo still work.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        SpaceRecyclerAdapter.position = (Integer) vp_image.getTag();
                    }
                    return false;
                }
            });
            iv_face.setOnClickListener(onClickListener);
            btn_report.setOnClickListener(onClickListener);
            itemView.setOnClickListener(onClickListener);
            tv_message.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Scrolling of the message box is enabled only when the laid-out text is
                    // taller than the box. It is re-checked on every layout change, including
                    // after rebinding new text.
                    if (tv_message.getMeasuredHeight() > sv_message.getMeasuredHeight()) {
                        sv_message.setScroll(true);
                    } else {
                        sv_message.setScroll(false);
                    }
                }
            });

            lv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Any exception here, such as a missing tag or an index beyond the path list,
                    // is caught and ignored, leaving the large photo as it was.
                    try {
                        Picasso.with(context)
                                .load(((String) list.get((Integer) lv_image.getTag()).getFile_path_list().get(position)).replace("/wh90", ""))
                                .config(Bitmap.Config.RGB_565)
                                .into(vp_image);
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

}
