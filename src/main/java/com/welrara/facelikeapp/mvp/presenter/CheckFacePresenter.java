/*
 * Sends a face-verification request and reports the server's verdict to an ICheckFaceView. A
 * loading view is shown before the request is queued and hidden at the start of both callbacks.
 * The caller's type value is captured by the listener and returned with the result, so a view that
 * starts several kinds of check can tell which one answered.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.ICheckFaceView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class CheckFacePresenter {

    private ICheckFaceView verifyFaceView;


    public CheckFacePresenter(ICheckFaceView verifyFaceView) {
        this.verifyFaceView = verifyFaceView;
    }

    /**
     * Shorthand that verifies with type 0.
     */
    public void verifyFace(){
        verifyFace(0);
    }

    public void verifyFace(final int type) {
        verifyFaceView.getBaseInterface().showLoadingView(null,null);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, verifyFaceView.getVerifyFacePostUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                verifyFaceView.getBaseInterface().hideLoadingView();
                if (verifyFaceView.getBaseInterface().is201(response, true)) {
                    JSONObject jsonObject=response.optJSONObject("data");
                    // A missing istrue key yields 0, and the raw int goes to the view without
                    // being interpreted here.
                    int result=jsonObject.optInt("istrue",0);
                    verifyFaceView.getVerifySuccess(result,type);
                } else {
                    verifyFaceView.getVerifyFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                verifyFaceView.getBaseInterface().hideLoadingView();
                verifyFaceView.getVerifyFailed();
            }
        },null,verifyFaceView.getActivity());
        verifyFaceView.getRequestQueue().add(jsonObjectRequest);
    }
}
