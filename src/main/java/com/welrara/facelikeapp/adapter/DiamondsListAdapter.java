/*
 * Reuses the coin recharge row layout and binding from CoinsListAdapter, then overwrites its two
 * labels with the face-coupon cost and the diamond count of the option.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welrara.facelikeapp.bean.Coins;

import java.util.List;

/**
 * 脸券兑换钻石的选项：所需脸券数和可得钻石数；选中项高亮。与充值列表同一行，只换了两行文字。
 */
public class DiamondsListAdapter extends CoinsListAdapter {

    public DiamondsListAdapter(Context context, List<Coins> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // Relies on the parent's getView storing its ViewHolder as the row's tag. The labels are
        // replaced after the parent has bound the row, so only these texts show.
        ViewHolder holder = (ViewHolder) row.getTag();
        Coins coins = (Coins) getItem(position);
        holder.text_coin_price.setText(coins.getFace_count() + "脸券");
        holder.text_coin_amount.setText(coins.getDiamonds_count() + "个钻石");
        return row;
    }
}
