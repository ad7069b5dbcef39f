/*
 * Shows coin packages as list rows, each with a price in yuan and a diamond count, and highlights
 * the package whose isSelect() is true. The selection lives in the Coins objects, so the caller
 * changes those flags and refreshes the list.
 */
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

public class CoinsListAdapter extends BaseAdapter {
    private Context context;
    private List<Coins> list;

    public CoinsListAdapter(Context context, List<Coins> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem would still fail on it.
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
            // Passing the parent with attachToRoot false keeps the layout params from the item
            // XML.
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
        // Both branches set the colour and the background, because a recycled row would otherwise
        // keep the previous package's highlight.
        if (coins.isSelect()) {
            holder.text_coin_price.setTextColor(context.getResources().getColor(R.color.white));
            holder.item_view.setBackgroundResource(R.drawable.coins_list_item_select_bg_radius);
        } else {
            holder.text_coin_price.setTextColor(context.getResources().getColor(R.color.black));
            holder.item_view.setBackgroundResource(R.drawable.coins_list_item_bg_radius);
        }
        // The amounts are shown as returned, with the unit suffixes appended.
        holder.text_coin_price.setText(coins.getCoin_price() + "元");
        holder.text_coin_amount.setText(coins.getCoin_amount() + "个钻石");
        return convertView;
    }

    class ViewHolder {
        LinearLayout item_view;
        TextView text_coin_price;
        TextView text_coin_amount;
    }
}
