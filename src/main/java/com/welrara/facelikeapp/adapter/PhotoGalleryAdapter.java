/*
 * Loads each photo's path into the gallery cell's iv_main image, with the default image as
 * placeholder and error image; the selection background is not set here.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.FriendInfo;

import java.util.List;

/**
 * 照片墙底部的照片缩略图画廊；选中框画在 iv_main 的背景上
 */
public class PhotoGalleryAdapter extends ListBaseAdapter<FriendInfo.DataBean.DataBeanList> {

    public PhotoGalleryAdapter(Context context, List<FriendInfo.DataBean.DataBeanList> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return imageRow(convertView, parent, R.layout.item_photo_gallery, R.id.iv_main, list.get(position).getPhoto_path(),
                R.drawable.default_image);
    }
}
