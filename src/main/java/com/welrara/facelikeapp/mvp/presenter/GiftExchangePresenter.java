/*
 * Sends a gift exchange as a POST to the URL and parameters that the view supplies, and shows a
 * loading view while the request is pending. The reply is judged by the view's is201 check. A
 * reply that passes shows its "msg" text as a short toast and then calls exchangeSuccess. A reply
 * that fails the check, or any Volley error, calls exchanFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IGiftExchangeView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class GiftExchangePresenter {

    /**
     * The view supplies the URL, parameters, activity and request queue, and it also receives
     * every outcome of the exchange.
     */
    private IGiftExchangeView giftExchangeView;

    public GiftExchangePresenter(IGiftExchangeView giftExchangeView) {
        this.giftExchangeView = giftExchangeView;
    }

    public void onExchange(){
        giftExchangeView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, giftExchangeView.getExchangePostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loading view is hidden before the branch, so it closes for an
                        // accepted reply and for a rejected one alike.
                        giftExchangeView.getBaseInterface().hideLoadingView();
                        if (giftExchangeView.getBaseInterface().is201(response, true)) {
                            giftExchangeView.getBaseInterface().showToastMsgShort(response.optString("msg"));
                            giftExchangeView.exchangeSuccess();
                        } else {
                            giftExchangeView.exchanFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                giftExchangeView.getBaseInterface().hideLoadingView();
                giftExchangeView.exchanFailed();
            }
        }, giftExchangeView.getExchangeParams(), giftExchangeView.getActivity());
        // The method returns as soon as the request is queued, and the result arrives later
        // through one of the two listeners.
        giftExchangeView.getRequestQueue().add(jsonObjectRequest);
    }
}
