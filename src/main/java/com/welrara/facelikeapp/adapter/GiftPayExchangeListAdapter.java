package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.bean.GiftPayExchangeShopCart;
import com.welrara.facelikeapp.imageloader.ImageLoaders;
import com.welrara.facelikeapp.interfaces.ShopCartInterface;

import java.util.List;

/**
 * 付费礼物兑换脸券：图片、名称、单价（脸券）、剩余数量和已选数量。
 * iv_add / iv_sub 增减购物车中的数量，成功后回调 ShopCartInterface（参数为按钮和行号）。
 */
public class GiftPayExchangeListAdapter extends BaseAdapter {
    private Context context;
    private List<Gift> list;
    private GiftPayExchangeShopCart shopCart;
    private ShopCartInterface shopCartInterface;

    public GiftPayExchangeListAdapter(Context context, List<Gift> list, GiftPayExchangeShopCart shopCart,
            ShopCartInterface shopCartInterface) {
        this.context = context;
        this.list = list;
        this.shopCart = shopCart;
        this.shopCartInterface = shopCartInterface;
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

    private View.OnClickListener onCartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            Gift gift = list.get(position);
            if (v.getId() == R.id.iv_add) {
                if (shopCart.addShoppingSingle(gift)) {
                    notifyDataSetChanged();
                    shopCartInterface.add(v, position);
                }
            } else if (shopCart.subShoppingSingle(gift)) {
                notifyDataSetChanged();
                shopCartInterface.remove(v, position);
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_exchange, parent, false);
            holder = new ViewHolder();
            holder.iv_gift = (ImageView) convertView.findViewById(R.id.iv_gift);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.iv_sub = (ImageView) convertView.findViewById(R.id.iv_sub);
            holder.iv_add.setOnClickListener(onCartClickListener);
            holder.iv_sub.setOnClickListener(onCartClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Gift gift = list.get(position);
        holder.iv_add.setTag(position);
        holder.iv_sub.setTag(position);
        ImageLoaders.loadImage(gift.getFile_path(), holder.iv_gift, R.drawable.default_image, R.drawable.default_image, this);
        holder.tv_name.setText(gift.getGood_name());
        Integer value = gift.getExchange();
        holder.tv_info.setText("价值 " + (value == null ? 0 : value) + " 脸券  剩余 " + gift.getNumberRemain());
        Integer count = shopCart.getShoppingSingleMap().get(gift);
        holder.tv_count.setText(String.valueOf(count == null ? 0 : count));
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_gift, iv_add, iv_sub;
        TextView tv_name, tv_info, tv_count;
    }
}
