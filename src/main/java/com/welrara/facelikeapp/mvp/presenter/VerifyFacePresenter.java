/*
 * Posts a face-verification request to the view's URL with no params, while the loader is shown.
 * On a reply accepted by the view's is201 check, it passes the integer data.istrue to
 * getVerifySuccess. A rejected reply or a Volley error calls getVerifyFailed, and both callbacks
 * hide the loader first.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IVerifyFaceView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class VerifyFacePresenter {
    /**
     * Supplies URL, activity and queue, and receives the result calls.
     */
    private IVerifyFaceView verifyFaceView;

    public VerifyFacePresenter(IVerifyFaceView verifyFaceView){
        this.verifyFaceView = verifyFaceView;
    }

    public void verifyFace(){
        verifyFaceView.getBaseInterface().showLoadingView(null, null);
        // The params slot below is null, so the view contributes no request parameters.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                verifyFaceView.getVerifyFacePostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        verifyFaceView.getBaseInterface().hideLoadingView();
                        if(verifyFaceView.getBaseInterface().is201(response, true)){
                            // The value is read from the nested "data" object. A missing or
                            // non-numeric istrue becomes 0, and the raw integer is forwarded
                            // without interpretation.
                            int istrue = response.optJSONObject("data").optInt("istrue", 0);
                            verifyFaceView.getVerifySuccess(istrue);
                        }else{
                            verifyFaceView.getVerifyFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        verifyFaceView.getBaseInterface().hideLoadingView();
                        // Network and HTTP errors report like a rejected reply.
                        verifyFaceView.getVerifyFailed();
                    }
                },
                null,
                verifyFaceView.getActivity()
        );
        verifyFaceView.getRequestQueue().add(request);
    }
}
