/*
 * Binds a list of Notify items to item_notify_list rows, and keeps each row's looked-up views in a
 * ViewHolder stored as the row's tag. On each bind the row's controls are first reset to hidden
 * and unwired, and then the notify type picks which buttons show and which views are clickable.
 * Every clickable view gets the shared onItemClickListener and carries the Notify as its tag, so
 * the listener reads the item from the view it receives. A long press on the main area reveals the
 * ll_long panel, and its cancel control hides the panel again without reaching the shared
 * listener.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.Notify;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.util.TimeUtil;
import com.welrara.facelikeapp.widget.RoundedImageView;

import java.util.List;

/**
 * 消息Adapter
 */

public class NotifyListAdapter extends BaseAdapter {
    private Context context;
    private List<Notify> list;
    private View.OnClickListener onItemClickListener;

    public NotifyListAdapter(Context context, List<Notify> list, View.OnClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list, with zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
private boolean idEdit=false;
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
       // final so the cancel and long-click listeners created below can reach this row's holder.
       final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notify_list, viewGroup, false);
            holder = new ViewHolder();
            holder.iv_face = (RoundedImageView) convertView.findViewById(R.id.iv_face);
            holder.btn_ok = (ImageView) convertView.findViewById(R.id.btn_ok);
            holder.iv_vip= (ImageView) convertView.findViewById(R.id.iv_vip);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.btn_refuse= (TextView) convertView.findViewById(R.id.btn_refuse);
            holder.btn_get= (TextView) convertView.findViewById(R.id.btn_get);
            holder.tv_message= (TextView) convertView.findViewById(R.id.tv_message);
            holder.tv_cancel= (TextView) convertView.findViewById(R.id.tv_cancel);
            holder.tv_delete= (TextView) convertView.findViewById(R.id.tv_delete);
            holder.ll_long= (LinearLayout) convertView.findViewById(R.id.ll_long);
            holder.ll_main= (LinearLayout) convertView.findViewById(R.id.ll_main);
            // These listeners are attached only once, when the row is inflated; the Notify they
            // act on comes from the tag set on each later bind.
            holder.btn_get.setOnClickListener(onItemClickListener);

            // Handled locally: cancelling only hides the long-press panel and does not call the
            // shared listener.
            holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //设置长按显示的View为隐藏

                    holder.ll_long.setVisibility(View.GONE);
                }
            });
            holder.tv_delete.setOnClickListener(onItemClickListener);

            holder.btn_refuse.setOnClickListener(onItemClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        Notify notify = list.get(i);
        // Reset everything a type case may turn on, because a recycled row can still carry the
        // state of another type; a row last bound as type 4 would otherwise keep btn_refuse
        // visible.
        holder.btn_ok.setVisibility(View.GONE);
        holder.tv_count.setVisibility(View.GONE);
        holder.btn_refuse.setVisibility(View.GONE);
        holder.btn_get.setVisibility(View.GONE);
        holder.ll_long.setVisibility(View.GONE);
        holder.iv_face.setOnClickListener(null);
        holder.ll_main.setOnClickListener(null);
      // The delete control gets the current item on every bind, whatever the type, because the
      // long-press panel can be opened on most types.
      holder.tv_delete.setTag(notify);
        // vip_grade 0 clears the badge, 4 shows the svip badge, and any other value shows the
        // regular vip badge.
        if (notify.getVip_grade()==0){
            holder.iv_vip.setImageBitmap(null);
        }else if (notify.getVip_grade()==4){
            holder.iv_vip.setImageResource(R.drawable.svip_head);
        }else {
            holder.iv_vip.setImageResource(R.drawable.vip_head);
        }
        ImageLoaders.loadImage(notify.getImage(), holder.iv_face);
        holder.tv_time.setText(TimeUtil.getRelativeTime(notify.getCreate_time()));
        holder.tv_title.setText(notify.getTitle());
        // Installed on each bind so that it captures this row's holder; types 1 and 2 remove it
        // again in the switch below.
        holder.ll_main.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {   //设置长点击事件

                //设置长按显示的View为 VISIBLE

                holder.ll_long.setVisibility(View.VISIBLE);

                return true;

            }

        });
        // Type decides the controls. Types 1 and 2 show the count and ok icon and make the row
        // clickable. Types 3 and 8 show only the get button, while type 4 shows get and refuse.
        // Types 3, 4, 5, 6 and 8 make the avatar clickable, and type 7 shows ok with a clickable
        // row. Other types add nothing.
        switch (notify.getType()) {
            case 1:
            case 2:
                holder.tv_count.setVisibility(View.VISIBLE);
                holder.btn_ok.setVisibility(View.VISIBLE);
                // The count is concatenated into a String because TextView.setText(int) would
                // treat a bare int as a resource id.
                holder.tv_count.setText(""+notify.getCount());
                holder.ll_main.setTag(notify);
                holder.ll_main.setOnClickListener(onItemClickListener);
                // Rows of these types cannot open the long-press delete panel.
                holder.ll_main.setOnLongClickListener(null);
                break;
            case 3:
            case 8:
                holder.btn_get.setVisibility(View.VISIBLE);
                holder.btn_get.setTag(notify);
                holder.btn_refuse.setTag(notify);
                // The row itself is not clickable for these types, so its tag is cleared.
                holder.ll_main.setTag(null);
                holder.iv_face.setOnClickListener(onItemClickListener);
                holder.iv_face.setTag(notify);
                break;
            case 4:
                holder.btn_get.setVisibility(View.VISIBLE);
                holder.btn_refuse.setVisibility(View.VISIBLE);
                holder.btn_get.setTag(notify);
                holder.btn_refuse.setTag(notify);
                holder.ll_main.setTag(null);
                holder.iv_face.setOnClickListener(onItemClickListener);
                holder.iv_face.setTag(notify);
                break;
            case 5:
            case 6:
                holder.iv_face.setOnClickListener(onItemClickListener);
                holder.iv_face.setTag(notify);
                break;
            case 7:
                holder.btn_ok.setVisibility(View.VISIBLE);
                holder.ll_main.setTag(notify);
                holder.ll_main.setOnClickListener(onItemClickListener);
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Stores the flag and calls notifyDataSetChanged so that every visible row is bound again.
     */
    public void setEdit(boolean isEdit) {
        idEdit = isEdit;
        notifyDataSetChanged();
    }

    class ViewHolder{
        ImageView btn_ok;
        ImageView iv_vip;
        RoundedImageView iv_face;
        TextView tv_count;
        TextView tv_title;
        TextView tv_time;
        TextView tv_message;
        TextView btn_refuse;
        TextView btn_get;
        TextView tv_cancel;
        TextView tv_delete;
        LinearLayout ll_long;
        LinearLayout ll_main;


    }


}
