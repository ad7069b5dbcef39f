/*
 * Asks the server to cancel an order with a POST built from the view's cancel URL and parameters,
 * and covers the wait with a loading view. If the reply passes is201, its "msg" text is shown as a
 * short toast and then cancelSuccess is called. Any other reply, or a Volley error, calls
 * cancelFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IOrderCancelView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class OrderCancelPresenter {
    private IOrderCancelView orderCancelView;

    public OrderCancelPresenter(IOrderCancelView orderCancelView) {
        this.orderCancelView = orderCancelView;
    }

    public void cancel(){
        orderCancelView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, orderCancelView.getOrderCancelPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loading view is hidden before the branch, so it is closed on every
                        // path through this listener.
                        orderCancelView.getBaseInterface().hideLoadingView();
                        if (orderCancelView.getBaseInterface().is201(response, true)) {
                            // The toast is raised before cancelSuccess, so the server's message is
                            // already on screen when the view reacts to the success.
                            orderCancelView.getBaseInterface().showToastMsgShort(response.optString("msg"));
                            orderCancelView.cancelSuccess();
                        } else {
                            orderCancelView.cancelFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                orderCancelView.getBaseInterface().hideLoadingView();
                orderCancelView.cancelFailed();
            }
        }, orderCancelView.getOrderCancelParams(), orderCancelView.getActivity());
        // The method only queues the request. Loading, toast and callback all happen later, when
        // the reply arrives.
        orderCancelView.getRequestQueue().add(jsonObjectRequest);
    }
}
