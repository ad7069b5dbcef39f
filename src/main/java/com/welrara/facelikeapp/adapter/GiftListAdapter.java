package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.imageloader.ImageLoaders;

import java.util.List;

/**
 * 收到的/付费/免费礼物网格：图片、名称、数量
 */
public class GiftListAdapter extends BaseAdapter {
    private Context context;
    private List<Gift> list;

    public GiftListAdapter(Context context, List<Gift> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_grid, parent, false);
            holder = new ViewHolder();
            holder.iv_gift = (ImageView) convertView.findViewById(R.id.iv_gift);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Gift gift = list.get(position);
        ImageLoaders.loadImage(gift.getFile_path(), holder.iv_gift, R.drawable.default_image, R.drawable.default_image, this);
        holder.tv_name.setText(gift.getGood_name());
        holder.tv_info.setText("x" + gift.getNumber());
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_gift;
        TextView tv_name, tv_info;
    }
}
