/*
 * Lists the user's Alipay accounts for withdrawal. Each row shows the real name followed by a
 * masked account number, and the account whose number equals lastPhone gets a check mark.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.AlipayAccount;

import java.util.List;

/**
 * 提现时选择支付宝账户；上次使用的账户打勾
 */
public class AccountListAdapeter extends ListBaseAdapter<AlipayAccount> {
    private String lastPhone;

    public AccountListAdapeter(Context context, List<AlipayAccount> list, String lastPhone) {
        super(context, list);
        this.lastPhone = lastPhone;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlipayAccount account = list.get(position);
        // A null account number is treated as empty. Example: "13812345678" is shown as
        // "138****5678"; a number of 3 characters or fewer shows only the four asterisks.
        String cartid = account.getCartid() == null ? "" : account.getCartid();
        // 与提现页相同的打码方式：保留前三位和第八位以后
        String masked = (cartid.length() > 3 ? cartid.substring(0, 3) : "") + "****"
                + (cartid.length() > 7 ? cartid.substring(7) : "");
        View row = row(convertView, parent, R.layout.item_account);
        text(row, R.id.tv_account, account.getTruename() == null ? masked : account.getTruename() + "  " + masked);
        // A null lastPhone matches no row.
        row.findViewById(R.id.iv_select).setVisibility(cartid.equals(lastPhone) ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
