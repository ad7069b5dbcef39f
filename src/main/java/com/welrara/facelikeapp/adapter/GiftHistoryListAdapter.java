/*
 * Binds purchase records into the shared item_gift_row layout. It passes the record behind a
 * pressed buy-again button to the outside listener through that button's tag.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.Gift;

import java.util.List;

/**
 * 礼物购买记录：图片、名称、价格、购买时间和“再次购买”按钮 tv_settle（tag 为该行礼物）
 */
public class GiftHistoryListAdapter extends ListBaseAdapter<Gift> {
    private View.OnClickListener onBuyAgainClickListener;

    public GiftHistoryListAdapter(Context context, List<Gift> list, View.OnClickListener onBuyAgainClickListener) {
        super(context, list);
        this.onBuyAgainClickListener = onBuyAgainClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Gift gift = list.get(position);
        View row = imageRow(convertView, parent, R.layout.item_gift_row, R.id.iv_gift, gift.getFile_path(), R.drawable.default_image);
        View settle = text(row, R.id.tv_settle, "再次购买");
        settle.setOnClickListener(onBuyAgainClickListener);
        settle.setTag(gift);
        // Name and count share one line, e.g. "Rose x2".
        text(row, R.id.tv_name, gift.getGood_name() + " x" + gift.getNumber());
        // A null price is shown as 0.
        text(row, R.id.tv_info, (gift.getPrice() == null ? 0 : gift.getPrice()) + "钻石");
        text(row, R.id.tv_time, gift.getCreate_time());
        return row;
    }
}
