/*
 * Sends a gift and passes the server's is_friend flag to the view as a boolean. sendGift shows the
 * loading view and queues a POST built from the view's URL, parameters and activity. Each callback
 * hides the loading view, then calls sendGiftSuccess with the flag or sendGiftFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.ISendGiftView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

/**
 * @description 赠送礼物 表现层
 */

public class SendGiftPresenter {

    private ISendGiftView sendGiftView;

    public SendGiftPresenter(ISendGiftView sendGiftView) {
        this.sendGiftView = sendGiftView;
    }

    public void sendGift() {
        sendGiftView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                sendGiftView.getSendGiftPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        sendGiftView.getBaseInterface().hideLoadingView();
                        if (sendGiftView.getBaseInterface().is201(object, true)) {
                            // is_friend starts at 0, so a reply without the field reports false.
                            // Only exactly 1 yields true; a value such as 2 also gives false.
                            int is_friend = 0;
                            try {
                                JSONObject data = object.optJSONObject("data");
                                is_friend = data.optInt("is_friend", 0);
                            }catch (Exception e){
                                // a missing "data" object leaves is_friend at 0
                            }
                            sendGiftView.sendGiftSuccess(is_friend == 1);
                        } else {
                            sendGiftView.sendGiftFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A Volley failure never reaches the is_friend logic. It only hides the
                    // loading view and reports sendGiftFailed.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        sendGiftView.getBaseInterface().hideLoadingView();
                        sendGiftView.sendGiftFailed();
                    }
                },
                sendGiftView.getSendGiftParams(),
                sendGiftView.getActivity());

        sendGiftView.getRequestQueue().add(jsonObjectRequest);
    }
}
