/*
 * Fetches orders with a POST to the view's order-list URL, using the parameters the view supplies,
 * and shows a loading view while the request is pending. The accepted reply wraps its data in an
 * object whose "list" member holds the orders. Gson parses that list into Order beans, which go to
 * getOrderListSuccess. A reply that fails is201, or a Volley error, calls getOrderListFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrara.facelikeapp.bean.Order;
import com.welrara.facelikeapp.mvp.view.IOrderListView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderListPresenter {
    private IOrderListView orderListView;

    public OrderListPresenter(IOrderListView orderListView) {
        this.orderListView = orderListView;
    }

    public void getOrderList(){
        orderListView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, orderListView.getOrderListPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loading view is hidden before the branch, so it is closed on both
                        // outcomes.
                        orderListView.getBaseInterface().hideLoadingView();
                        if (orderListView.getBaseInterface().is201(response, true)) {
                            // Here "data" is read as an object, not as an array. The orders sit
                            // one level deeper, under its "list" member.
                            JSONObject datas = response.optJSONObject("data");
                            int total = datas.optInt("last_page", 0);
                            // optString gives the "list" value as JSON text, or null when there is
                            // no such key. Gson parses the text as an ArrayList<Order>, and the
                            // TypeToken keeps the element type past erasure. For example, a "list"
                            // of two order objects reaches the view as two Order beans.
                            List<Order> list = new Gson().fromJson(datas.optString("list", null), new TypeToken<ArrayList<Order>>(){}.getType());
                            orderListView.getOrderListSuccess(list);
                        } else {
                            orderListView.getOrderListFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                orderListView.getBaseInterface().hideLoadingView();
                orderListView.getOrderListFailed();
            }
        }, orderListView.getOrderListParams(), orderListView.getActivity());
        // The request is queued here, and the view hears back later through getOrderListSuccess or
        // getOrderListFailed.
        orderListView.getRequestQueue().add(jsonObjectRequest);
    }
}
