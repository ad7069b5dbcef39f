/*
 * Places a face order and returns the created order, together with payment data, to an
 * IFaceOrderView. The caller's payWay is captured by the listener and passed back untouched, so
 * the view knows which payment route to start. The loading view is shown before the request is
 * queued and hidden first in both callbacks. A rejected reply and a network error both end in
 * orderFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welrara.facelikeapp.bean.OrderInfo;
import com.welrara.facelikeapp.mvp.view.IFaceOrderView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class FaceOrderPresenter {

    private IFaceOrderView rechargeOrderView;

    public FaceOrderPresenter(IFaceOrderView rechargeOrderView) {
        this.rechargeOrderView = rechargeOrderView;
    }

    public void order(final int payWay) {
        rechargeOrderView.getBaseInterface().showLoadingView(null,null);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, rechargeOrderView.getFaceOrderPostUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                rechargeOrderView.getBaseInterface().hideLoadingView();
                if(rechargeOrderView.getBaseInterface().is201(response,true)){
                    JSONObject jsonObject=response.optJSONObject("data");
                    // The whole data object is mapped onto OrderInfo, and the same object is read
                    // again below for payinfo.
                    OrderInfo orderInfo=new Gson().fromJson(jsonObject.toString(),OrderInfo.class);
                    // payinfo is taken as a plain string, and optString gives an empty string when
                    // it is absent. payWay is passed through unchanged and is never read here.
                    rechargeOrderView.orderSuccess(orderInfo,jsonObject.optString("payinfo"),payWay);
                }else{
                    rechargeOrderView.orderFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rechargeOrderView.getBaseInterface().hideLoadingView();
                rechargeOrderView.orderFailed();
            }
        },rechargeOrderView.getFaceOrderParams(), rechargeOrderView.getActivity());
        rechargeOrderView.getRequestQueue().add(jsonObjectRequest);
    }
}
