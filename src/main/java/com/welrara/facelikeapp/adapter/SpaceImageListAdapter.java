/*
 * Shows one space post's image URLs as a strip of thumbnails. Each plain string in the list is one
 * image source for the item_space_image layout.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welrara.facelikeapp.R;

import java.util.List;

/**
 * 空间动态的缩略图条
 */
public class SpaceImageListAdapter extends ListBaseAdapter<String> {

    public SpaceImageListAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list item is the URL string itself, with no bean around it.
        return imageRow(convertView, parent, R.layout.item_space_image, R.id.iv_image, list.get(position), R.drawable.default_image);
    }
}
