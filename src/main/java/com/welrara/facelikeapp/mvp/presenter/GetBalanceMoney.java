/*
 * Queries the account balance by POST and reports it to the view as a double. The request carries
 * no parameters (null is passed), only the view's URL and activity. A response passing is201 has
 * its data.balance_money read, while rejected responses and network errors call getMoneyFailed.
 * The loading view brackets the request.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IBalanceMoney;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class GetBalanceMoney {
    private IBalanceMoney getBalanceMoney;

    public GetBalanceMoney(IBalanceMoney getBalanceMoney) {
        this.getBalanceMoney = getBalanceMoney;
    }

    /**
     * 获取余额
     */
    public void verifyFace() {
        getBalanceMoney.getBaseInterface().showLoadingView(null ,  null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                getBalanceMoney.getBalanceMoneyPostUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                getBalanceMoney.getBaseInterface().hideLoadingView();
                if (getBalanceMoney.getBaseInterface().is201(response , true)) {
                    JSONObject data = response.optJSONObject("data");
                    // 回调余额
                    double balance_money = data.optDouble("balance_money", 0.0);
                    // optDouble falls back to 0.0 when balance_money is missing or not numeric,
                    // and it also parses numeric strings, so "12.50" becomes 12.5. As a result, a
                    // success callback with 0.0 can mean either a zero balance or no usable field.
                    getBalanceMoney.getMoneySuccess(balance_money);
                } else {
                    getBalanceMoney.getMoneyFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getBalanceMoney.getBaseInterface().hideLoadingView();
                getBalanceMoney.getMoneyFailed();
            }
        } , null , getBalanceMoney.getActivity());
        getBalanceMoney.getRequestQueue().add(request);
    }
}
