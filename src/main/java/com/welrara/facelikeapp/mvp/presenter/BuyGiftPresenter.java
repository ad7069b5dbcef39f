/*
 * Posts a gift purchase with Volley and reports the result to an IBuyGiftView, which supplies the
 * URL, parameters, activity and request queue. A loading view covers the whole round trip: it is
 * shown before queuing and hidden first in each callback. An accepted reply shows the server's msg
 * as a short toast and then calls buySuccess. A rejected reply and a transport error both lead to
 * buyFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IBuyGiftView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class BuyGiftPresenter {

    private IBuyGiftView buyGiftView;

    public BuyGiftPresenter(IBuyGiftView buyGiftView) {
        this.buyGiftView = buyGiftView;
    }

    public void onBuy() {
        buyGiftView.getBaseInterface().showLoadingView(null,null);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, buyGiftView.getBuyGiftPostUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                buyGiftView.getBaseInterface().hideLoadingView();
                if(buyGiftView.getBaseInterface().is201(response,true)){
                    // The toast text comes straight from the reply's msg field, so the wording is
                    // decided by the server rather than the app.
                    buyGiftView.getBaseInterface().showToastMsgShort(response.optString("msg"));
                    buyGiftView.buySuccess();
                }else{
                    buyGiftView.buyFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                buyGiftView.getBaseInterface().hideLoadingView();
                buyGiftView.buyFailed();
            }
        },buyGiftView.getBuyGiftParams(), buyGiftView.getActivity());
        buyGiftView.getRequestQueue().add(jsonObjectRequest);
    }
}
