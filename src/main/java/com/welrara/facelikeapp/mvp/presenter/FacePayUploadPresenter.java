/*
 * Uploads face-pay data and passes the server's answer to an IFacePayUploadView: a list of Friend
 * entries and a single FaceInfo. This method never calls showLoadingView, yet it hides the loading
 * view in both callbacks, so any loading view shown before updateArface is dismissed when the
 * reply or error arrives. An accepted reply is parsed with two separate Gson calls. A rejected
 * reply and a Volley error both end in getAnsFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrara.facelikeapp.bean.FaceInfo;
import com.welrara.facelikeapp.bean.Friend;
import com.welrara.facelikeapp.mvp.view.IFacePayUploadView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FacePayUploadPresenter {

    private IFacePayUploadView arFaceUpdateView;

    public FacePayUploadPresenter(IFacePayUploadView arFaceUpdateView) {
        this.arFaceUpdateView = arFaceUpdateView;
    }

    public void updateArface() {
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, arFaceUpdateView.getFacePayuploadPostUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                arFaceUpdateView.getBaseInterface().hideLoadingView();
                if(arFaceUpdateView.getBaseInterface().is201(response,true)){
                    JSONObject jsonObject=response.optJSONObject("data");
                    // data.list is read as JSON text with a null default and parsed through a
                    // TypeToken into an ArrayList of Friend.
                    List<Friend> users=new Gson().fromJson(jsonObject.optString("list",null),new TypeToken<ArrayList<Friend>>(){}.getType());
                    // The faceinfo entry in the same data object is parsed on its own into a
                    // single FaceInfo, so both results come from one reply.
                    FaceInfo faceInfo=new Gson().fromJson(jsonObject.optString("faceinfo",null),FaceInfo.class);
                    arFaceUpdateView.getAnsSuccess(users,faceInfo);
                }else{
                    arFaceUpdateView.getAnsFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                arFaceUpdateView.getBaseInterface().hideLoadingView();
                arFaceUpdateView.getAnsFailed();
            }
        }, arFaceUpdateView.getFacePayuploadParams(), arFaceUpdateView.getActivity());
        arFaceUpdateView.getRequestQueue().add(jsonObjectRequest);
    }
}
