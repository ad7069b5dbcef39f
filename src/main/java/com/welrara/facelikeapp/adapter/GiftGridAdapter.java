/*
 * Binds any item type into the item_gift_grid cell. Subclasses only say how to read the image
 * path, name and info line from an item, and getView applies them with the default image as
 * placeholder. A subclass can replace a single accessor, as the store grid does with info.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welrara.facelikeapp.R;

import java.util.List;

/**
 * 礼物网格的一格（item_gift_grid）：图片、名称和名称下的一行信息，各礼物列表只给出取值方法
 */
abstract class GiftGridAdapter<T> extends ListBaseAdapter<T> {

    GiftGridAdapter(Context context, List<T> list) {
        super(context, list);
    }

    abstract String path(T item);

    abstract String name(T item);

    abstract String info(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = list.get(position);
        View row = imageRow(convertView, parent, R.layout.item_gift_grid, R.id.iv_gift, path(item), R.drawable.default_image);
        text(row, R.id.tv_name, name(item));
        text(row, R.id.tv_info, info(item));
        return row;
    }
}
