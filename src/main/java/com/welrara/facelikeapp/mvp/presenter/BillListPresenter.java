/*
 * Posts a bill-list request with Volley and turns the reply into a list of OrderInfo objects for
 * the view. The IBillListView supplies the URL, the parameters, the activity, the request queue
 * and a base interface for the loading view and the response check. The loading view is shown
 * before the request is queued and hidden first in both callbacks, so it comes down whichever way
 * the request ends. The isMore flag goes unchanged from the call to getBillListSuccess, so the
 * view can tell a first load from an appended page.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrara.facelikeapp.bean.OrderInfo;
import com.welrara.facelikeapp.mvp.view.IBillListView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BillListPresenter {

    private IBillListView billListView;

    public BillListPresenter(IBillListView iBillListView) {
        this.billListView = iBillListView;
    }

    /**
     * isMore is final so the anonymous listener can capture it; the presenter only passes it back
     * and never reads it.
     */
    public void getBillList(final boolean isMore) {
        billListView.getBaseInterface().showLoadingView(null,null);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, billListView.getBillListPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        billListView.getBaseInterface().hideLoadingView();
                        if(billListView.getBaseInterface().is201(response,true)){
                            JSONObject jsonObject=response.optJSONObject("data");
                            // The list is read as JSON text under data.list and parsed with a
                            // TypeToken, so Gson builds an ArrayList of OrderInfo rather than
                            // generic maps.
                            List<OrderInfo> orderInfos=new Gson().fromJson(jsonObject.optString("list",null),new TypeToken<ArrayList<OrderInfo>>(){}.getType());
                            billListView.getBillListSuccess(orderInfos,isMore);
                        }else{
                            billListView.getBillListFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                billListView.getBaseInterface().hideLoadingView();
                billListView.getBillListFailed();
            }
        },billListView.getBillListParams(), billListView.getActivity());
        billListView.getRequestQueue().add(jsonObjectRequest);
    }
}
