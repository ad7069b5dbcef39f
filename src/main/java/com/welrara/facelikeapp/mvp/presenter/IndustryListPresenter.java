/*
 * Loads a list of industry names as plain strings with a POST to the view's industry URL, without
 * a parameter map. If the reply passes is201, Gson turns its "data" array into a List<String>,
 * which is handed to getSuccess. A rejected reply or a Volley error calls getFailed instead. The
 * loading view is shown before the request goes out and hidden first in both callbacks.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrara.facelikeapp.mvp.view.IndustryListView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IndustryListPresenter {
    private IndustryListView industryListView;

    public IndustryListPresenter(IndustryListView industryListView) {
        this.industryListView = industryListView;
    }

    public void getList(){
        industryListView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, industryListView.getIndustryPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        industryListView.getBaseInterface().hideLoadingView();
                        if (industryListView.getBaseInterface().is201(response, true)) {
                            // The array is written back to text so that Gson can parse it. The
                            // anonymous TypeToken subclass keeps the ArrayList<String> element
                            // type, which a plain class literal would lose to erasure. For
                            // example, data of ["a","b"] yields a list of those two strings.
                            List<String> list = new Gson().fromJson(response.optJSONArray("data").toString(), new TypeToken<ArrayList<String>>(){}.getType());
                            industryListView.getSuccess(list);
                        } else {
                            industryListView.getFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                industryListView.getBaseInterface().hideLoadingView();
                industryListView.getFailed();
            }
        }, null, industryListView.getActivity());
        // The request is queued here, and the view gets its answer later through getSuccess or
        // getFailed.
        industryListView.getRequestQueue().add(jsonObjectRequest);
    }
}
