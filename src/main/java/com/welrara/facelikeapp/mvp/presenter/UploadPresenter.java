/*
 * Posts an avatar update and returns the server's "photo" value to the view. updateAvatar shows
 * the loading view and queues a POST whose URL, parameters and activity come from the view. Each
 * callback hides the loading view, then calls updateSuccess with that value or updateFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IAvatarUpdateView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class UploadPresenter {
    /**
     * Source of the request inputs and target of both outcomes. It is set once, in the
     * constructor.
     */
    private IAvatarUpdateView avatarUpdateView;

    public UploadPresenter(IAvatarUpdateView avatarUpdateView) {
        this.avatarUpdateView = avatarUpdateView;
    }

    /**
     * Each call builds and queues a separate request.
     */
    public void updateAvatar() {
        avatarUpdateView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                avatarUpdateView.getAvatarUpdatePostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        avatarUpdateView.getBaseInterface().hideLoadingView();
                        if (avatarUpdateView.getBaseInterface().is201(object, true)) {
                            JSONObject data = object.optJSONObject("data");
                            // A reply without "photo" yields the empty-string default, so
                            // updateSuccess receives "" rather than null.
                            String headImg = data.optString("photo","");
                            avatarUpdateView.updateSuccess(headImg);
                        } else {
                            avatarUpdateView.updateFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        avatarUpdateView.getBaseInterface().hideLoadingView();
                        avatarUpdateView.updateFailed();
                    }
                },
                avatarUpdateView.getAvatarUpdateParams(),
                avatarUpdateView.getActivity());

        avatarUpdateView.getRequestQueue().add(jsonObjectRequest);
    }
}
