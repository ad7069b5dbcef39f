/*
 * Sends an apply-for-gift POST for an IApplyForGiftView and reports the outcome through
 * applyForSuccess or applyForFailed. The URL, the parameters, the Activity and the queue all come
 * from the view when the request is built. The loading dialog is shown before the request and
 * hidden as the first step of both listeners. A successful reply has its msg field toasted before
 * applyForSuccess runs.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IApplyForGiftView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class ApplyForGiftPresenter {
    private IApplyForGiftView applyForGiftView;

    public ApplyForGiftPresenter(IApplyForGiftView applyForGiftView) {
        this.applyForGiftView = applyForGiftView;
    }

    public void onApplyFor() {
        applyForGiftView.getBaseInterface().showLoadingView(null, null);
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                applyForGiftView.getApplyForGiftPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Hiding first means the dialog is already gone even if a later view
                        // callback throws.
                        applyForGiftView.getBaseInterface().hideLoadingView();
                        if (applyForGiftView.getBaseInterface().is201(response, true)) {
                            applyForGiftView.getBaseInterface().showToastMsgShort(response.optString("msg"));
                            applyForGiftView.applyForSuccess();

                        } else {
                            applyForGiftView.applyForFailed();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                applyForGiftView.getBaseInterface().hideLoadingView();
                // Any VolleyError, whether a timeout or an HTTP failure, ends here with no detail
                // passed on.
                applyForGiftView.applyForFailed();

            }
        }, applyForGiftView.getApplyForGiftParams(), applyForGiftView.getActivity());


        applyForGiftView.getRequestQueue().add(request);
    }
}
