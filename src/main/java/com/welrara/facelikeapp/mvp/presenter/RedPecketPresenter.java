/*
 * Loads the details of one red packet and returns them to the view together with the message they
 * belong to. getInfo shows the loading view and queues a POST built from the view's URL and
 * parameters. Either callback hides the loading view first, then calls getSuccess or getFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.welrara.facelikeapp.activity.home.pay.RedPacketInfoActivity;
import com.welrara.facelikeapp.mvp.view.IRedPecketView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

/**
 * @description 红包信息 表现层
 */

public class RedPecketPresenter {
    private IRedPecketView redPacketView;

    public RedPecketPresenter(IRedPecketView redPacketView) {
        this.redPacketView = redPacketView;
    }

    /**
     * messageExt is not part of the request. It is carried through the callback so getSuccess
     * receives it next to the parsed info.
     */
    public void getInfo(final TIMMessageExt messageExt) {
        redPacketView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                redPacketView.getIRedPecketPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        redPacketView.getBaseInterface().hideLoadingView();
                        if (redPacketView.getBaseInterface().is201(object, true)) {
                            JSONObject data = object.optJSONObject("data");
                            // The "data" object is turned back into JSON text so Gson can map it
                            // onto the nested RedPacketInfo class of RedPacketInfoActivity.
                            RedPacketInfoActivity.RedPacketInfo packetInfo =
                                    new Gson().fromJson(data.toString(), RedPacketInfoActivity.RedPacketInfo.class);
                            redPacketView.getSuccess(packetInfo, messageExt);
                        } else {
                            redPacketView.getFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A network or parse error from Volley ends the same way as a reply rejected
                    // by is201.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        redPacketView.getBaseInterface().hideLoadingView();
                        redPacketView.getFailed();
                    }
                },
                redPacketView.getIRedPecketParams(),
                redPacketView.getActivity());

        redPacketView.getRequestQueue().add(jsonObjectRequest);
    }
}
