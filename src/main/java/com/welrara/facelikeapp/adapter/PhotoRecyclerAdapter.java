/*
 * Binds one user per RecyclerView item. A user with photos gets a new inner pager adapter, and a
 * user without photos gets the head image and an empty pager. Page changes from every inner pager
 * go to the single shared nowPosition and to galleryHandler, so pages from different users are not
 * told apart. The pagers map ties each user index to the ViewPager now showing it, which lets
 * setCurrentItem move a user's photos from outside.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.photowall.photoanim.ViewPagerByChatAdapter;
import com.welrara.facelikeapp.bean.FriendInfo;
import com.welrara.facelikeapp.imageloader.ImageLoaders;

import java.util.List;

/**
 * 照片墙：每项是一个用户，纵向翻页；项内 ViewPager 横向翻看该用户的照片。
 * 翻到某张照片时把序号（arg1）发给 galleryHandler，并记在 nowPosition；点击照片回调 photoClick。
 * 没有照片的用户显示头像。
 */
public class PhotoRecyclerAdapter extends RecyclerView.Adapter<PhotoRecyclerAdapter.ViewHolder> {
    /**
     * 当前用户正在看的照片序号，切换用户时由页面清零
     */
    public int nowPosition = 0;
    private Context context;
    private List<FriendInfo.DataBean> list;
    private Handler galleryHandler;
    private View.OnClickListener photoClick;
    /**
     * 用户序号 -> 正在显示该用户的 ViewPager
     */
    private SparseArray<ViewPager> pagers = new SparseArray<>();

    public PhotoRecyclerAdapter(Context context, List<FriendInfo.DataBean> list, Handler galleryHandler,
                                View.OnClickListener photoClick) {
        this.context = context;
        this.list = list;
        this.galleryHandler = galleryHandler;
        this.photoClick = photoClick;
    }

    public int getPosition() {
        return nowPosition;
    }

    /**
     * 让第 userIndex 个用户翻到第 photoPosition 张照片
     */
    public void setCurrentItem(int userIndex, int photoPosition) {
        // Does nothing when that user's item is not bound at the moment, for example after it
        // scrolled away and its holder was rebound to another index.
        ViewPager pager = pagers.get(userIndex);
        if (pager != null) {
            pager.setCurrentItem(photoPosition);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo_recycler, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Added once per holder, not per bind, so it reports for whichever user the holder shows
        // at that moment.
        holder.vp_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                nowPosition = position;
                // Only arg1 is set; what and obj keep their default values.
                Message msg = galleryHandler.obtainMessage();
                msg.arg1 = position;
                galleryHandler.sendMessage(msg);
            }
        });
        // Set once per holder; the head image uses the same click callback as the photos.
        holder.iv_face.setOnClickListener(photoClick);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FriendInfo.DataBean bean = list.get(position);
        // A recycled holder's ViewPager is first unmapped from the index it showed before, so one
        // pager is never listed under two users.
        int old = pagers.indexOfValue(holder.vp_photo);
        if (old >= 0) {
            pagers.removeAt(old);
        }
        pagers.put(position, holder.vp_photo);
        boolean empty = bean.getList() == null || bean.getList().isEmpty();
        holder.iv_face.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            ImageLoaders.loadImage(bean.getHeadimgurl(), holder.iv_face, R.drawable.default_image, R.drawable.default_image, this);
        }
        // A null adapter clears photos left by the previous user of a recycled holder; otherwise a
        // new adapter is built on every bind.
        holder.vp_photo.setAdapter(empty ? null : new ViewPagerByChatAdapter(context, bean.getList(), photoClick));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewPager vp_photo;
        ImageView iv_face;

        ViewHolder(View itemView) {
            super(itemView);
            vp_photo = (ViewPager) itemView.findViewById(R.id.vp_photo);
            iv_face = (ImageView) itemView.findViewById(R.id.iv_face);
        }
    }
}
