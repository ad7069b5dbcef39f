/*
 * Asks the server whether an app update exists and passes the parsed AppUpdateInfo to an
 * ICheckAppUpdateView. Unlike the other presenters here, this one shows and hides no loading view,
 * so the check gives no visual progress. An accepted reply is mapped with Gson. A rejected reply
 * and a Volley error both end in checkFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welrara.facelikeapp.bean.AppUpdateInfo;
import com.welrara.facelikeapp.mvp.view.ICheckAppUpdateView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class CheckAppUpdatePresenter {

    private ICheckAppUpdateView checkAppUpdateView;

    public CheckAppUpdatePresenter(ICheckAppUpdateView checkAppUpdateView) {
        this.checkAppUpdateView = checkAppUpdateView;
    }

    public void check() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, checkAppUpdateView.getCheckUpdatePostUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (checkAppUpdateView.getBaseInterface().is201(response, true)) {
                    // The data field is read back as a string and mapped onto a single
                    // AppUpdateInfo object, not onto a list.
                    AppUpdateInfo appUpdateInfo = new Gson().fromJson(response.optString("data"), AppUpdateInfo.class);
                    checkAppUpdateView.checkSuccess(appUpdateInfo);
                } else {
                    checkAppUpdateView.checkFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkAppUpdateView.checkFailed();
            }
        }, checkAppUpdateView.getCheckUpdateParams(), checkAppUpdateView.getActivity());
        checkAppUpdateView.getRequestQueue().add(jsonObjectRequest);
    }
}
