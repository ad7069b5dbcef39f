/*
 * Posts an avatar update for an IAvatarUpdateView and passes the file value from the response's
 * data object to updateSuccess. It calls updateFailed on a rejected response or a network error.
 * The loading dialog is shown before the request is built and hidden first in both listeners, and
 * the URL, the parameters, the Activity and the queue come from the view.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IAvatarUpdateView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class AvatarUpdatePresenter {

    private IAvatarUpdateView avatarUpdateView;

    public AvatarUpdatePresenter(IAvatarUpdateView avatarUpdateView) {
        this.avatarUpdateView = avatarUpdateView;
    }


    /**
     * All view getters are called right here; only the listener bodies run later, when the queue
     * delivers a result.
     */
    public void updateAvatar() {
        avatarUpdateView.getBaseInterface().showLoadingView(null,null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                avatarUpdateView.getAvatarUpdatePostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        avatarUpdateView.getBaseInterface().hideLoadingView();
                        if (avatarUpdateView.getBaseInterface().is201(response, true)) {
                            // A missing file field yields the empty-string default, so
                            // updateSuccess can receive an empty value.
                            String file = response.optJSONObject("data").optString("file", "");
                            avatarUpdateView.updateSuccess(file);


                        } else {
                            avatarUpdateView.updateFailed();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                avatarUpdateView.getBaseInterface().hideLoadingView();
                avatarUpdateView.updateFailed();

            }
        }, avatarUpdateView.getAvatarUpdateParams(), avatarUpdateView.getActivity());


        avatarUpdateView.getRequestQueue().add(request);
    }

}
