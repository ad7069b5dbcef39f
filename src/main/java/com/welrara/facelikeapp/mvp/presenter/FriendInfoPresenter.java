/*
 * Loads one friend's details by POST and passes a Friend built from the response's data field to
 * the view. The loading view is shown before queuing and hidden in both listeners. A response
 * rejected by is201 and a network error both reach userInfoFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.mvp.view.IFriendInfoView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class FriendInfoPresenter {
    private IFriendInfoView userInfoView;

    public FriendInfoPresenter(IFriendInfoView userInfoView) {
        this.userInfoView = userInfoView;
    }

    /**
     * 获取用户信息
     */
    public void userInfo() {
        userInfoView.getBaseInterface().showLoadingView(null ,  null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                userInfoView.getUserInfoPostUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                userInfoView.getBaseInterface().hideLoadingView();
                if (userInfoView.getBaseInterface().is201(response , true)) {
                    // optString yields the data value as text, with an object rendered as its
                    // JSON, which Gson then maps onto Friend. A missing data field gives an empty
                    // string, which Gson turns into null.
                    Friend friend = new Gson().fromJson(response.optString("data") , Friend.class);
                    userInfoView.userInfoSuccess(friend);
                } else {
                    userInfoView.userInfoFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                userInfoView.getBaseInterface().hideLoadingView();
                userInfoView.userInfoFailed();
            }
        } , userInfoView.getUserInfoParams() , userInfoView.getActivity());
        userInfoView.getRequestQueue().add(request);
    }
}
