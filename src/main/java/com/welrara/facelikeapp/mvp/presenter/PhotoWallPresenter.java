/*
 * Loads a single user record with a POST to the view's photo-wall URL and parameters. A loading
 * view is shown while the request is pending. If the reply passes is201, Gson maps its "data" text
 * onto a User and passes it to photoWallForSuccess. A rejected reply or any Volley error calls
 * photoWallForFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.mvp.view.IPhotoWallView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class PhotoWallPresenter {

    private IPhotoWallView photoWallView;

    public PhotoWallPresenter(IPhotoWallView photoWallView) {
        this.photoWallView = photoWallView;
    }

    public void getFriendInfomation() {
        photoWallView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, photoWallView.getPhotoWallPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loading view is hidden before the branch, so it closes for an
                        // accepted reply and for a rejected one.
                        photoWallView.getBaseInterface().hideLoadingView();
                        if (photoWallView.getBaseInterface().is201(response, true)) {
                            // The "data" value is taken as JSON text and bound by Gson onto the
                            // fields of a User.
                            User user = new Gson().fromJson(response.optString("data"), User.class);
                            photoWallView.photoWallForSuccess(user);
                        } else {
                            photoWallView.photoWallForFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                photoWallView.getBaseInterface().hideLoadingView();
                photoWallView.photoWallForFailed();
            }
        }, photoWallView.getPhotoWallParams(), photoWallView.getActivity());
        // The request goes out only once it is queued, and the outcome reaches the view later
        // through a listener.
        photoWallView.getRequestQueue().add(jsonObjectRequest);
    }
}
