/*
 * Binds one Friend per row in the shared item_friend_ranking layout, in one of two modes picked by
 * the ranking flag. Nearby mode wires the gift button and tags both the avatar and the button with
 * the Friend. Ranking mode hides the button, fills the rank and tags the avatar with the member
 * id. One outside listener receives both kinds of click, so it has to tell them apart by view and
 * by tag type.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.Friend;

import java.util.List;

/**
 * 附近的人：头像（点开照片墙）、昵称、距离和送礼按钮 img_ranking_num；两者的 tag 都是该行的 Friend。
 * 排名列表（FriendRankingListAdapter）用同一行，显示名次而不显示送礼按钮。
 */
public class FriendNearbyListAdapter extends ListBaseAdapter<Friend> {
    private View.OnClickListener onClickListener;
    /**
     * Package-private so the ranking subclass can switch the mode in its constructor; read on
     * every getView.
     */
    boolean ranking;

    public FriendNearbyListAdapter(Context context, List<Friend> list, View.OnClickListener onSendGiftClickListener) {
        super(context, list);
        this.onClickListener = onSendGiftClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Friend friend = list.get(position);
        View row = imageRow(convertView, parent, R.layout.item_friend_ranking, R.id.user_headimg, friend.getHeadimgurl(),
                R.drawable.default_avatar);
        View head = row.findViewById(R.id.user_headimg);
        View send = row.findViewById(R.id.img_ranking_num);
        head.setOnClickListener(onClickListener);
        if (ranking) {
            send.setVisibility(View.GONE);
            // Rank is one-based: position 0 shows "1".
            text(row, R.id.tv_rank, String.valueOf(position + 1));
            // 排名列表中头像的 tag 为该用户的 menber_id（Integer）
            head.setTag(friend.getMenber_id());
        } else {
            row.findViewById(R.id.tv_rank).setVisibility(View.GONE);
            send.setOnClickListener(onClickListener);
            send.setTag(friend);
            head.setTag(friend);
        }
        text(row, R.id.tv_name, friend.getNickname());
        text(row, R.id.tv_distance, friend.getDistance());
        return row;
    }
}
