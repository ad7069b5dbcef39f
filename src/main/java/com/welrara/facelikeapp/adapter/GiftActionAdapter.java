package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.ActionGiftInfo;
import com.welrara.facelikeapp.imageloader.ImageLoaders;

import java.util.List;

/**
 * 活动礼物列表：图片、名称、数量和结算按钮 tv_settle（tag 为该行礼物）
 */
public class GiftActionAdapter extends BaseAdapter {
    private Context context;
    private List<ActionGiftInfo.DataBean.ListBean> list;
    private View.OnClickListener onItemClickListener;

    public GiftActionAdapter(Context context, List<ActionGiftInfo.DataBean.ListBean> list,
                             View.OnClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<ActionGiftInfo.DataBean.ListBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_row, parent, false);
            holder = new ViewHolder();
            holder.iv_gift = (ImageView) convertView.findViewById(R.id.iv_gift);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            holder.tv_settle = (TextView) convertView.findViewById(R.id.tv_settle);
            convertView.findViewById(R.id.tv_time).setVisibility(View.GONE);
            holder.tv_settle.setText("结算");
            holder.tv_settle.setOnClickListener(onItemClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActionGiftInfo.DataBean.ListBean item = list.get(position);
        holder.tv_settle.setTag(item);
        ImageLoaders.loadImage(item.getFile_path(), holder.iv_gift, R.drawable.default_image, R.drawable.default_image, this);
        holder.tv_name.setText(item.getGood_name());
        holder.tv_info.setText("x" + item.getNumber());
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_gift;
        TextView tv_name, tv_info, tv_settle;
    }
}
