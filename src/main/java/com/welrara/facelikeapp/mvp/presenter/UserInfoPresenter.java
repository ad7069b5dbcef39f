/*
 * Fetches a user profile and returns it as a User. userInfo queues a POST from the view's URL,
 * parameters and activity. The success callback parses "data" with Gson and calls userInfoSuccess,
 * and every other outcome calls userInfoFailed. Both callbacks hide the loading view, although
 * userInfo shows none itself.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.mvp.view.IUserInfoView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class UserInfoPresenter {
    private IUserInfoView userInfoView;

    public UserInfoPresenter(IUserInfoView userInfoView) {
        this.userInfoView = userInfoView;
    }

    public void userInfo() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                userInfoView.getUserInfoPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        userInfoView.getBaseInterface().hideLoadingView();
                        if (userInfoView.getBaseInterface().is201(object, true)) {
                            // A missing "data" key gives optString's empty string, which Gson
                            // turns into null, so userInfoSuccess can receive a null User.
                            User user = new Gson().fromJson(object.optString("data"), User.class);

                            userInfoView.userInfoSuccess(user);
                        } else {
                            userInfoView.userInfoFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network and parse errors from Volley are treated the same as a reply
                    // rejected by is201.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        userInfoView.getBaseInterface().hideLoadingView();
                        userInfoView.userInfoFailed();
                    }
                },
                userInfoView.getUserInfoParams(),
                userInfoView.getActivity());

        userInfoView.getRequestQueue().add(jsonObjectRequest);
    }
}
