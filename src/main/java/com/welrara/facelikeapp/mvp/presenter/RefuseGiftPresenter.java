/*
 * Sends a refuse-gift request and reports the outcome to the view. onRefuse shows the loading view
 * and queues a POST whose URL, parameters and activity come from the view. Each callback hides the
 * loading view before calling refuseSuccess or refuseFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IRefuseGiftView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

/**
 * @description 拒绝礼物 表现层
 */

public class RefuseGiftPresenter {

    private IRefuseGiftView refuseGiftView;

    public RefuseGiftPresenter(IRefuseGiftView refuseGiftView) {
        this.refuseGiftView = refuseGiftView;
    }

    public void onRefuse() {
        refuseGiftView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                refuseGiftView.getRefuseGiftPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        refuseGiftView.getBaseInterface().hideLoadingView();
                        // On an accepted reply, the server's "msg" text is shown as a short toast,
                        // then refuseSuccess runs. No part of "data" is read.
                        if (refuseGiftView.getBaseInterface().is201(object, true)) {
                            refuseGiftView.getBaseInterface().showToastMsgShort(object.optString("msg"));
                            refuseGiftView.refuseSuccess();
                        } else {
                            refuseGiftView.refuseFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A Volley error carries no server message, so after the loading view is
                    // hidden only refuseFailed is called.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        refuseGiftView.getBaseInterface().hideLoadingView();
                        refuseGiftView.refuseFailed();
                    }
                },
                refuseGiftView.getRefuseGiftParams(),
                refuseGiftView.getActivity());

        refuseGiftView.getRequestQueue().add(jsonObjectRequest);
    }
}
