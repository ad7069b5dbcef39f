/*
 * Loads district data with a parameterless POST and hands the parsed Area list to an
 * IDistrictDataListView. The loading view is shown before the request is queued. In the success
 * callback it is hidden only after the view has received the result. In the error callback it is
 * hidden first. A rejected reply and a transport error both end in getFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrara.facelikeapp.bean.Area;
import com.welrara.facelikeapp.mvp.view.IDistrictDataListView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DistrictDataListPresenter {

    private IDistrictDataListView districtDataListView;

    public DistrictDataListPresenter(IDistrictDataListView districtDataListView) {
        this.districtDataListView = districtDataListView;
    }

    public void getList() {
        districtDataListView.getBaseInterface().showLoadingView(null,null);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, districtDataListView.getDistrictDataPostUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (districtDataListView.getBaseInterface().is201(response, true)) {
                    // data is a JSON array here. It is turned back into text so Gson can build an
                    // ArrayList of Area through the TypeToken.
                    List<Area> areas = new Gson().fromJson(response.optJSONArray("data").toString(), new TypeToken<ArrayList<Area>>() {
                    }.getType());
                    districtDataListView.getSuccess(areas);
                }else{
                    districtDataListView.getFailed();
                }
                // Hiding comes last in this callback, so the loading view stays up while
                // getSuccess or getFailed runs, which is the reverse of the order in the error
                // path.
                districtDataListView.getBaseInterface().hideLoadingView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                districtDataListView.getBaseInterface().hideLoadingView();
                districtDataListView.getFailed();
            }
        }, null,districtDataListView.getActivity());
        districtDataListView.getRequestQueue().add(jsonObjectRequest);
    }
}
