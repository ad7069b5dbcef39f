package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.Tag;

import java.util.List;

/**
 * 一个标签分类下的标签，按分类配色（颜色资源 id）
 */
public class TagCateListAdapter extends BaseAdapter {
    private Context context;
    private List<Tag> list;
    private int bgColor;
    private int textColor;

    public TagCateListAdapter(Context context, int bgColor, int textColor, List<Tag> list) {
        this.context = context;
        this.list = list;
        this.bgColor = bgColor;
        this.textColor = textColor;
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
        view.setBackgroundColor(ContextCompat.getColor(context, bgColor));
        view.setTextColor(ContextCompat.getColor(context, textColor));
        return convertView;
    }
}
