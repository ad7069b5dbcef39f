/*
 * Logs a user in and hands the returned User to the view. login shows the loading view and queues
 * a POST whose URL, parameters and activity come from the view. Each callback hides the loading
 * view. On success, "data" is parsed into User, the server's "msg" is toasted and LoginSuccess is
 * called; rejected replies and Volley errors call LoginFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.mvp.view.IUserLoginView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class UserLoginPresenter {

    private IUserLoginView userLoginView;

    public UserLoginPresenter(IUserLoginView userLoginView) {
        this.userLoginView = userLoginView;
    }

    public void login() {
        userLoginView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                userLoginView.getPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        userLoginView.getBaseInterface().hideLoadingView();
                        if (userLoginView.getBaseInterface().is201(object, true)) {
                            // Parsing happens before the toast, so a malformed "data" string makes
                            // Gson throw before the message is shown or LoginSuccess is called.
                            User user = new Gson().fromJson(object.optString("data"), User.class);
                            userLoginView.getBaseInterface().showToastMsgShort(object.optString("msg"));
                            userLoginView.LoginSuccess(user);
                        } else {
                            userLoginView.LoginFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        userLoginView.getBaseInterface().hideLoadingView();
                        userLoginView.LoginFailed();
                    }
                },
                userLoginView.getLoginParams(),
                userLoginView.getActivity());

        // Nothing is sent until the request joins the view's queue. The callbacks run
        // asynchronously, after login has returned.
        userLoginView.getRequestQueue().add(jsonObjectRequest);
    }
}
