/*
 * Shows one avatar per liking user, loading each user's head image into the item_like_user cell
 * with the default avatar as placeholder and error image.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.MySpacesInfo;

import java.util.List;

/**
 * 空间动态的点赞用户头像
 */
public class LikeUserListAdapter extends ListBaseAdapter<MySpacesInfo.DataBean.ListBean.User> {

    public LikeUserListAdapter(Context context, List<MySpacesInfo.DataBean.ListBean.User> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row only has its image reloaded.
        return imageRow(convertView, parent, R.layout.item_like_user, R.id.iv_face, list.get(position).getHeadimgurl(),
                R.drawable.default_avatar);
    }
}
