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
 * 男神/女神排名：名次、头像、昵称、距离；头像的 tag 为该用户的 menber_id（Integer）
 */
public class FriendRankingListAdapter extends BaseAdapter {
    private Context context;
    private List<Friend> list;
    private View.OnClickListener onClickListener;

    public FriendRankingListAdapter(Context context, List<Friend> list, View.OnClickListener onClickListener) {
        this.context = context;
        this.list = list;
        this.onClickListener = onClickListener;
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
            holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
            holder.user_headimg = (ImageView) convertView.findViewById(R.id.user_headimg);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            convertView.findViewById(R.id.img_ranking_num).setVisibility(View.GONE);
            holder.user_headimg.setOnClickListener(onClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Friend friend = list.get(position);
        holder.tv_rank.setText(String.valueOf(position + 1));
        holder.user_headimg.setTag(friend.getMenber_id());
        ImageLoaders.loadImage(friend.getHeadimgurl(), holder.user_headimg, R.drawable.default_avatar, R.drawable.default_avatar, this);
        holder.tv_name.setText(friend.getNickname());
        holder.tv_distance.setText(friend.getDistance());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_rank, tv_name, tv_distance;
        ImageView user_headimg;
    }
}
