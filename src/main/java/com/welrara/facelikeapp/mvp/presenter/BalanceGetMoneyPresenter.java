/*
 * Fetches balance data for an IBalanceGetMoneyView with a POST and hands balance_money and rate
 * from the response's data object to uploadSuccess. It calls uploadFailed on a rejected response
 * or a network error. It passes null where the other presenters pass a parameter map. Both
 * listeners hide the loading view, and this method does not show one.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IBalanceGetMoneyView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class BalanceGetMoneyPresenter {
    /**
     * Despite its name, this field holds the IBalanceGetMoneyView that supplies the URL, the queue
     * and the callbacks.
     */
    private IBalanceGetMoneyView balanceGetMoneyPresenter;

    public BalanceGetMoneyPresenter(IBalanceGetMoneyView balanceGetMoneyPresenter) {
        this.balanceGetMoneyPresenter = balanceGetMoneyPresenter;
    }


    public void updateArface() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                balanceGetMoneyPresenter.getBalancePostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        balanceGetMoneyPresenter.getBaseInterface().hideLoadingView();
                        if (balanceGetMoneyPresenter.getBaseInterface().is201(response, true)) {
                            // optDouble without a fallback returns NaN for a missing or
                            // non-numeric field, e.g. a reply that lacks rate reaches
                            // uploadSuccess with rate as NaN.
                            double balance = response.optJSONObject("data").optDouble("balance_money");
                            double rate = response.optJSONObject("data").optDouble("rate");
                            balanceGetMoneyPresenter.uploadSuccess(balance, rate);


                        } else {
                            balanceGetMoneyPresenter.uploadFailed();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                balanceGetMoneyPresenter.getBaseInterface().hideLoadingView();
                balanceGetMoneyPresenter.uploadFailed();

            }
        }, null, balanceGetMoneyPresenter.getActivity());


        balanceGetMoneyPresenter.getRequestQueue().add(request);
    }
}
