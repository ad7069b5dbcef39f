package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.OrderInfo;
import com.welrara.facelikeapp.imageloader.ImageLoaders;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单列表：对方头像、昵称、付款时间和金额
 */
public class BillListAdapter extends BaseAdapter {
    private Context context;
    private List<OrderInfo> list = new ArrayList<>();
    private View.OnClickListener onItemClickListener;

    public BillListAdapter(Context context, View.OnClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<OrderInfo> list) {
        this.list = list;
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bill, parent, false);
            holder = new ViewHolder();
            holder.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            // 只在头像上挂外部监听，整行点击仍由列表的 OnItemClickListener 处理
            holder.iv_face.setOnClickListener(onItemClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderInfo order = list.get(position);
        holder.iv_face.setTag(order);
        ImageLoaders.loadImage(order.getHeadimgurl(), holder.iv_face, R.drawable.default_avatar, R.drawable.default_avatar, this);
        holder.tv_name.setText(order.getNickname());
        holder.tv_time.setText(order.getPay_date());
        holder.tv_money.setText(String.format("%.2f", order.getPay_price()));
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_face;
        TextView tv_name, tv_time, tv_money;
    }
}
