/*
 * Fetches background image entries by POST and hands them to the view as a list of Arbgimg. Here
 * the list is the data field itself, not data.list as in the gift and friend presenters, so data
 * must be an array for Gson to build the list. Loading is shown before queuing and hidden on every
 * outcome.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrara.facelikeapp.bean.Arbgimg;
import com.welrara.facelikeapp.mvp.view.IGetBGimgListView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetBGimgListPresenter {
    private IGetBGimgListView getBGimgListView;


    public GetBGimgListPresenter(IGetBGimgListView getBGimgListView) {
        this.getBGimgListView = getBGimgListView;
    }


    // 获取背景图列表
    public void getGiftList() {
        getBGimgListView.getBaseInterface().showLoadingView(null, null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, getBGimgListView.getBGimgListPostUrl() , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                getBGimgListView.getBaseInterface().hideLoadingView();
                if(getBGimgListView.getBaseInterface().is201(response, true)){
                    List<Arbgimg> codeList;
                    // 获取背景图列表
                    codeList = new Gson().fromJson(response.optString("data"),new TypeToken<ArrayList<Arbgimg>>(){}.getType());
                    // optString renders a data array as JSON text. An absent data gives an empty
                    // string, which Gson turns into null, and that null reaches
                    // GetBGimgListSuccess unchanged.
                    getBGimgListView.GetBGimgListSuccess(codeList);

                }else{
                    // Any response that fails is201 reports failure without reading data.
                    getBGimgListView.GetBGimgListFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getBGimgListView.getBaseInterface().hideLoadingView();
                getBGimgListView.GetBGimgListFailed();
            }
        } , getBGimgListView.getBGimgListParams() , getBGimgListView.getActivity());
        getBGimgListView.getRequestQueue().add(request);
    }
}
