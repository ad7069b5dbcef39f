package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrara.facelikeapp.R;

import java.util.List;

/**
 * 红包祝福语选择列表
 */
public class MessageListAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public MessageListAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
        }
        TextView view = (TextView) convertView.findViewById(R.id.tv_message);
        String item = list.get(position);
        view.setText(item);
        return convertView;
    }
}
