/*
 * Posts to the view's password-verification URL with no params, while the loader is shown. On a
 * reply accepted by the view's is201 check, it passes the integer data.status to
 * getPasswordSuccess. A rejected reply or a Volley error calls getPasswordFailed, and both
 * callbacks hide the loader first.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IVerifyPasswordView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class VerifyPasswordPresenter {
    /**
     * Supplies URL, activity and queue, and receives the outcome.
     */
    private IVerifyPasswordView verifyPasswordView;

    public VerifyPasswordPresenter(IVerifyPasswordView verifyPasswordView){
        this.verifyPasswordView = verifyPasswordView;
    }

    /**
     * Despite the method name, it posts to getVerifyPasswordPostUrl and reports through the
     * password callbacks.
     */
    public void verifyFace(){
        verifyPasswordView.getBaseInterface().showLoadingView(null, null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                verifyPasswordView.getVerifyPasswordPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        verifyPasswordView.getBaseInterface().hideLoadingView();
                        if(verifyPasswordView.getBaseInterface().is201(response, true)){
                            // status comes from inside "data". When the key is absent or not
                            // numeric it defaults to 0, and the number is forwarded unchanged.
                            int status = response.optJSONObject("data").optInt("status", 0);
                            verifyPasswordView.getPasswordSuccess(status);
                        }else{
                            verifyPasswordView.getPasswordFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        verifyPasswordView.getBaseInterface().hideLoadingView();
                        // Transport errors share the failure call with rejected replies.
                        verifyPasswordView.getPasswordFailed();
                    }
                },
                null,
                verifyPasswordView.getActivity()
        );
        verifyPasswordView.getRequestQueue().add(request);
    }
}
