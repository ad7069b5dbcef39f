/*
 * Adds nothing to MyTagListAdapter and keeps the same Tag rows under a photo-wall name.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;

import com.welrara.facelikeapp.bean.Tag;

import java.util.List;

/**
 * 照片墙上的用户标签（与扫脸好友资料中的标签同一行）
 */
public class TabAdapter extends MyTagListAdapter {

    public TabAdapter(Context context, List<Tag> list) {
        super(context, list);
    }
}
