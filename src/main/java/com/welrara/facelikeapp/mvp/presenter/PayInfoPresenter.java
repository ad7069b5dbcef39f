/*
 * Loads a single OrderInfo record with a POST to the info URL that the view supplies, using the
 * view's parameters. The view is the generic IGetInfoView, typed to OrderInfo. If the reply passes
 * is201, Gson maps the "data" text onto an OrderInfo and passes it to getInfoSuccess. A rejected
 * reply or a Volley error calls getInfoFailed. A loading view covers the wait and is hidden first
 * in each callback.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welrara.facelikeapp.bean.OrderInfo;
import com.welrara.facelikeapp.mvp.view.IGetInfoView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class PayInfoPresenter {

    /**
     * The view supplies the URL, parameters, activity and queue, and it receives the OrderInfo
     * result or the failure.
     */
    private IGetInfoView<OrderInfo> photoWallView;

    public PayInfoPresenter(IGetInfoView<OrderInfo> photoWallView) {
        this.photoWallView = photoWallView;
    }

    public void getFriendInfomation() {
        photoWallView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, photoWallView.getInfoPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        photoWallView.getBaseInterface().hideLoadingView();
                        if (photoWallView.getBaseInterface().is201(response, true)) {
                            // optString returns the "data" value as JSON text, and Gson binds that
                            // text onto the fields of an OrderInfo.
                            OrderInfo orderInfo = new Gson().fromJson(response.optString("data"), OrderInfo.class);
                            // The second argument passed to getInfoSuccess is always 0 from this
                            // presenter.
                            photoWallView.getInfoSuccess(orderInfo, 0);
                        } else {
                            photoWallView.getInfoFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                photoWallView.getBaseInterface().hideLoadingView();
                photoWallView.getInfoFailed();
            }
        }, photoWallView.getInfoParams(), photoWallView.getActivity());
        // The request is only queued here, and the result reaches the view later through a
        // listener.
        photoWallView.getRequestQueue().add(jsonObjectRequest);
    }
}
