package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.AlipayAccount;

import java.util.List;

/**
 * 提现时选择支付宝账户；上次使用的账户打勾
 */
public class AccountListAdapeter extends BaseAdapter {
    private Context context;
    private List<AlipayAccount> list;
    private String lastPhone;

    public AccountListAdapeter(Context context, List<AlipayAccount> list, String lastPhone) {
        this.context = context;
        this.list = list;
        this.lastPhone = lastPhone;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account, parent, false);
            holder = new ViewHolder();
            holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AlipayAccount account = list.get(position);
        String cartid = account.getCartid() == null ? "" : account.getCartid();
        // 与提现页相同的打码方式：保留前三位和第八位以后
        String masked = (cartid.length() > 3 ? cartid.substring(0, 3) : "") + "****"
                + (cartid.length() > 7 ? cartid.substring(7) : "");
        holder.tv_account.setText(account.getTruename() == null ? masked : account.getTruename() + "  " + masked);
        holder.iv_select.setVisibility(cartid.equals(lastPhone) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_account;
        ImageView iv_select;
    }
}
