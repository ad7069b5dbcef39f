/*
 * Fetches the coin list with a parameterless POST and hands the parsed Coins objects to an
 * ICoinsListView. The loading view is shown before the request is queued and hidden first in both
 * the success and error callbacks. A rejected reply and a transport error both end in
 * getCoinsListFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrara.facelikeapp.bean.Coins;
import com.welrara.facelikeapp.mvp.view.ICoinsListView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CoinsListPresenter {

    private ICoinsListView coinsListView;

    public CoinsListPresenter(ICoinsListView coinsListView) {
        this.coinsListView = coinsListView;
    }

    public void getCoinsList() {
        coinsListView.getBaseInterface().showLoadingView(null,null);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, coinsListView.getCoinsListPostUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                coinsListView.getBaseInterface().hideLoadingView();
                if(coinsListView.getBaseInterface().is201(response,true)){
                    // Here data is itself a JSON array, not an object with a list field. It is
                    // turned back into text so Gson can parse it with a TypeToken into an
                    // ArrayList of Coins.
                    List<Coins> coinses=new Gson().fromJson(response.optJSONArray("data").toString(),new TypeToken<ArrayList<Coins>>(){}.getType());
                    coinsListView.getCoinsListSuccess(coinses);
                }else{
                    coinsListView.getCoinsListFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                coinsListView.getBaseInterface().hideLoadingView();
                coinsListView.getCoinsListFailed();
            }
        },null,coinsListView.getActivity());
        coinsListView.getRequestQueue().add(jsonObjectRequest);
    }
}
