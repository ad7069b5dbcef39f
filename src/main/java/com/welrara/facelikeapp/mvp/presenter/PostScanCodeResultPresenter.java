/*
 * Sends a POST to the view's scan-code-result URL with the view's parameters, and reports the
 * server's message back to the view. Unlike the presenters that show a toast themselves, this one
 * passes the reply's "msg" text to the view on both the accepted and the rejected path, so the
 * view decides how to show it. A loading view covers the request.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IPostScanCodeResultView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class PostScanCodeResultPresenter {

    private IPostScanCodeResultView postScanCodeResultView;

    public PostScanCodeResultPresenter(IPostScanCodeResultView postScanCodeResultView) {
        this.postScanCodeResultView = postScanCodeResultView;
    }

    public void postComment(){
        postScanCodeResultView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, postScanCodeResultView.getPostScanCodeResultPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loading view is hidden first, so it closes before the view handles
                        // either outcome.
                        postScanCodeResultView.getBaseInterface().hideLoadingView();
                        if (postScanCodeResultView.getBaseInterface().is201(response, true)) {
                            // On success, the view gets the server's "msg" text as its argument
                            // and shows nothing else from here.
                            postScanCodeResultView.postSuccess(response.optString("msg"));
                        } else {
                            // A rejected reply still carries a body, so its "msg" text is passed
                            // to postFailed.
                            postScanCodeResultView.postFailed(response.optString("msg"));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postScanCodeResultView.getBaseInterface().hideLoadingView();
                // A Volley error has no parsed reply to read, so an empty message is passed
                // instead.
                postScanCodeResultView.postFailed("");
            }
        }, postScanCodeResultView.getPostScanCodeResultParams(), postScanCodeResultView.getActivity());
        postScanCodeResultView.getRequestQueue().add(jsonObjectRequest);
    }
}
