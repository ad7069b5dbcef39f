/*
 * Reuses the exchange row binding but sends all cart access and the price label to a paid-gift
 * cart.
 */
package com.welrara.facelikeapp.adapter;

import android.content.Context;

import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.bean.GiftPayExchangeShopCart;
import com.welrara.facelikeapp.interfaces.ShopCartInterface;

import java.util.List;

/**
 * 付费礼物兑换脸券：与免费礼物兑换同一行，单价是脸券（getExchange），数量记在付费购物车里。
 */
public class GiftPayExchangeListAdapter extends GiftFreeExchangeListAdapter {
    /**
     * Shadows the parent's cart field; the parent receives null, so each parent method that used
     * its own cart is overridden here.
     */
    private GiftPayExchangeShopCart shopCart;

    public GiftPayExchangeListAdapter(Context context, List<Gift> list, GiftPayExchangeShopCart shopCart,
            ShopCartInterface shopCartInterface) {
        super(context, list, null, shopCartInterface);
        this.shopCart = shopCart;
    }

    @Override
    boolean add(Gift gift) {
        return shopCart.addShoppingSingle(gift);
    }

    @Override
    boolean sub(Gift gift) {
        return shopCart.subShoppingSingle(gift);
    }

    @Override
    Integer carted(Gift gift) {
        return shopCart.getShoppingSingleMap().get(gift);
    }

    @Override
    String value(Gift gift) {
        // A missing exchange value shows as "0 脸券".
        Integer value = gift.getExchange();
        return (value == null ? 0 : value) + " 脸券";
    }
}
