/*
 * Submits edited profile fields and reports the result to the view. editUserInfo shows the loading
 * view and queues a POST from the view's URL, parameters and activity. Each callback hides the
 * loading view. On success, the reply code is handed over and the server message is toasted;
 * rejected replies and Volley errors call userInfoEditFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IUserInfoEditView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class UserInfoEditPresenter {
    private IUserInfoEditView userInfoEditView;

    public UserInfoEditPresenter(IUserInfoEditView userInfoEditView) {
        this.userInfoEditView = userInfoEditView;
    }

    public void editUserInfo() {
        userInfoEditView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                userInfoEditView.getUserInfoEditPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        userInfoEditView.getBaseInterface().hideLoadingView();
                        if (userInfoEditView.getBaseInterface().is201(object, true)) {
                            // The top-level "code" is passed on, defaulting to 0 if absent. The
                            // view is called before the "msg" toast, the reverse of the order in
                            // the login flow.
                            userInfoEditView.userInfoEditSuccess(object.optInt("code", 0));
                            userInfoEditView.getBaseInterface().showToastMsgShort(object.optString("msg"));
                        } else {
                            userInfoEditView.userInfoEditFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        userInfoEditView.getBaseInterface().hideLoadingView();
                        userInfoEditView.userInfoEditFailed();
                    }
                },
                userInfoEditView.getUserInfoEditParams(),
                userInfoEditView.getActivity());

        userInfoEditView.getRequestQueue().add(jsonObjectRequest);
    }
}
