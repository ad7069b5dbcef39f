/*
 * Adapter that shows each Arbgimg as an image loaded from its photo path, with a selection marker
 * visible only when its status is 1. Rows are recycled through a ViewHolder kept in the view's
 * tag, so the child lookups run once per inflated row. The adapter keeps the caller's list as
 * given, so counts and items follow its current contents.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.Arbgimg;
import com.welrara.facelikeapp.imageloader.ImageLoaders;

import java.util.List;

public class ARBgListAdapeter extends BaseAdapter {
    private List<Arbgimg> mList;
    private Context mContext;

    public ARBgListAdapeter(Context mContext, List<Arbgimg> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the same element as getItem but typed, so callers need no cast.
     */
    public Arbgimg getData(int position) {
        return this.mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 申明控件对象
        ViewHolder holder = null;
        // 当局部引用为空时重新设置
        if (convertView == null) {
            holder = new ViewHolder();
            // 获取布局
            convertView = View.inflate(mContext, R.layout.item_arbg_list, null);
            // 实例化控件
            holder.iv_main = (ImageView) convertView.findViewById(R.id.iv_main);
            holder.iv_select = (ImageView) convertView
                    .findViewById(R.id.iv_select);
            // 设置缓存数据
            convertView.setTag(holder);
        } else {
            // 获取缓存数据
            holder = (ViewHolder) convertView.getTag();
        }

        Arbgimg arbg = mList.get(position);
        // 设置控件上的数据
        ImageLoaders.loadImage(arbg.getPhoto_path(), holder.iv_main,
                R.drawable.default_image, R.drawable.default_image, this);
        // Visibility is set in both branches because a recycled row would otherwise keep the
        // marker of the item it showed before.
        holder.iv_select.setVisibility(arbg.getStatus() == 1 ? View.VISIBLE
                : View.GONE);
        // 返回布局
        return convertView;
    }

    class ViewHolder {
        ImageView iv_main;
        ImageView iv_select;
    }

}
