package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.FriendInfo;
import com.welrara.facelikeapp.imageloader.ImageLoaders;

import java.util.List;

/**
 * 照片墙底部的照片缩略图画廊；选中框画在 iv_main 的背景上
 */
public class PhotoGalleryAdapter extends BaseAdapter {
    private Context context;
    private List<FriendInfo.DataBean.DataBeanList> list;

    public PhotoGalleryAdapter(Context context, List<FriendInfo.DataBean.DataBeanList> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_gallery, parent, false);
        }
        ImageView view = (ImageView) convertView.findViewById(R.id.iv_main);
        FriendInfo.DataBean.DataBeanList item = list.get(position);
        ImageLoaders.loadImage(item.getPhoto_path(), view, R.drawable.default_image, R.drawable.default_image, this);
        return convertView;
    }
}
