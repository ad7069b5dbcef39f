/*
 * Binds a list of RechargeBean orders to item_order_list rows, and reuses looked-up views through
 * a ViewHolder kept in each row's tag. Each bind fills in the status, coin name, order number and
 * price, and labels the action button with the bean's status button text. A cancel button appears
 * only for orders whose status is 0. Both buttons carry the bean as their tag and share one click
 * listener, so the listener tells the order apart by reading the clicked view's tag.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.RechargeBean;

import java.util.List;

/**
 * 订单列表Adapter
 */

public class OrderListAdapter extends BaseAdapter {
    private Context context;
    private List<RechargeBean> list;
    private View.OnClickListener onClickListener;

    public OrderListAdapter(Context context, List<RechargeBean> list, View.OnClickListener onClickListener) {
        this.context = context;
        this.list = list;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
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

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list, viewGroup, false);
            holder = new ViewHolder();
            holder.image_type = (ImageView) convertView.findViewById(R.id.image_type);
            holder.txt_type_name = (TextView) convertView.findViewById(R.id.txt_type_name);
            holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            holder.txt_coin_name = (TextView) convertView.findViewById(R.id.txt_coin_name);
            holder.txt_orderid = (TextView) convertView.findViewById(R.id.txt_orderid);
            holder.txt_order_price = (TextView) convertView.findViewById(R.id.txt_order_price);
            holder.txt_order_num = (TextView) convertView.findViewById(R.id.txt_order_num);
            holder.txt_order_total_price = (TextView) convertView.findViewById(R.id.txt_order_total_price);
            holder.txt_delete = (TextView) convertView.findViewById(R.id.txt_delete);
            holder.txt_cancel = (TextView) convertView.findViewById(R.id.txt_cancel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        RechargeBean bean = list.get(i);
        holder.txt_status.setText(bean.getStatusText());
        holder.txt_coin_name.setText(bean.getCoin_name());
        holder.txt_orderid.setText("订单编号："+bean.getOrder_sn());
        holder.txt_order_price.setText("￥"+bean.getOrder_price());
        // The payment line shows the same getOrder_price value as the price line above it.
        holder.txt_order_total_price.setText("付款:"+bean.getOrder_price());
        holder.txt_delete.setText(bean.getStatusBtnText());
        // Hidden by default on every bind, so a recycled row that last showed a status-0 order
        // does not keep its cancel button.
        holder.txt_cancel.setVisibility(View.GONE);
        holder.txt_delete.setTag(bean);

        // Only status 0 gets the cancel control, with its tag and listener set fresh for the
        // current bean.
        if(bean.getStatus()==0){
            holder.txt_cancel.setVisibility(View.VISIBLE);
            holder.txt_cancel.setTag(bean);
            holder.txt_cancel.setOnClickListener(onClickListener);

        }
        // The listener is set on every bind; the bean it acts on comes from the tag assigned
        // above.
        holder.txt_delete.setOnClickListener(onClickListener);


        return convertView;
    }

    class ViewHolder {
        ImageView image_type;
        TextView txt_type_name;
        TextView txt_status;
        TextView txt_coin_name;
        TextView txt_orderid;
        TextView txt_order_price;
        TextView txt_order_num;
        TextView txt_order_total_price;
        TextView txt_cancel;
        TextView txt_delete;

    }
}
