/*
 * Fetches a list of tags by posting the view's params to its URL. In an accepted reply the tags
 * sit one level down, in data.list. A reply accepted by the view's is201 check yields a list for
 * getUserTagSuccess. A rejected reply or a Volley error calls getUserTagFailed. The loader is
 * shown before the request is queued and hidden in each callback.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrara.facelikeapp.bean.Tag;
import com.welrara.facelikeapp.mvp.view.IUserTagListView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserTagListPresenter {
    /**
     * Supplies URL, params, activity and queue, and receives the list or the failure.
     */
    private IUserTagListView userTagListView;

    public UserTagListPresenter(IUserTagListView userTagListView){
        this.userTagListView = userTagListView;
    }

    /**
     * Asynchronous. It only queues the request, and the listeners report the outcome.
     */
    public void getTagList(){
        userTagListView.getBaseInterface().showLoadingView(null, null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                userTagListView.getUserTagPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        userTagListView.getBaseInterface().hideLoadingView();
                        if(userTagListView.getBaseInterface().is201(response, true)){
                            // optJSONObject returns null when "data" is absent or is not an
                            // object. That case yields an empty list rather than a failure.
                            JSONObject jsonObject = response.optJSONObject("data");
                            List<Tag> list = jsonObject == null ? new ArrayList<Tag>()
                                    : new Gson().<List<Tag>>fromJson(jsonObject.optString("list", null), new TypeToken<ArrayList<Tag>>() {}.getType());
                            userTagListView.getUserTagSuccess(list);
                        }else{
                            userTagListView.getUserTagFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        userTagListView.getBaseInterface().hideLoadingView();
                        // Transport errors take the same failure path as a rejected reply.
                        userTagListView.getUserTagFailed();
                    }
                },
                userTagListView.getUserTagParams(),
                userTagListView.getActivity()
        );
        userTagListView.getRequestQueue().add(request);
    }
}
