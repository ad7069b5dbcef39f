/*
 * Fetches a list of Gift items by POST for the view, reading them straight from the data array
 * instead of data.list as GetGiftListPresenter does. It uses the same Gift type and callback
 * names, but the URL and parameters come from IGetGiveGiftListView. The loading view is shown
 * before queuing and hidden in both listeners.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.mvp.view.IGetGiveGiftListView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetGiveGiftListPresenter {
    private IGetGiveGiftListView getGiveGiftListView;


    public GetGiveGiftListPresenter(IGetGiveGiftListView getGiveGiftListView) {
        this.getGiveGiftListView = getGiveGiftListView;
    }


    // 定义获取礼物信息
    public void getGiftList() {
        getGiveGiftListView.getBaseInterface().showLoadingView(null, null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, getGiveGiftListView.getGiftListPostUrl() , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                getGiveGiftListView.getBaseInterface().hideLoadingView();
                if(getGiveGiftListView.getBaseInterface().is201(response, true)){
                    List<Gift> codeList;
                    // 获取礼物列表
                    codeList = new Gson().fromJson(response.optString("data"),new TypeToken<ArrayList<Gift>>(){}.getType());
                    // optString turns the data array into JSON text for Gson. If data is missing,
                    // the empty string gives a null list, so getGiftListSuccess can receive null.
                    getGiveGiftListView.getGiftListSuccess(codeList);

                }else{
                    // Rejected responses and network errors share this one failure callback, so
                    // the view receives no distinction between them.
                    getGiveGiftListView.getGiftListFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getGiveGiftListView.getBaseInterface().hideLoadingView();
                getGiveGiftListView.getGiftListFailed();
            }
        } , getGiveGiftListView.getGiftListParams() , getGiveGiftListView.getActivity());
        getGiveGiftListView.getRequestQueue().add(request);
    }
}
