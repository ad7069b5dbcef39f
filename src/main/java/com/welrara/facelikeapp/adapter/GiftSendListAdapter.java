/*
 * Shows sent gifts with the same grid cell and quantity line as the Gift grid it extends.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;

import com.welrara.facelikeapp.bean.Gift;

import java.util.List;

/**
 * 我送出的礼物网格：图片、名称、数量
 */
public class GiftSendListAdapter extends GiftListAdapter {

    public GiftSendListAdapter(Context context, List<Gift> list) {
        super(context, list);
    }
}
