/*
 * Posts a logout request to the view's URL while the loading indicator is shown. On a reply that
 * the view's is201 check accepts, it toasts the server's "msg" and calls logoutSuccess. A rejected
 * reply and a Volley error both end in logoutFailed, and each callback hides the loader first.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IUserLogoutView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class UserLogoutPresenter {
    /**
     * Supplies the URL, activity and request queue, and receives the success or failure call.
     */
    private IUserLogoutView userLogoutView;

    public UserLogoutPresenter(IUserLogoutView userLogoutView){
        this.userLogoutView = userLogoutView;
    }

    public void logout(){
        userLogoutView.getBaseInterface().showLoadingView(null, null);
        // Passes null in the params slot, so the view contributes no request parameters.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                userLogoutView.getLogoutPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        userLogoutView.getBaseInterface().hideLoadingView();
                        if(userLogoutView.getBaseInterface().is201(response, true)){
                            userLogoutView.getBaseInterface().showToastMsgShort(response.optString("msg"));
                            // Called only after the toast, so the message is queued before the
                            // view reacts to success.
                            userLogoutView.logoutSuccess();
                        }else{
                            userLogoutView.logoutFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        userLogoutView.getBaseInterface().hideLoadingView();
                        userLogoutView.logoutFailed();
                    }
                },
                null,
                userLogoutView.getActivity()
        );
        userLogoutView.getRequestQueue().add(request);
    }
}
