/*
 * Shows each photo URL in an item_photo_wall cell, loading it into img_photo with the default
 * image for the placeholder and for errors.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welrara.facelikeapp.R;

import java.util.List;

/**
 * 我的照片管理网格（照片地址）
 */
public class PhotoMangerAdapter extends ListBaseAdapter<String> {

    public PhotoMangerAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return imageRow(convertView, parent, R.layout.item_photo_wall, R.id.img_photo, list.get(position), R.drawable.default_image);
    }
}
