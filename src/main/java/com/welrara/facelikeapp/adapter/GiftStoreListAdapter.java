/*
 * Same grid as its parent, except that the info line shows the price; a null price shows as "0钻石".
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;

import com.welrara.facelikeapp.bean.Gift;

import java.util.List;

/**
 * 礼物商城网格：图片、名称、钻石价格
 */
public class GiftStoreListAdapter extends GiftListAdapter {

    public GiftStoreListAdapter(Context context, List<Gift> list) {
        super(context, list);
    }

    @Override
    String info(Gift gift) {
        return (gift.getPrice() == null ? 0 : gift.getPrice()) + "钻石";
    }
}
