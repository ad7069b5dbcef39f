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
 * 送礼时可选的礼物/表情条：图片、名称、剩余数量。inDialog 为 true 时在白底对话框中（深色文字），
 * 否则在 AR 场景上（白色文字）。
 */
public class HorizontalGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<Gift> list;
    private boolean inDialog;

    public HorizontalGridViewAdapter(Context context, List<Gift> list, boolean inDialog) {
        this.context = context;
        this.list = list;
        this.inDialog = inDialog;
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
            int color = inDialog ? 0xff333333 : 0xffffffff;
            holder.tv_name.setTextColor(color);
            holder.tv_info.setTextColor(color);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Gift gift = list.get(position);
        ImageLoaders.loadImage(gift.getFile_path(), holder.iv_gift, R.drawable.default_image, R.drawable.default_image, this);
        holder.tv_name.setText(gift.getGood_name());
        // Emoji (type 3) cost nothing and have no count.
        holder.tv_info.setText(gift.getType() == 3 ? "" : "x" + gift.getNumber());
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_gift;
        TextView tv_name, tv_info;
    }
}
