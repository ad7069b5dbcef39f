package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.Tag;

import java.util.List;

/**
 * 照片墙上的用户标签
 */
public class TabAdapter extends BaseAdapter {
    private Context context;
    private List<Tag> list;

    public TabAdapter(Context context, List<Tag> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
        }
        TextView view = (TextView) convertView.findViewById(R.id.tv_tag);
        Tag item = list.get(position);
        view.setText(item.getTagname());
        return convertView;
    }
}
