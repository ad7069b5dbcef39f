/*
 * Reuses the tag rows from MyTagListAdapter and then recolors the tv_tag text view in each row.
 * The background and text colors are color resource ids fixed at construction, so one category
 * keeps one color scheme.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.Tag;

import java.util.List;

/**
 * 一个标签分类下的标签，按分类配色（颜色资源 id）
 */
public class TagCateListAdapter extends MyTagListAdapter {
    /**
     * bgColor and textColor are resource ids, not ARGB values, and they are resolved through
     * ContextCompat on every getView call.
     */
    private int bgColor;
    private int textColor;

    public TagCateListAdapter(Context context, int bgColor, int textColor, List<Tag> list) {
        super(context, list);
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent builds or recycles the row first. Recycled rows keep old colors until the two
        // set calls below overwrite them.
        View row = super.getView(position, convertView, parent);
        // The cast requires the parent's row layout to hold a TextView with id tv_tag.
        TextView view = (TextView) row.findViewById(R.id.tv_tag);
        view.setBackgroundColor(ContextCompat.getColor(context, bgColor));
        view.setTextColor(ContextCompat.getColor(context, textColor));
        return row;
    }
}
