/*
 * Places a recharge order for a chosen payment way and reports the result to the view. order shows
 * the loading view, builds a POST whose URL, parameters and activity all come from the view, and
 * adds it to the view's request queue. One of the two callbacks later hides the loading view and
 * calls either orderSuccess or orderFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IRechargeOrderView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

/**
 * @description 充值下单 表现层
 */

public class RechargeOrderPresenter {
    /**
     * Supplies every input to the request and receives every outcome. The presenter keeps no other
     * state.
     */
    private IRechargeOrderView rechargeOrderView;

    public RechargeOrderPresenter(IRechargeOrderView rechargeOrderView) {
        this.rechargeOrderView = rechargeOrderView;
    }

    /**
     * payWay is final so the anonymous listener can capture it. It is not read here; it is handed
     * back unchanged with the pay info.
     */
    public void order(final int payWay) {
        rechargeOrderView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                rechargeOrderView.getRechargeOrderPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        rechargeOrderView.getBaseInterface().hideLoadingView();
                        // When is201 returns true, the "payinfo" string inside "data" goes to
                        // orderSuccess. Any other reply ends in orderFailed.
                        if (rechargeOrderView.getBaseInterface().is201(object, true)) {
                            JSONObject data = object.optJSONObject("data");
                            rechargeOrderView.orderSuccess(data.optString("payinfo"), payWay);
                        } else {
                            rechargeOrderView.orderFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        rechargeOrderView.getBaseInterface().hideLoadingView();
                        rechargeOrderView.orderFailed();
                    }
                },
                rechargeOrderView.getRechargeOrderParams(),
                rechargeOrderView.getActivity());

        rechargeOrderView.getRequestQueue().add(jsonObjectRequest);
    }
}
