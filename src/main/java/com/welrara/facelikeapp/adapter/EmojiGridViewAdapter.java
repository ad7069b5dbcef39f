/*
 * Feeds a grid of emoji image resource ids, one cell per id. Item ids are positions, and a null
 * array gives an empty grid.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrara.facelikeapp.R;

/**
 * 聊天表情选择网格，每格一个表情图片资源
 */
public class EmojiGridViewAdapter extends BaseAdapter {
    private Context context;
    private int[] faces;

    public EmojiGridViewAdapter(Context context, int[] faces) {
        this.context = context;
        this.faces = faces;
    }

    @Override
    public int getCount() {
        return faces == null ? 0 : faces.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource id, boxed as an Integer.
        return faces[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Cells are inflated only when no view is passed in; a reused cell only has its image
            // rebound.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_emoji, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.iv_emoji)).setImageResource(faces[position]);
        return convertView;
    }
}
