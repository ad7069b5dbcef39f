/*
 * Fetches wallet detail records for a view and hands them back as a parsed list. The view is both
 * source and sink: it supplies the POST URL, form params, activity and request queue, and it
 * receives the outcome. getWalletDetailed shows the loading view, then builds a JsonObjectRequest
 * and queues it. Later, the response or error listener hides the loading view first and then calls
 * the view's success or failed method.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrara.facelikeapp.bean.WalletDetailed;
import com.welrara.facelikeapp.mvp.view.IWalletDetailedListView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WalletDetailedListPresenter {
    private IWalletDetailedListView walletDetailedListView;

    public WalletDetailedListPresenter(IWalletDetailedListView walletDetailedListView) {
        this.walletDetailedListView = walletDetailedListView;
    }

    /**
     * Returns as soon as the request is queued, and each call sends a new request, so calling
     * again before a reply can produce several callbacks.
     */
    public void getWalletDetailed() {
        walletDetailedListView.getBaseInterface().showLoadingView(null, null);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                walletDetailedListView.getWalletDetailedPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        walletDetailedListView.getBaseInterface().hideLoadingView();
                        // Only a body that is201 accepts is parsed; any other body is reported
                        // through getWalletDetailedFailed.
                        if (walletDetailedListView.getBaseInterface().is201(jsonObject, true)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // optJSONObject gives null when "data" is absent or is not an object,
                            // and that case counts as success with an empty list.
                            if (data == null) {
                                walletDetailedListView.getWalletDetailedSuccess(new ArrayList<WalletDetailed>());
                                return;
                            }
                            int lastPage = data.optInt("last_page", 0);
                            // Gson parses the "list" string into WalletDetailed objects; when
                            // "list" is absent, optString returns null and Gson returns null, so
                            // the view gets null.
                            List<WalletDetailed> list = new Gson().fromJson(data.optString("list", null), new TypeToken<ArrayList<WalletDetailed>>() {
                            }.getType());
                            walletDetailedListView.getWalletDetailedSuccess(list);
                        } else {
                            walletDetailedListView.getWalletDetailedFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        walletDetailedListView.getBaseInterface().hideLoadingView();
                        walletDetailedListView.getWalletDetailedFailed();
                    }
                },
                walletDetailedListView.getWalletDetailedParams(),
                walletDetailedListView.getActivity()
        );
        walletDetailedListView.getRequestQueue().add(jsonObjectRequest);
    }

}
