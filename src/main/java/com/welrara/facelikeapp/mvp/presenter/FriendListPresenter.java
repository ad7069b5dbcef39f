/*
 * Requests the friend list by POST and delivers the Friend items parsed from data.list to the
 * view. Unlike most presenters here, it never shows the loading view itself. Both listeners still
 * hide it, so any loading state the caller set up is cleared when the request finishes.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.mvp.view.IFriendListView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FriendListPresenter {


    private IFriendListView friendListView;


    public FriendListPresenter(IFriendListView friendListView) {
        this.friendListView = friendListView;
    }


    // 获取好友列表
    public void getFriendList() {
        // The request uses the view's URL, parameters, activity and queue, all read when
        // getFriendList runs.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, friendListView.getFriendListPostUrl() , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Hiding happens before the is201 check, so the indicator is cleared even when the
                // response is rejected.
                friendListView.getBaseInterface().hideLoadingView();
                if(friendListView.getBaseInterface().is201(response, true)){
                    JSONObject object = response.optJSONObject("data");
                    int last_page = object.optInt("last_page" , 0);
                    List<Friend> codeList;
                    // 获取好友列表
                    codeList = new Gson().fromJson(object.optString("list", null),new TypeToken<ArrayList<Friend>>(){}.getType());
                    // A missing list field becomes a null string, which Gson returns as a null
                    // list, so the success callback can get null.
                    friendListView.getFriendListSuccess(codeList);

                }else{
                    friendListView.getFriendListFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                friendListView.getBaseInterface().hideLoadingView();
                friendListView.getFriendListFailed();
            }
        } , friendListView.getFriendListParams() , friendListView.getActivity());
        friendListView.getRequestQueue().add(request);
    }

}
