/*
 * Fetches the list of tag categories by posting the view's params to its URL. A reply accepted by
 * the view's is201 check has its "data" array parsed into TagCate objects for
 * getUserTagCateSuccess. A rejected reply or a Volley error calls getUserTagCateFailed. The loader
 * is shown before the request is queued and hidden at the start of each callback.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrara.facelikeapp.bean.TagCate;
import com.welrara.facelikeapp.mvp.view.IUserTagCateListView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserTagCateListPresenter {
    /**
     * The field name says tag list, but the type is the category view. It supplies URL, params,
     * activity and queue.
     */
    private IUserTagCateListView userTagListView;

    public UserTagCateListPresenter(IUserTagCateListView userTagListView){
        this.userTagListView = userTagListView;
    }

    /**
     * Returns after queueing. The result arrives asynchronously through the listeners.
     */
    public void getTagCateList(){
        userTagListView.getBaseInterface().showLoadingView(null, null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                userTagListView.getUserTagCatePostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        userTagListView.getBaseInterface().hideLoadingView();
                        if(userTagListView.getBaseInterface().is201(response, true)){
                            // The anonymous TypeToken subclass keeps the generic
                            // ArrayList<TagCate> type that erasure would otherwise drop, so Gson
                            // builds TagCate elements. A missing "data" field gives "" and
                            // therefore a null list.
                            List<TagCate> list = new Gson().fromJson(response.optString("data"), new TypeToken<ArrayList<TagCate>>() {}.getType());
                            userTagListView.getUserTagCateSuccess(list);
                        }else{
                            userTagListView.getUserTagCateFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        userTagListView.getBaseInterface().hideLoadingView();
                        // Network or HTTP errors share this failure call with rejected replies.
                        userTagListView.getUserTagCateFailed();
                    }
                },
                userTagListView.getUserTagCateParams(),
                userTagListView.getActivity()
        );
        userTagListView.getRequestQueue().add(request);
    }
}
