/*
 * Fills the generic gift grid from merchant custom gifts, using path, name and the quantity
 * string.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;

import com.welrara.facelikeapp.bean.CustomGiftInfo;

import java.util.List;

/**
 * 商家定制礼物网格：图片、名称、数量
 */
public class GiftMerchantAdapter extends GiftGridAdapter<CustomGiftInfo.DataBean.ListBean> {

    public GiftMerchantAdapter(Context context, List<CustomGiftInfo.DataBean.ListBean> list) {
        super(context, list);
    }

    @Override
    String path(CustomGiftInfo.DataBean.ListBean gift) {
        return gift.getFile_path();
    }

    @Override
    String name(CustomGiftInfo.DataBean.ListBean gift) {
        return gift.getGood_name();
    }

    @Override
    String info(CustomGiftInfo.DataBean.ListBean gift) {
        // The quantity string is shown as given, without the "x" the other grids add; null becomes
        // an empty line.
        return gift.getNumber() == null ? "" : gift.getNumber();
    }
}
