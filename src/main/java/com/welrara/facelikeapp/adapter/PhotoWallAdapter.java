/*
 * Shows one user's photos as a grid in which each cell is built by imageRow, inherited from
 * ListBaseAdapter, with the item_photo_wall layout.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.FriendInfo;

import java.util.List;

/**
 * 某个用户的照片墙网格
 */
public class PhotoWallAdapter extends ListBaseAdapter<FriendInfo.DataBean.DataBeanList> {

    public PhotoWallAdapter(Context context, List<FriendInfo.DataBean.DataBeanList> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position indexes the inherited list directly. Each item's photo_path goes to the
        // img_photo view, and default_image is passed as the last argument.
        return imageRow(convertView, parent, R.layout.item_photo_wall, R.id.img_photo, list.get(position).getPhoto_path(),
                R.drawable.default_image);
    }
}
