/*
 * Lists the friends found by a scan, each with an avatar, a check box and a similarity percentage.
 * A friendstatus of 0 shows an unchecked, enabled box and 1 shows a checked, disabled one. Any
 * other status leaves the box as the recycled view had it. Checking a box reports change(true,
 * position) to the DataChangeListener, and unchecking reports nothing.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.widget.RoundedImageView;

import java.util.List;

public class ScanFriendListAdapter extends BaseAdapter {
    private List<Friend> list;
    private Context context;
    private DataChangeListener dataChangeListener;

    public ScanFriendListAdapter(Context context, List<Friend> list, DataChangeListener dataChangeListener) {
        this.context = context;
        this.list = list;
        this.dataChangeListener = dataChangeListener;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are never asked for one.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scan_friend, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.user_headimg = (RoundedImageView) convertView.findViewById(R.id.user_headimg);
            viewHolder.border = (CheckBox) convertView.findViewById(R.id.border);
            viewHolder.confidence = (TextView) convertView.findViewById(R.id.confidence);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Friend friend = list.get(position);
        if (friend != null) {
            // Detached before setChecked so that setting a recycled box's state does not fire the
            // listener bound for the row it showed before.
            viewHolder.border.setOnCheckedChangeListener(null);
            ImageLoaders.loadImage(friend.getHeadimgurl(), viewHolder.user_headimg, R.drawable.default_avatar, R.drawable.default_avatar, this);
            // A null friend skips this whole block, and the row keeps whatever the recycled view
            // last showed.
            if (friend.getFriendstatus() == 0) {
                viewHolder.border.setChecked(false);
                viewHolder.border.setEnabled(true);
            } else if (friend.getFriendstatus() == 1) {
                viewHolder.border.setChecked(true);
                viewHolder.border.setEnabled(false);
            }
            // A new listener is bound on each getView and captures this call's final position. A
            // check therefore reports the row now shown, not the one the view was created for.
            viewHolder.border.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        dataChangeListener.change(isChecked, position);
                    }
                }
            });
            // The confidence value is concatenated as-is between the label and "%", so a value of
            // 87 displays "87%" after the label.
            viewHolder.confidence.setText("相似度: " + friend.getConfidence() + "%");
        }
        return convertView;
    }

    class ViewHolder {
        RoundedImageView user_headimg;
        CheckBox border;
        TextView confidence;
    }

    public interface DataChangeListener {
        /**
         * key receives the list position of the row whose box was checked, and b is always true
         * from this adapter.
         */
        void change(boolean b, int key);
    }


}
