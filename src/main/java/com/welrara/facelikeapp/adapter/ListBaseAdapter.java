/*
 * Holds the context and the backing list for the list adapters and supplies BaseAdapter's count,
 * item and id methods. It also has three helpers that subclasses call from getView. row reuses or
 * inflates a row, imageRow also loads one image into it, and text writes a TextView and returns it
 * so the caller can set a listener or tag on it. The list is kept by reference, so a caller that
 * changes it in place must call notifyDataSetChanged itself.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.facelikeapp.imageloader.ImageLoaders;

import java.util.List;

/**
 * 列表适配器的共用部分：一行一项（列表为 null 时没有行），行号即 id
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;

    public ListBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 换成另一份列表并刷新
     */
    public void setData(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 复用 convertView，没有时从 layout 新建一行
     */
    protected View row(View convertView, ViewGroup parent, int layout) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it; the adapter view adds the row itself.
        return convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
    }

    /**
     * 只有一张图的行：把 url 载入行中 id 为 imageId 的 ImageView，placeholder 兼作加载失败图
     */
    protected View imageRow(View convertView, ViewGroup parent, int layout, int imageId, String url, int placeholder) {
        View row = row(convertView, parent, layout);
        ImageLoaders.loadImage(url, (ImageView) row.findViewById(imageId), placeholder, placeholder, this);
        return row;
    }

    /**
     * 把 text 写进行中 id 为 textId 的 TextView，返回该 TextView
     */
    static TextView text(View row, int textId, CharSequence text) {
        TextView view = (TextView) row.findViewById(textId);
        view.setText(text);
        return view;
    }
}
