/*
 * Performs the init POST for an IAppInitView and passes the deviceid string found in the
 * response's data object to initSuccess. The view supplies the URL, the parameters, the Activity
 * and the queue, and a loading dialog spans the request and is hidden in both listeners. Three
 * cases end in initFailed: a network error, a response rejected by is201, and a response whose
 * data is missing or not an object.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IAppInitView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInitPresenter {

    private IAppInitView appInitView;

    public AppInitPresenter(IAppInitView appInitView) {
        this.appInitView = appInitView;
    }

    public void init() {
        appInitView.getBaseInterface().showLoadingView(null,null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                appInitView.getPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        appInitView.getBaseInterface().hideLoadingView();
                        if (appInitView.getBaseInterface().is201(response, true)) {
                            // The code uses getJSONObject, not optJSONObject, so a missing or
                            // non-object data field throws JSONException, and the catch turns that
                            // into initFailed.
                            String deviceid = null;
                            try {
                                // optString yields an empty string when deviceid is absent, so
                                // initSuccess can receive an empty id.
                                deviceid = response.getJSONObject("data").optString("deviceid");
                                appInitView.initSuccess(deviceid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                appInitView.initFailed();
                            }
                        } else {
                            appInitView.initFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                appInitView.getBaseInterface().hideLoadingView();
                appInitView.initFailed();
            }
        }, appInitView.getInitParams(), appInitView.getActivity());
        appInitView.getRequestQueue().add(request);
    }
}
