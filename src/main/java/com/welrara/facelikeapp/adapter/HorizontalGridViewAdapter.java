/*
 * Reuses the gift grid cell for a pick strip. It blanks the info line for type 3 items and colours
 * the two text views to suit the background.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.Gift;

import java.util.List;

/**
 * 送礼时可选的礼物/表情条：图片、名称、剩余数量。inDialog 为 true 时在白底对话框中（深色文字），
 * 否则在 AR 场景上（白色文字）。
 */
public class HorizontalGridViewAdapter extends GiftListAdapter {
    private boolean inDialog;

    public HorizontalGridViewAdapter(Context context, List<Gift> list, boolean inDialog) {
        super(context, list);
        this.inDialog = inDialog;
    }

    @Override
    String info(Gift gift) {
        // Emoji (type 3) cost nothing and have no count.
        return gift.getType() == 3 ? "" : super.info(gift);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // The colour is set only on freshly inflated rows; a recycled row already carries it,
        // because one adapter always uses the same colour.
        if (convertView == null) {
            // Opaque dark grey for the dialog, opaque white otherwise.
            int color = inDialog ? 0xff333333 : 0xffffffff;
            ((TextView) row.findViewById(R.id.tv_name)).setTextColor(color);
            ((TextView) row.findViewById(R.id.tv_info)).setTextColor(color);
        }
        return row;
    }
}
