/*
 * Asks the server for a verification code by posting the view's params to its URL while the loader
 * is shown. On a reply accepted by the view's is201 check, it toasts the server "msg" and passes
 * the reply's integer "time" to getVerifyCodeSuccess. A rejected reply or a Volley error calls
 * getVerifyCodeFailed, and both callbacks hide the loader first.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IVerifyCodeView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class VerifyCodePresenter {
    /**
     * Supplies the request inputs and receives the success value or the failure call.
     */
    private IVerifyCodeView verifyCodeView;

    public VerifyCodePresenter(IVerifyCodeView verifyCodeView){
        this.verifyCodeView = verifyCodeView;
    }

    /**
     * Queues the request and returns immediately. The listeners handle the reply.
     */
    public void getVerifyCode(){
        verifyCodeView.getBaseInterface().showLoadingView(null, null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                verifyCodeView.getVerifyCodePostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        verifyCodeView.getBaseInterface().hideLoadingView();
                        if(verifyCodeView.getBaseInterface().is201(response, true)){
                            //返回验证码
                            verifyCodeView.getBaseInterface().showToastMsgShort(response.optString("msg"));
                            // "time" is read from the top level of the reply, not from "data". A
                            // reply with "time": 60 passes 60, and a missing or non-numeric value
                            // passes 0.
                            verifyCodeView.getVerifyCodeSuccess(response.optInt("time", 0));
                        }else{
                            //验证码失败
                            verifyCodeView.getVerifyCodeFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        verifyCodeView.getBaseInterface().hideLoadingView();
                        // A transport failure calls the same failure method as a rejected reply.
                        verifyCodeView.getVerifyCodeFailed();
                    }
                },
                verifyCodeView.getVerifyCodeParams(),
                verifyCodeView.getActivity()
        );
        verifyCodeView.getRequestQueue().add(request);
    }
}
