/*
 * Builds a photo wall of nearby users for a RecyclerView. Each card shows a photo half the screen
 * wide, a 60dp avatar, nickname, friend and gift counts, an online marker and a VIP frame chosen
 * by grade. The photo and the user-info block both carry the item bean as their tag and share one
 * click listener, so the listener reads the user from whichever view was clicked. Every optional
 * part is set or reset on each bind, so recycled holders show nothing of earlier items. setData
 * swaps the list and rebinds.
 */
package com.welrara.facelikeapp.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.bean.NearbyPhotoInfo;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.util.SizeUtils;
import com.welrara.facelikeapp.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class StraggerAdapter extends RecyclerView.Adapter {

    /**
     * Used as the context for inflating cards and for every Picasso call.
     */
    MainActivity activity;
    private List<NearbyPhotoInfo.DataBean.ListBean> mData;
    private View.OnClickListener onItemClickListener;
    private List<Integer> heightList;
    private int mScreenWidth;


    /**
     * data must be non-null because isEmpty is called on it here. screenWidth is the pixel width
     * halved for each photo.
     */
    public StraggerAdapter(MainActivity activity, List<NearbyPhotoInfo.DataBean.ListBean> data, View.OnClickListener onItemClickListener,int screenWidth) {
        this.activity = activity;
        this.mData = data;
        this.onItemClickListener=onItemClickListener;
        this.mScreenWidth=screenWidth;
        heightList = new ArrayList<>();
        if(!data.isEmpty()){
            for (int i = 0; i < data.size(); i++) {
                heightList.add((int) (350 + Math.random() * 50));
            }
        }
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.mOnItemClickedListener = onItemClickedListener;
    }

    private OnItemClickedListener mOnItemClickedListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, as RecyclerView adds the holder's view
        // itself.
        View inflate = LayoutInflater.from(activity).inflate(R.layout.view_stragger, parent, false);
        return new StraggerViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StraggerViewHolder viewHolder = (StraggerViewHolder) holder;
        NearbyPhotoInfo.DataBean.ListBean bean = mData.get(position);
        // With an empty photo path the image falls back to the default and the tag and listener
        // are cleared, so a recycled holder keeps nothing of the previous item's.
        if (!TextUtils.isEmpty(bean.getPhoto_path())) {
            ImageLoaders.loadImage(bean.getPhoto_path(), viewHolder.img_photo_wall, R.drawable.default_image, R.drawable.default_image, this);
            viewHolder.img_photo_wall.setTag(bean);
            viewHolder.img_photo_wall.setOnClickListener(onItemClickListener);
        } else {
            // Cancelling the pending request stops a load started for the previous item from
            // landing on this view after the default image is set.
            Picasso.with(activity).cancelRequest(viewHolder.img_photo_wall);
            viewHolder.img_photo_wall.setImageResource(R.drawable.default_image);
            viewHolder.img_photo_wall.setTag(null);
            viewHolder.img_photo_wall.setOnClickListener(null);
        }

        if (!TextUtils.isEmpty(bean.getHeadimgurl())) {
            // The avatar is resized to a 60dp square and centre-cropped. An empty URL shows the
            // default avatar.
            Picasso.with(activity)
                    .load(bean.getHeadimgurl())
                    .resize(SizeUtils.dp2px(activity, 60), SizeUtils.dp2px(activity, 60))
                    .centerCrop()
                    .config(Bitmap.Config.ARGB_4444)
                    .into(viewHolder.img_user_headimg);
        } else {
            // Cancelled for the same reason as the photo, so a late avatar from an earlier bind
            // cannot replace the default.
            Picasso.with(activity).cancelRequest(viewHolder.img_user_headimg);
            viewHolder.img_user_headimg.setImageResource(R.drawable.default_avatar);
        }

        viewHolder.tv_user_nickname.setText(bean.getNickname());
        // Concatenating with an empty string turns the number into text. Passing an int to setText
        // would be read as a string resource id instead.
        viewHolder.friend_count.setText(bean.getFriend_count() + "");
        viewHolder.gift_count.setText(bean.getGift_count() + "");
        //是否在线
        viewHolder.tv_online.setVisibility(bean.isOnline() ? View.VISIBLE : View.GONE);
        // Tagged and listened on every bind, so a click on the info block identifies the bean now
        // shown.
        viewHolder.ll_user_information.setTag(bean);
        viewHolder.ll_user_information.setOnClickListener(onItemClickListener);
        //0: 非会员，4: 尊贵会员，其他: 普通会员
        if(bean.getVip_grade() == 0){
            // Only the frame container is hidden here. Its four edge images keep their last
            // drawables until a VIP item sets them again.
            viewHolder.ll_bg.setVisibility(View.GONE);
            viewHolder.iv_vip.setVisibility(View.GONE);
            viewHolder.iv_vip_sign.setImageBitmap(null);
            // The colour is set in both branches so a recycled card never keeps the other grade's
            // nickname colour.
            viewHolder.tv_user_nickname.setTextColor(Color.parseColor("#333333"));
        }else{
            viewHolder.iv_vip.setVisibility(View.VISIBLE);
            viewHolder.ll_bg.setVisibility(View.VISIBLE);
            viewHolder.tv_user_nickname.setTextColor(Color.parseColor("#e54b3a"));
            // Grade 4 uses the luxury frame, badge and sign. Every other non-zero grade uses the
            // ordinary set.
            if (bean.getVip_grade() == 4) {
                viewHolder.bg_bottom.setImageResource(R.drawable.vip_frame_luxury_u);
                viewHolder.bg_left.setImageResource(R.drawable.vip_frame_luxury_l);
                viewHolder.bg_right.setImageResource(R.drawable.vip_frame_luxury_r);
                viewHolder.bg_top.setImageResource(R.drawable.vip_frame_luxury_t);
                viewHolder.iv_vip.setImageResource(R.drawable.home_vip_head_lux);
                viewHolder.iv_vip_sign.setImageResource(R.drawable.home_vip_sign_lux);

            }else{
                viewHolder.bg_bottom.setImageResource(R.drawable.vip_frame_ordinar_u);
                viewHolder.bg_left.setImageResource(R.drawable.vip_frame_ordinar_l);
                viewHolder.bg_right.setImageResource(R.drawable.vip_frame_ordinar_r);
                viewHolder.bg_top.setImageResource(R.drawable.vip_frame_ordinar_t);
                viewHolder.iv_vip.setImageResource(R.drawable.home_vip_head_ord);
                viewHolder.iv_vip_sign.setImageResource(R.drawable.home_vip_sign_ord);
            }
        }

        // The photo is fixed at half the screen width with a wrapping height. A 1080px screen
        // gives 540px.
        ViewGroup.LayoutParams params = viewHolder.img_photo_wall.getLayoutParams();
        params.width = mScreenWidth / 2;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Log.i("666 StraggerAdapter", "666:" + mData.size());
        viewHolder.img_photo_wall.setLayoutParams(params);

    }

    @Override
    public int getItemCount() {
        // Returns the list size; a null list set through setData would throw here.
        return mData.size() == 0 ? 0 : mData.size();
    }

    /**
     * Keeps the caller's list by reference and rebinds all items.
     */
    public void setData(List<NearbyPhotoInfo.DataBean.ListBean> data) {
        mData = data;
        notifyDataSetChanged();
    }


    /**
     * Static, so it holds no reference to the adapter. Every view is found once at creation and
     * reused on each bind.
     */
    private static class StraggerViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout ll_user_information;
        private final LinearLayout ll_bg;
        private final TextView tv_user_nickname;
        private final ImageView iv_vip;
        private final ImageView iv_vip_sign;
        private final TextView friend_count;
        private final TextView gift_count;
        private final TextView tv_online;
        private final ImageView img_photo_wall;
        private final RoundedImageView img_user_headimg;
        private final ImageView bg_left,bg_bottom,bg_right,bg_top;

        public StraggerViewHolder(View itemView) {
            super(itemView);
            img_photo_wall = (ImageView) itemView.findViewById(R.id.img_photo_wall);
            img_user_headimg = (RoundedImageView) itemView.findViewById(R.id.img_user_headimg);
            tv_user_nickname = (TextView) itemView.findViewById(R.id.tv_user_nickname);
            ll_user_information = (LinearLayout) itemView.findViewById(R.id.ll_user_information);
            ll_bg = (LinearLayout) itemView.findViewById(R.id.ll_bg);
            bg_left = (ImageView) itemView.findViewById(R.id.bg_left);
            bg_bottom = (ImageView) itemView.findViewById(R.id.bg_bottom);
            iv_vip = (ImageView) itemView.findViewById(R.id.iv_vip);
            iv_vip_sign = (ImageView) itemView.findViewById(R.id.iv_vip_sign);
            bg_right = (ImageView) itemView.findViewById(R.id.bg_right);
            bg_top = (ImageView) itemView.findViewById(R.id.bg_top);
            friend_count = (TextView) itemView.findViewById(R.id.friend_count);
            gift_count = (TextView) itemView.findViewById(R.id.gift_count);
            tv_online = (TextView) itemView.findViewById(R.id.tv_online);
        }
    }

    public interface OnItemClickedListener {
        void OnItemClicked(View view, int pos);
    }
}
