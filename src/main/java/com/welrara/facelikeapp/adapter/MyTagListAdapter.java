/*
 * Shows each Tag's name in an item_tag row; a recycled row only has its text rewritten.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.Tag;

import java.util.List;

/**
 * 扫脸好友资料中的标签
 */
public class MyTagListAdapter extends ListBaseAdapter<Tag> {

    public MyTagListAdapter(Context context, List<Tag> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = row(convertView, parent, R.layout.item_tag);
        text(row, R.id.tv_tag, list.get(position).getTagname());
        return row;
    }
}
