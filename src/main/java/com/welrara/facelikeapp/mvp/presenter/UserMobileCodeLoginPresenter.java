/*
 * Logs in with a mobile number and verification code by posting the view's params to its login
 * URL. A reply accepted by the view's is201 check is parsed from its "data" field into a User and
 * passed to loginSuccess. A rejected reply or a Volley error calls loginFailed. The loader is
 * shown before queueing and hidden at the start of each callback.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.mvp.view.IUserMobileCodeLoginView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class UserMobileCodeLoginPresenter {
    /**
     * Source of URL, params, activity and queue, and target of the result calls.
     */
    private IUserMobileCodeLoginView userMobileCodeLoginView;

    public UserMobileCodeLoginPresenter(IUserMobileCodeLoginView userMobileCodeLoginView){
        this.userMobileCodeLoginView = userMobileCodeLoginView;
    }

    /**
     * Returns as soon as the request is queued. The result comes back through the listeners below.
     */
    public void login(){
        userMobileCodeLoginView.getBaseInterface().showLoadingView(null, null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                userMobileCodeLoginView.getMobileCodeLoginPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        userMobileCodeLoginView.getBaseInterface().hideLoadingView();
                        if(userMobileCodeLoginView.getBaseInterface().is201(response, true)){
                            // Unlike the other login flows, no server message is toasted here. A
                            // missing "data" field becomes "" and Gson returns null for it, so
                            // loginSuccess may get null.
                            User user = new Gson().fromJson(response.optString("data"), User.class);
                            userMobileCodeLoginView.loginSuccess(user);
                        }else{
                            userMobileCodeLoginView.loginFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        userMobileCodeLoginView.getBaseInterface().hideLoadingView();
                        // Network and HTTP errors share the failure callback with replies rejected
                        // by is201.
                        userMobileCodeLoginView.loginFailed();
                    }
                },
                userMobileCodeLoginView.getMobileCodeLoginParams(),
                userMobileCodeLoginView.getActivity()
        );
        userMobileCodeLoginView.getRequestQueue().add(request);
    }
}
