/*
 * Fills one red-packet record row from each RedPacketListInfo.ListBean. imageRow, inherited from
 * ListBaseAdapter, builds the row and sets the avatar. The inherited text helper then fills the
 * name, time and amount views of that same row.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.RedPacketListInfo;

import java.util.List;

/**
 * 红包记录（收到的/发出的）：对方头像、昵称、时间和金额；与账单共用 item_bill。
 * 切换收到/发出页签时用 setData 换成另一份列表。
 */
public class RedPacketListAdapter extends ListBaseAdapter<RedPacketListInfo.ListBean> {

    public RedPacketListAdapter(Context context, List<RedPacketListInfo.ListBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RedPacketListInfo.ListBean item = list.get(position);
        // Whatever row imageRow returns is the row the three text calls below write into, so the
        // item_bill layout must contain all four ids.
        View row = imageRow(convertView, parent, R.layout.item_bill, R.id.iv_face, item.getHeadimgurl(), R.drawable.default_avatar);
        text(row, R.id.tv_name, item.getNickname());
        text(row, R.id.tv_time, item.getCreate_time());
        // Uses two decimal places, so a price of 5.5 shows as "5.50元". String.format follows the
        // default locale, which decides the decimal separator.
        text(row, R.id.tv_money, String.format("%.2f元", item.getPrice()));
        return row;
    }
}
