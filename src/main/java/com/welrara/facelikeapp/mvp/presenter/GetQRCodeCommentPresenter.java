/*
 * Asks the server for the QR code's comment text and passes it to the view. The loading view is
 * shown before queuing and hidden first in each listener. A response passing is201 has its
 * data.comment forwarded, a rejected one forwards the server's msg, and a network error forwards
 * an empty string to getFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IGetQRCodeCommentView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class GetQRCodeCommentPresenter {
    private IGetQRCodeCommentView getQRCodeContentView;

    public GetQRCodeCommentPresenter(IGetQRCodeCommentView getQRCodeContentView) {
        this.getQRCodeContentView = getQRCodeContentView;
    }

    /**
     * 获取二维码内容
     */
    public void getQrComment() {
        getQRCodeContentView.getBaseInterface().showLoadingView(null, null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, getQRCodeContentView.getGetQRCodeCommentPostUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                getQRCodeContentView.getBaseInterface().hideLoadingView();
                if (getQRCodeContentView.getBaseInterface().is201(response, true)) {
                    JSONObject cardid = response.optJSONObject("data");
                    // When data is absent or not an object, neither getSuccess nor getFailed is
                    // called, so the view gets no result while the loading view is already hidden.
                    if (cardid!=null){
                        // 获取二维码内容
                        String comment = cardid.optString("comment");
                        // optString returns "" when comment is missing.
                        getQRCodeContentView.getSuccess(comment);
                    }

                } else {
                    getQRCodeContentView.getFailed(response.optString("msg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getQRCodeContentView.getBaseInterface().hideLoadingView();
                getQRCodeContentView.getFailed("");
            }
        }, getQRCodeContentView.getGetQRCodeCommentParams(), getQRCodeContentView.getActivity());
        getQRCodeContentView.getRequestQueue().add(request);
    }
}
