/*
 * Sends one POST request for an IActionView and reports the outcome back to it. The view supplies
 * the URL, the parameters, the Activity, the queue and the UI helper. The presenter shows a
 * loading dialog and enqueues the request; on either callback it hides the dialog before calling
 * ActionSuccess or ActionFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IActionView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class ActionPresenter {

    private IActionView userLogoutView;

    public ActionPresenter(IActionView userLogoutView) {
        this.userLogoutView = userLogoutView;
    }

    /**
     * Convenience overload that uses type 0.
     */
    public void action() {
        action(0);
    }

    /**
     * type is not sent to the server; it is only echoed to ActionSuccess so the caller can tell
     * which action finished, e.g. action(2) ends in ActionSuccess(2).
     */
    public void action(final int type) {
        userLogoutView.getBaseInterface().showLoadingView(null,null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                userLogoutView.getActionPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        userLogoutView.getBaseInterface().hideLoadingView();
                        // A response that arrives but fails is201 is handled the same way as a
                        // network error.
                        if (userLogoutView.getBaseInterface().is201(response, true)) {
                            userLogoutView.ActionSuccess(type);
                        } else {
                            userLogoutView.ActionFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                userLogoutView.getBaseInterface().hideLoadingView();
                userLogoutView.ActionFailed();
            }
        }, userLogoutView.getActionParams(), userLogoutView.getActivity());
        // Nothing is sent until the request joins the queue; the view's URL and parameter getters
        // were already called when the request was built.
        userLogoutView.getRequestQueue().add(request);
    }
}
