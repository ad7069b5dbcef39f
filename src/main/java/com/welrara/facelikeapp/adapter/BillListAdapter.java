/*
 * Renders bill rows from order records; the adapter starts with no list. Tapping an avatar hands
 * that row's OrderInfo to the caller's listener through the view tag.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.OrderInfo;

/**
 * 账单列表：对方头像、昵称、付款时间和金额
 */
public class BillListAdapter extends ListBaseAdapter<OrderInfo> {
    private View.OnClickListener onItemClickListener;

    public BillListAdapter(Context context, View.OnClickListener onItemClickListener) {
        super(context, null);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderInfo order = list.get(position);
        View row = imageRow(convertView, parent, R.layout.item_bill, R.id.iv_face, order.getHeadimgurl(), R.drawable.default_avatar);
        View face = row.findViewById(R.id.iv_face);
        // 只在头像上挂外部监听，整行点击仍由列表的 OnItemClickListener 处理
        face.setOnClickListener(onItemClickListener);
        // The listener can read the clicked order back from the avatar's tag.
        face.setTag(order);
        text(row, R.id.tv_name, order.getNickname());
        text(row, R.id.tv_time, order.getPay_date());
        // The price is shown with two decimals in the default locale, for example 12.5 as "12.50".
        text(row, R.id.tv_money, String.format("%.2f", order.getPay_price()));
        return row;
    }
}
