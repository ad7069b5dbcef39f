/*
 * Lists locations, showing each entry's title and position text in a recycled row whose two
 * TextViews are cached in a ViewHolder. The data starts as an empty list and is replaced wholesale
 * by setData, which triggers a rebind.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.SpaceLocation;

import java.util.ArrayList;
import java.util.List;

public class SpaceLocationListAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before setData is called.
     */
    private List<SpaceLocation> mList = new ArrayList<SpaceLocation>();

    private Context mContext;

    private View.OnClickListener onItemClickListener;

    public SpaceLocationListAdapter(Context pContext, View.OnClickListener onItemClickListener) {
        this.mContext = pContext;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the caller's list by reference and refreshes the view. A null argument would make
     * getCount throw.
     */
    public void setData(List<SpaceLocation> pList) {
        this.mList = pList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * Same element as getItem, but typed, so callers avoid a cast.
     */
    public SpaceLocation getData(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // Inflated with a null root, so the item layout's own layout_ parameters are not
            // resolved against the list.
            convertView = View.inflate(mContext, R.layout.item_space_location, null);
            mViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            mViewHolder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        SpaceLocation mSpaceLocation = mList.get(position);
        mViewHolder.tv_position.setText(mSpaceLocation.getPosition());
        mViewHolder.tv_title.setText(mSpaceLocation.getTitle());
        return convertView;
    }

    class ViewHolder {
        TextView tv_position;
        TextView tv_title;
    }

}
