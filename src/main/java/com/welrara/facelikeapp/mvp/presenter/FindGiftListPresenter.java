/*
 * Fetches a gift list by POST and hands the parsed GiftFind items to the view. A loading view is
 * shown before queuing and hidden on either outcome. A response that passes is201 is unwrapped
 * from data.list into a typed list through Gson, while any other response or a network error ends
 * in the failure callback.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrara.facelikeapp.bean.GiftFind;
import com.welrara.facelikeapp.mvp.view.IFindGiftListView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FindGiftListPresenter {
    private IFindGiftListView randomGiftListView;


    public FindGiftListPresenter(IFindGiftListView randomGiftListView) {
        this.randomGiftListView = randomGiftListView;
    }


    // 定义获取礼物信息
    public void getGiftList() {
        randomGiftListView.getBaseInterface().showLoadingView(null, null);
        // The URL and parameters are read from the view at call time, so each call uses whatever
        // the view returns then.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, randomGiftListView.getFindGiftListPostUrl() , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                randomGiftListView.getBaseInterface().hideLoadingView();
                if(randomGiftListView.getBaseInterface().is201(response, true)){
                    // The success path expects data to be a JSON object holding a list field.
                    JSONObject object = response.optJSONObject("data");
                    List<GiftFind> codeList;
                    // 获取列表
                    codeList= new Gson().fromJson(object.optString("list", null),new TypeToken<ArrayList<GiftFind>>(){}.getType());
                    // If list is absent, optString returns null and Gson turns a null string into
                    // a null list, so the view's success callback can receive null rather than an
                    // empty list.
                    randomGiftListView.getFindGiftListSuccess(codeList);

                }else{
                    randomGiftListView.getFindGiftListFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                randomGiftListView.getBaseInterface().hideLoadingView();
                randomGiftListView.getFindGiftListFailed();
            }
        } , randomGiftListView.getFindGiftListParams() , randomGiftListView.getActivity());
        randomGiftListView.getRequestQueue().add(request);
    }
}
