package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.imageloader.ImageLoaders;

import java.util.List;

/**
 * 空间动态的缩略图条
 */
public class SpaceImageListAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public SpaceImageListAdapter(Context context, List<String> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_space_image, parent, false);
        }
        ImageView view = (ImageView) convertView.findViewById(R.id.iv_image);
        String item = list.get(position);
        ImageLoaders.loadImage(item, view, R.drawable.default_image, R.drawable.default_image, this);
        return convertView;
    }
}
