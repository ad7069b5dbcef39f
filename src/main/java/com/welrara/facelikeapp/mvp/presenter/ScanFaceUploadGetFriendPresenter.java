/*
 * Uploads a face and receives matching friends plus face details. updateArface queues a POST built
 * from the view's URL, parameters and activity. The success callback parses "list" into Friend
 * objects and "faceinfo" into FaceInfo and passes both to uploadSuccess. A rejected reply or a
 * Volley error ends in uploadFailed. Both callbacks hide the loading view even though updateArface
 * shows none itself.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrara.facelikeapp.bean.FaceInfo;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.mvp.view.IScanFaceUploadGetFriendView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @description 上传AR脸等操作 表现层
 */

public class ScanFaceUploadGetFriendPresenter {

    private IScanFaceUploadGetFriendView arFaceUpdateView;

    public ScanFaceUploadGetFriendPresenter(IScanFaceUploadGetFriendView arFaceUpdateView) {
        this.arFaceUpdateView = arFaceUpdateView;
    }

    public void updateArface() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                arFaceUpdateView.getArFaceUploadPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        arFaceUpdateView.getBaseInterface().hideLoadingView();
                        if (arFaceUpdateView.getBaseInterface().is201(object, true)) {
                            JSONObject data = object.optJSONObject("data");
                            // The anonymous TypeToken subclass keeps the generic type
                            // ArrayList<Friend>, which erasure would otherwise drop, so Gson
                            // builds Friend objects instead of maps. If "list" is absent,
                            // optString returns the given null default and Gson returns null, so
                            // friendList may be null.
                            List<Friend> friendList = new Gson().fromJson(data.optString("list", null), new TypeToken<ArrayList<Friend>>(){}.getType());
                            // faceInfo likewise becomes null when "faceinfo" is missing, so
                            // uploadSuccess can receive null for either argument.
                            FaceInfo faceInfo = new Gson().fromJson(data.optString("faceinfo", null), FaceInfo.class);
                            arFaceUpdateView.uploadSuccess(friendList, faceInfo);
                        } else {
                            arFaceUpdateView.uploadFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        arFaceUpdateView.getBaseInterface().hideLoadingView();
                        arFaceUpdateView.uploadFailed();
                    }
                },
                arFaceUpdateView.getArFaceUploadParams(),
                arFaceUpdateView.getActivity());

        arFaceUpdateView.getRequestQueue().add(jsonObjectRequest);
    }
}
