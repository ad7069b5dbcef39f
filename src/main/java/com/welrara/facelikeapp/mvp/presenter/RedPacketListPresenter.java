/*
 * Fetches red packet records and hands the parsed result to the view. getBillList shows the
 * loading view and posts the view's URL and parameters through the view's request queue. Each
 * callback hides the loading view before calling getListSuccess or getListFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welrara.facelikeapp.bean.RedPacketListInfo;
import com.welrara.facelikeapp.mvp.view.IRedPacketListView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

/**
 * @description 红包流水 表现层
 */

public class RedPacketListPresenter {
    private IRedPacketListView listView;

    public RedPacketListPresenter(IRedPacketListView listView) {
        this.listView = listView;
    }

    /**
     * isMore and isSend are not sent to the server. They are only captured and passed back to
     * getListSuccess unchanged.
     */
    public void getBillList(final boolean isMore, final boolean isSend) {
        listView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                listView.getListPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        listView.getBaseInterface().hideLoadingView();
                        if (listView.getBaseInterface().is201(object, true)) {
                            // The "data" value is read as a string and parsed by Gson into
                            // RedPacketListInfo. If "data" is absent, optString yields an empty
                            // string and Gson returns null, so info can reach the view as null.
                            RedPacketListInfo info = new Gson().fromJson(object.optString("data"), RedPacketListInfo.class);
                            listView.getListSuccess(info, isMore, isSend);
                        } else {
                            listView.getListFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listView.getBaseInterface().hideLoadingView();
                        listView.getListFailed();
                    }
                },
                listView.getListParams(),
                listView.getActivity());

        listView.getRequestQueue().add(jsonObjectRequest);
    }
}
