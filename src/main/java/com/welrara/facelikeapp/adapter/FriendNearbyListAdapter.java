package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.imageloader.ImageLoaders;

import java.util.List;

/**
 * 附近的人：头像（点开照片墙）、昵称、距离和送礼按钮 img_ranking_num；两者的 tag 都是该行的 Friend
 */
public class FriendNearbyListAdapter extends BaseAdapter {
    private Context context;
    private List<Friend> list;
    private View.OnClickListener onSendGiftClickListener;

    public FriendNearbyListAdapter(Context context, List<Friend> list, View.OnClickListener onSendGiftClickListener) {
        this.context = context;
        this.list = list;
        this.onSendGiftClickListener = onSendGiftClickListener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friend_ranking, parent, false);
            holder = new ViewHolder();
            holder.user_headimg = (ImageView) convertView.findViewById(R.id.user_headimg);
            holder.img_ranking_num = (ImageView) convertView.findViewById(R.id.img_ranking_num);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            convertView.findViewById(R.id.tv_rank).setVisibility(View.GONE);
            holder.user_headimg.setOnClickListener(onSendGiftClickListener);
            holder.img_ranking_num.setOnClickListener(onSendGiftClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Friend friend = list.get(position);
        holder.user_headimg.setTag(friend);
        holder.img_ranking_num.setTag(friend);
        ImageLoaders.loadImage(friend.getHeadimgurl(), holder.user_headimg, R.drawable.default_avatar, R.drawable.default_avatar, this);
        holder.tv_name.setText(friend.getNickname());
        holder.tv_distance.setText(friend.getDistance());
        return convertView;
    }

    static class ViewHolder {
        ImageView user_headimg, img_ranking_num;
        TextView tv_name, tv_distance;
    }
}
