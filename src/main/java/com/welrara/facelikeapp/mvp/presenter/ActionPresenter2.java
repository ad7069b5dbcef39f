/*
 * Same POST flow as ActionPresenter, but it uses the second URL and parameter set of IActionView2,
 * and on success it first shows the server's msg field as a short toast. The loading dialog is
 * shown before the request is built and hidden in both the success and the error listener. The
 * integer type is echoed back only to ActionSuccess2.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IActionView2;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class ActionPresenter2 {

    private IActionView2 userLogoutView;

    public ActionPresenter2(IActionView2 userLogoutView) {
        this.userLogoutView = userLogoutView;
    }

    public void action() {
        action(0);
    }

    public void action(final int type) {
        userLogoutView.getBaseInterface().showLoadingView(null,null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                userLogoutView.getActionPostUrl2(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        userLogoutView.getBaseInterface().hideLoadingView();
                        if (userLogoutView.getBaseInterface().is201(response, true)) {
                            // optString returns an empty string when msg is absent, so the toast
                            // can be blank instead of failing.
                            userLogoutView.getBaseInterface().showToastMsgShort(response.optString("msg"));
                            userLogoutView.ActionSuccess2(type);
                        } else {
                            userLogoutView.ActionFailed2();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                userLogoutView.getBaseInterface().hideLoadingView();
                // Network and HTTP errors take the same failure path as a rejected response, and
                // no error detail reaches the view.
                userLogoutView.ActionFailed2();
            }
        }, userLogoutView.getActionListParams2(), userLogoutView.getActivity());
        userLogoutView.getRequestQueue().add(request);
    }
}
