/*
 * Sends a feedback POST through the view's request queue and reports the outcome back to the view.
 * The view supplies the URL, parameters, activity and queue. The presenter only sequences the
 * loading indicator, the is201 check and the success or failure callback.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IFeedBackView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class FeedBackPresenter {

    private IFeedBackView feedBackView;

    public FeedBackPresenter(IFeedBackView feedBackView) {
        this.feedBackView = feedBackView;
    }

    /**
     * 意见反馈
     */
    public void feeBack() {
        // The loading view is shown before the request is queued, and both listeners hide it, so
        // each call ends with it hidden whichever path fires.
        feedBackView.getBaseInterface().showLoadingView(null ,  null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                feedBackView.getFeeBackPostUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                feedBackView.getBaseInterface().hideLoadingView();
                if (feedBackView.getBaseInterface().is201(response , true)) {
                    // On success the server's msg text is shown as a short toast before the
                    // success callback runs.
                    feedBackView.getBaseInterface().showToastMsgShort(response.optString("msg"));
                    feedBackView.feeBackSuccess();
                } else {
                    feedBackView.feeBackFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                feedBackView.getBaseInterface().hideLoadingView();
                feedBackView.feeBackFailed();
            }
        } , feedBackView.getFeeBackParams() , feedBackView.getActivity());
        feedBackView.getRequestQueue().add(request);
    }
}
