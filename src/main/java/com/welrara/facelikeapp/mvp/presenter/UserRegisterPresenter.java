/*
 * Posts the view's registration params and turns an accepted reply into a User for
 * registerSuccess. The User comes from one of two shapes: a top-level reg_token, or a full user
 * object in "data". A reply rejected by the view's is201 check, or a Volley error, calls
 * registerFailed. The loader is shown before the request is queued and hidden in each callback.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.mvp.view.IUserRegisterView;
import com.welrara.facelikeapp.util.StrUtil;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class UserRegisterPresenter {
    /**
     * Provides URL, params, activity and queue, and receives the outcome.
     */
    private IUserRegisterView userRegisterView;

    public UserRegisterPresenter(IUserRegisterView userRegisterView){
        this.userRegisterView = userRegisterView;
    }

    /**
     * Asynchronous. It only queues the request, and both listeners hide the loader before
     * reporting.
     */
    public void register(){
        userRegisterView.getBaseInterface().showLoadingView(null, null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                userRegisterView.getRegisterPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        userRegisterView.getBaseInterface().hideLoadingView();
                        if(userRegisterView.getBaseInterface().is201(response, true)){
                            User user;
                            // The reg_token branch wins whenever StrUtil.isEmpty rejects the
                            // token's value. In that case "data" is ignored entirely. optString
                            // with a null fallback returns null when the key is absent.
                            if(!StrUtil.isEmpty(response.optString("reg_token", null))) {
                                user = new User();
                                // This branch is entered only with a token present, so the ""
                                // fallback does not apply here. The resulting User has no fields
                                // set other than reg_token.
                                user.setReg_token(response.optString("reg_token", ""));
                            }else{
                                // Without a token, the whole User is read from "data". A missing
                                // "data" field gives "" and so a null User.
                                user = new Gson().fromJson(response.optString("data"), User.class);
                            }
                            userRegisterView.registerSuccess(user);
                        }else{
                            userRegisterView.registerFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        userRegisterView.getBaseInterface().hideLoadingView();
                        userRegisterView.registerFailed();
                    }
                },
                userRegisterView.getRegisterParams(),
                userRegisterView.getActivity()
        );
        userRegisterView.getRequestQueue().add(request);
    }
}
