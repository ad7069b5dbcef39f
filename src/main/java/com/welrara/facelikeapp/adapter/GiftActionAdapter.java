/*
 * Binds activity gifts into the shared item_gift_row layout, filling name and quantity and hiding
 * the time field, which this list does not use. The settle button passes its row item to the
 * outside listener through its tag. That tag is rewritten on every bind because rows are recycled.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.ActionGiftInfo;

import java.util.List;

/**
 * 活动礼物列表：图片、名称、数量和结算按钮 tv_settle（tag 为该行礼物）
 */
public class GiftActionAdapter extends ListBaseAdapter<ActionGiftInfo.DataBean.ListBean> {
    private View.OnClickListener onItemClickListener;

    public GiftActionAdapter(Context context, List<ActionGiftInfo.DataBean.ListBean> list,
                             View.OnClickListener onItemClickListener) {
        super(context, list);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActionGiftInfo.DataBean.ListBean item = list.get(position);
        View row = imageRow(convertView, parent, R.layout.item_gift_row, R.id.iv_gift, item.getFile_path(), R.drawable.default_image);
        row.findViewById(R.id.tv_time).setVisibility(View.GONE);
        View settle = text(row, R.id.tv_settle, "结算");
        settle.setOnClickListener(onItemClickListener);
        settle.setTag(item);
        text(row, R.id.tv_name, item.getGood_name());
        // The quantity is prefixed with "x", so 3 shows as "x3".
        text(row, R.id.tv_info, "x" + item.getNumber());
        return row;
    }
}
