/*
 * Fetches a single background image path by POST and returns its photo_path to the view. No
 * request parameters are sent. The presenter shows the loading view and queues the request. Both
 * listeners hide the loading view before choosing GetBGimgSuccess or GetBGimgFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IGetBGimgView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class GetBgimgPresenter {
    private IGetBGimgView getBgimgView;

    public GetBgimgPresenter(IGetBGimgView getBgimgView) {
        this.getBgimgView = getBgimgView;
    }

    /**
     * 获取个性名片背景
     */
    public void verifyFace() {
        getBgimgView.getBaseInterface().showLoadingView(null ,  null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                getBgimgView.getGetBGimgPostUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                getBgimgView.getBaseInterface().hideLoadingView();
                if (getBgimgView.getBaseInterface().is201(response , true)) {
                    JSONObject data = response.optJSONObject("data");
                    // A missing photo_path yields an empty string rather than null, so the view
                    // receives "" when there is no path. data itself must be present as an object
                    // on this path.
                    String imageUrl = data.optString("photo_path", "");
                    getBgimgView.GetBGimgSuccess(imageUrl);
                } else {
                    getBgimgView.GetBGimgFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getBgimgView.getBaseInterface().hideLoadingView();
                getBgimgView.GetBGimgFailed();
            }
        } , null , getBgimgView.getActivity());
        getBgimgView.getRequestQueue().add(request);
    }
}
