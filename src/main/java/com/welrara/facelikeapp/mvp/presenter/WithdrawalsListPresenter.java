/*
 * Loads withdrawal records for a view, following the same steps as the wallet detail presenter.
 * getWithdrawals shows the loading view and queues a POST on the view's request queue, built from
 * the view's URL, params and activity. On reply the loading view is hidden first, then the view
 * gets either a parsed WithdrawalsBean list or a failure call.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrara.facelikeapp.bean.WithdrawalsBean;
import com.welrara.facelikeapp.mvp.view.IWithdrawalsListView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 提现列表
 */

public class WithdrawalsListPresenter {
    private IWithdrawalsListView withdrawalsListView;

    public WithdrawalsListPresenter(IWithdrawalsListView withdrawalsListView) {
        this.withdrawalsListView = withdrawalsListView;
    }

    /**
     * Returns once the request is queued; the result arrives later on one of the listeners.
     */
    public void getWithdrawals() {
        withdrawalsListView.getBaseInterface().showLoadingView(null, null);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                withdrawalsListView.getWithdrawalsPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        withdrawalsListView.getBaseInterface().hideLoadingView();
                        if (withdrawalsListView.getBaseInterface().is201(jsonObject, true)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // A missing or non-object "data" is treated as an empty result, not as
                            // an error.
                            if (data == null) {
                                withdrawalsListView.getWithdrawalsSuccess(new ArrayList<WithdrawalsBean>());
                                return;
                            }
                            int lastPage = data.optInt("last_page", 0);
                            // Gson parses the "list" string; if "list" is absent, optString gives
                            // null and the view is passed null.
                            List<WithdrawalsBean> list = new Gson().fromJson(data.optString("list", null), new TypeToken<ArrayList<WithdrawalsBean>>() {
                            }.getType());
                            withdrawalsListView.getWithdrawalsSuccess(list);
                        } else {
                            withdrawalsListView.getWithdrawalsFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Any request error ends in getWithdrawalsFailed, and the detail in
                        // volleyError is not passed on.
                        withdrawalsListView.getBaseInterface().hideLoadingView();
                        withdrawalsListView.getWithdrawalsFailed();
                    }
                },
                withdrawalsListView.getWithdrawalsParams(),
                withdrawalsListView.getActivity()
        );
        withdrawalsListView.getRequestQueue().add(jsonObjectRequest);
    }

}
