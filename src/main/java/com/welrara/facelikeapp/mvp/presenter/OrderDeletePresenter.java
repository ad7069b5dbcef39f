/*
 * Asks the server to delete an order with a POST built from the view's delete URL and parameters,
 * and covers the wait with a loading view. If the reply passes is201, its "msg" text is shown as a
 * short toast and then deleteSuccess is called. A rejected reply or a Volley error calls
 * deleteFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IOrderDeleteView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class OrderDeletePresenter {

    private IOrderDeleteView orderDeleteView;

    public OrderDeletePresenter(IOrderDeleteView orderDeleteView) {
        this.orderDeleteView = orderDeleteView;
    }

    public void delete(){
        orderDeleteView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, orderDeleteView.getOrderDeletePostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loading view is hidden first, so it closes whether the reply is
                        // accepted or rejected.
                        orderDeleteView.getBaseInterface().hideLoadingView();
                        if (orderDeleteView.getBaseInterface().is201(response, true)) {
                            // The toast comes before deleteSuccess, so the server's message is
                            // already shown when the view handles the deletion.
                            orderDeleteView.getBaseInterface().showToastMsgShort(response.optString("msg"));
                            orderDeleteView.deleteSuccess();
                        } else {
                            orderDeleteView.deleteFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                orderDeleteView.getBaseInterface().hideLoadingView();
                orderDeleteView.deleteFailed();
            }
        }, orderDeleteView.getOrderDeleteParams(), orderDeleteView.getActivity());
        // The request is sent only once it is added to the view's queue, and the outcome arrives
        // later through a listener.
        orderDeleteView.getRequestQueue().add(jsonObjectRequest);
    }
}
