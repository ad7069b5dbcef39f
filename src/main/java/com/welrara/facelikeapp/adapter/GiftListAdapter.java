/*
 * Fills the generic gift grid from Gift objects, with the info line giving the quantity after an
 * "x"; subclasses keep path and name and may replace info.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;

import com.welrara.facelikeapp.bean.Gift;

import java.util.List;

/**
 * 收到的/付费/免费礼物网格：图片、名称、数量
 */
public class GiftListAdapter extends GiftGridAdapter<Gift> {

    public GiftListAdapter(Context context, List<Gift> list) {
        super(context, list);
    }

    @Override
    String path(Gift gift) {
        return gift.getFile_path();
    }

    @Override
    String name(Gift gift) {
        return gift.getGood_name();
    }

    @Override
    String info(Gift gift) {
        return "x" + gift.getNumber();
    }
}
