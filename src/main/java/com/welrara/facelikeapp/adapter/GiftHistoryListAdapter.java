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
 * 礼物购买记录：图片、名称、价格、购买时间和“再次购买”按钮 tv_settle（tag 为该行礼物）
 */
public class GiftHistoryListAdapter extends BaseAdapter {
    private Context context;
    private List<Gift> list;
    private View.OnClickListener onBuyAgainClickListener;

    public GiftHistoryListAdapter(Context context, List<Gift> list, View.OnClickListener onBuyAgainClickListener) {
        this.context = context;
        this.list = list;
        this.onBuyAgainClickListener = onBuyAgainClickListener;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_row, parent, false);
            holder = new ViewHolder();
            holder.iv_gift = (ImageView) convertView.findViewById(R.id.iv_gift);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_settle = (TextView) convertView.findViewById(R.id.tv_settle);
            holder.tv_settle.setText("再次购买");
            holder.tv_settle.setOnClickListener(onBuyAgainClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Gift gift = list.get(position);
        holder.tv_settle.setTag(gift);
        ImageLoaders.loadImage(gift.getFile_path(), holder.iv_gift, R.drawable.default_image, R.drawable.default_image, this);
        holder.tv_name.setText(gift.getGood_name() + " x" + gift.getNumber());
        holder.tv_info.setText((gift.getPrice() == null ? 0 : gift.getPrice()) + "钻石");
        holder.tv_time.setText(gift.getCreate_time());
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_gift;
        TextView tv_name, tv_info, tv_time, tv_settle;
    }
}
