/*
 * Reuses the nearby-people row binding and switches it to ranking mode by setting the inherited
 * flag during construction, before any row can be drawn.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;

import com.welrara.facelikeapp.bean.Friend;

import java.util.List;

/**
 * 男神/女神排名：名次、头像、昵称、距离；头像的 tag 为该用户的 menber_id（Integer）
 */
public class FriendRankingListAdapter extends FriendNearbyListAdapter {

    public FriendRankingListAdapter(Context context, List<Friend> list, View.OnClickListener onClickListener) {
        super(context, list, onClickListener);
        ranking = true;
    }
}
