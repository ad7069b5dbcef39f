package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.MySpacesInfo;
import com.welrara.facelikeapp.imageloader.ImageLoaders;

import java.util.List;

/**
 * 空间动态的点赞用户头像
 */
public class LikeUserListAdapter extends BaseAdapter {
    private Context context;
    private List<MySpacesInfo.DataBean.ListBean.User> list;

    public LikeUserListAdapter(Context context, List<MySpacesInfo.DataBean.ListBean.User> list) {
        this.context = context;
        this.list = list;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_like_user, parent, false);
        }
        ImageView view = (ImageView) convertView.findViewById(R.id.iv_face);
        MySpacesInfo.DataBean.ListBean.User item = list.get(position);
        ImageLoaders.loadImage(item.getHeadimgurl(), view, R.drawable.default_avatar, R.drawable.default_avatar, this);
        return convertView;
    }
}
