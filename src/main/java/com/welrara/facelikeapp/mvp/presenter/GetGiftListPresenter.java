/*
 * Loads a gift list by POST and passes a list of Gift objects to the view. The view provides the
 * URL, parameters, activity and queue. The presenter shows the loading view and queues the
 * request, and each listener hides it first. A response passing is201 is then unwrapped from
 * data.list, while anything else calls getGiftListFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrara.facelikeapp.bean.Gift;
import com.welrara.facelikeapp.mvp.view.IGetGiftListView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetGiftListPresenter {
    private IGetGiftListView getGiftListView;


    public GetGiftListPresenter(IGetGiftListView getGiftListView) {
        this.getGiftListView = getGiftListView;
    }


    // 定义获取礼物信息
    public void getGiftList() {
        getGiftListView.getBaseInterface().showLoadingView(null, null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, getGiftListView.getGiftListPostUrl() , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                getGiftListView.getBaseInterface().hideLoadingView();
                // Only this branch touches data, so rejected responses never parse it.
                if(getGiftListView.getBaseInterface().is201(response, true)){
                    List<Gift> codeList;
                    // 获取礼物列表
                    JSONObject object = response.optJSONObject("data");
                    // data must be a JSON object here. When its list field is absent, optString
                    // gives null and Gson returns a null list to getGiftListSuccess.
                    codeList = new Gson().fromJson(object.optString("list", null),new TypeToken<ArrayList<Gift>>(){}.getType());
                    getGiftListView.getGiftListSuccess(codeList);

                }else{
                    getGiftListView.getGiftListFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getGiftListView.getBaseInterface().hideLoadingView();
                getGiftListView.getGiftListFailed();
            }
        } , getGiftListView.getGiftListParams() , getGiftListView.getActivity());
        getGiftListView.getRequestQueue().add(request);
    }
}
