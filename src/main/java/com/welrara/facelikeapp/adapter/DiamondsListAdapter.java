package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.Coins;

import java.util.List;

/**
 * 脸券兑换钻石的选项：所需脸券数和可得钻石数；选中项高亮。与充值列表共用 item_coins_list。
 */
public class DiamondsListAdapter extends BaseAdapter {
    private Context context;
    private List<Coins> list;

    public DiamondsListAdapter(Context context, List<Coins> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coins_list, parent, false);
            holder = new ViewHolder();
            holder.item_view = (LinearLayout) convertView.findViewById(R.id.item_view);
            holder.text_coin_price = (TextView) convertView.findViewById(R.id.text_coin_price);
            holder.text_coin_amount = (TextView) convertView.findViewById(R.id.text_coin_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Coins coins = list.get(position);
        if (coins.isSelect()) {
            holder.text_coin_price.setTextColor(context.getResources().getColor(R.color.white));
            holder.item_view.setBackgroundResource(R.drawable.coins_list_item_select_bg_radius);
        } else {
            holder.text_coin_price.setTextColor(context.getResources().getColor(R.color.black));
            holder.item_view.setBackgroundResource(R.drawable.coins_list_item_bg_radius);
        }
        holder.text_coin_price.setText(coins.getFace_count() + "脸券");
        holder.text_coin_amount.setText(coins.getDiamonds_count() + "个钻石");
        return convertView;
    }

    static class ViewHolder {
        LinearLayout item_view;
        TextView text_coin_price;
        TextView text_coin_amount;
    }
}
