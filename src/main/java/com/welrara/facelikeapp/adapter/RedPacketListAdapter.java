package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.RedPacketListInfo;
import com.welrara.facelikeapp.imageloader.ImageLoaders;

import java.util.List;

/**
 * 红包记录（收到的/发出的）：对方头像、昵称、时间和金额；与账单共用 item_bill
 */
public class RedPacketListAdapter extends BaseAdapter {
    private Context context;
    private List<RedPacketListInfo.ListBean> list;

    public RedPacketListAdapter(Context context, List<RedPacketListInfo.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 切换收到/发出页签时换成另一份列表
     */
    public void setData(List<RedPacketListInfo.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bill, parent, false);
            holder = new ViewHolder();
            holder.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RedPacketListInfo.ListBean item = list.get(position);
        ImageLoaders.loadImage(item.getHeadimgurl(), holder.iv_face, R.drawable.default_avatar, R.drawable.default_avatar, this);
        holder.tv_name.setText(item.getNickname());
        holder.tv_time.setText(item.getCreate_time());
        holder.tv_money.setText(String.format("%.2f元", item.getPrice()));
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_face;
        TextView tv_name, tv_time, tv_money;
    }
}
