/*
 * Shows the people found by a face scan, using the friend-ranking row layout with its rank views
 * hidden. Each row shows the avatar and nickname, and puts a similarity percentage in the distance
 * label when a confidence is present. For example, a confidence of 87 gives a label ending in
 * "87%".
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.imageloader.ImageLoaders;

import java.util.List;

/**
 * 扫脸付款识别出的人：头像、昵称和相似度。行点击由列表处理。
 */
public class FacePayListAdapter extends ListBaseAdapter<Friend> {
    public FacePayListAdapter(List<Friend> list, Context context) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friend_ranking, parent, false);
            holder = new ViewHolder();
            holder.user_headimg = (ImageView) convertView.findViewById(R.id.user_headimg);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            // Rank views are hidden only when a row is inflated. Rows that the list recycles came
            // from this adapter, so their rank views are already hidden.
            convertView.findViewById(R.id.tv_rank).setVisibility(View.GONE);
            convertView.findViewById(R.id.img_ranking_num).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Friend friend = list.get(position);
        ImageLoaders.loadImage(friend.getHeadimgurl(), holder.user_headimg, R.drawable.default_avatar, R.drawable.default_avatar, this);
        holder.tv_name.setText(friend.getNickname());
        // A null confidence sets an empty label, so a recycled row doesn't keep the previous
        // person's value.
        holder.tv_distance.setText(friend.getConfidence() == null ? "" : "相似度: " + friend.getConfidence() + "%");
        return convertView;
    }

    static class ViewHolder {
        ImageView user_headimg;
        TextView tv_name, tv_distance;
    }
}
