/*
 * Supplies the three values the generic gift grid reads from a custom gift: image path, name and a
 * price line.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;

import com.welrara.facelikeapp.bean.GiftStoreInfo;

import java.util.List;

/**
 * 定制（指定赠送）礼物网格：图片、名称、钻石价格
 */
public class GiftAssignStoreListAdapter extends GiftGridAdapter<GiftStoreInfo.DataBean.ListBean> {

    public GiftAssignStoreListAdapter(Context context, List<GiftStoreInfo.DataBean.ListBean> list) {
        super(context, list);
    }

    @Override
    String path(GiftStoreInfo.DataBean.ListBean gift) {
        return gift.getFile_path();
    }

    @Override
    String name(GiftStoreInfo.DataBean.ListBean gift) {
        return gift.getGood_name();
    }

    @Override
    String info(GiftStoreInfo.DataBean.ListBean gift) {
        // The price is followed directly by the unit, so 120 shows as "120钻石".
        return gift.getPrice() + "钻石";
    }
}
