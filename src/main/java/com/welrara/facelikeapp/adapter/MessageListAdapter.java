/*
 * Shows one text row per message string and recycles rows through the base helpers.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welrara.facelikeapp.R;

import java.util.List;

/**
 * 红包祝福语选择列表
 */
public class MessageListAdapter extends ListBaseAdapter<String> {

    public MessageListAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row only has its text replaced.
        View row = row(convertView, parent, R.layout.item_message);
        text(row, R.id.tv_message, list.get(position));
        return row;
    }
}
