/*
 * Posts the view's password-reset params to its URL while the loader is shown. On a reply accepted
 * by the view's is201 check, it toasts the server "msg" and then calls resetSuccess, with a User
 * only when "data" holds a value. A rejected reply or a Volley error calls resetFailed, and both
 * callbacks hide the loader first.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.mvp.view.IUserResetPasswdView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class UserResetPasswdPresenter {
    /**
     * Supplies the request inputs and receives the result calls.
     */
    private IUserResetPasswdView userResetPasswdView;

    public UserResetPasswdPresenter(IUserResetPasswdView userResetPasswdView){
        this.userResetPasswdView = userResetPasswdView;
    }

    /**
     * Queues the request and returns. Everything after that happens in the listeners.
     */
    public void resetPasswd(){
        userResetPasswdView.getBaseInterface().showLoadingView(null, null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                userResetPasswdView.getResetPasswdPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        userResetPasswdView.getBaseInterface().hideLoadingView();
                        if(userResetPasswdView.getBaseInterface().is201(response, true)){
                            // The message is shown for every accepted reply, whether or not it
                            // carries user data.
                            userResetPasswdView.getBaseInterface().showToastMsgShort(response.optString("msg"));
                            User user = null;
                            // isNull is true both for a missing key and for an explicit JSON null.
                            // In either case user stays null and resetSuccess receives null, so
                            // the view must accept a null User.
                            if(!response.isNull("data")){
                                user = new Gson().fromJson(response.optString("data"), User.class);
                            }
                            userResetPasswdView.resetSuccess(user);
                        }else{
                            userResetPasswdView.resetFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        userResetPasswdView.getBaseInterface().hideLoadingView();
                        // A transport failure reports the same way as a rejected reply.
                        userResetPasswdView.resetFailed();
                    }
                },
                userResetPasswdView.getResetPasswdParams(),
                userResetPasswdView.getActivity()
        );
        userResetPasswdView.getRequestQueue().add(request);
    }
}
