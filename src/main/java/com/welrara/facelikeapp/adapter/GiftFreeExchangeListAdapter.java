/*
 * Binds exchangeable gifts into item_gift_exchange rows and lets the user change the quantity held
 * in a shopping cart. The plus and minus buttons of every row share one listener and carry the row
 * position as their tag. A click looks up the gift and asks the cart to add or remove one. Only
 * when the cart accepts does it redraw the list and notify the ShopCartInterface. Cart access and
 * the price label go through four overridable methods, so a subclass can use another cart and
 * currency with the same row code.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.bean.GiftFreeExchangeShopCart;
import com.welrara.facelikeapp.interfaces.ShopCartInterface;

import java.util.List;

/**
 * 免费礼物兑换钻石：图片、名称、单价（钻石）、剩余数量和已选数量。
 * iv_add / iv_sub 增减购物车中的数量，成功后回调 ShopCartInterface（参数为按钮和行号）。
 */
public class GiftFreeExchangeListAdapter extends ListBaseAdapter<Gift> {
    private GiftFreeExchangeShopCart shopCart;
    private ShopCartInterface shopCartInterface;

    public GiftFreeExchangeListAdapter(Context context, List<Gift> list, GiftFreeExchangeShopCart shopCart,
            ShopCartInterface shopCartInterface) {
        super(context, list);
        this.shopCart = shopCart;
        this.shopCartInterface = shopCartInterface;
    }

    /**
     * 购物车操作，GiftPayExchangeListAdapter 换成它的购物车
     */
    boolean add(Gift gift) {
        return shopCart.addShoppingSingle(gift);
    }

    boolean sub(Gift gift) {
        return shopCart.subShoppingSingle(gift);
    }

    /**
     * Null for a gift not yet in the cart; getView shows that as 0.
     */
    Integer carted(Gift gift) {
        return shopCart.getShoppingSingleMap().get(gift);
    }

    /**
     * 单价及其单位
     */
    String value(Gift gift) {
        Integer value = gift.getPrice();
        // A missing price counts as 0, giving "0 钻石".
        return (value == null ? 0 : value) + " 钻石";
    }

    private View.OnClickListener onCartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row position set in getView, so the list has to stay unchanged
            // between a bind and the click.
            int position = (Integer) v.getTag();
            Gift gift = list.get(position);
            if (v.getId() == R.id.iv_add) {
                if (add(gift)) {
                    notifyDataSetChanged();
                    shopCartInterface.add(v, position);
                }
            } else if (sub(gift)) {
                notifyDataSetChanged();
                shopCartInterface.remove(v, position);
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Gift gift = list.get(position);
        View row = imageRow(convertView, parent, R.layout.item_gift_exchange, R.id.iv_gift, gift.getFile_path(),
                R.drawable.default_image);
        for (int id : new int[]{R.id.iv_add, R.id.iv_sub}) {
            View button = row.findViewById(id);
            button.setOnClickListener(onCartClickListener);
            // The position is rewritten on each bind because a recycled row's buttons move to
            // another gift.
            button.setTag(position);
        }
        text(row, R.id.tv_name, gift.getGood_name());
        text(row, R.id.tv_info, "价值 " + value(gift) + "  剩余 " + gift.getNumberRemain());
        Integer count = carted(gift);
        text(row, R.id.tv_count, String.valueOf(count == null ? 0 : count));
        return row;
    }
}
