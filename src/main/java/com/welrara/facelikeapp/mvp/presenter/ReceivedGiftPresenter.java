/*
 * Posts a received-gift action to the view's URL with the view's parameters, and shows a loading
 * view while the request is pending. If the reply passes is201, its "msg" text is shown as a short
 * toast and the reply's numeric "code" goes to receivedSuccess. Any other reply, or a Volley
 * error, calls receivedFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IReceivedGiftView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class ReceivedGiftPresenter {

    private IReceivedGiftView receivedGiftView;

    public ReceivedGiftPresenter(IReceivedGiftView receivedGiftView) {
        this.receivedGiftView = receivedGiftView;
    }

    public void onReceived(){
        receivedGiftView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, receivedGiftView.getReceivedGiftPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loading view is hidden before the branch, so it is closed on every
                        // path through this listener.
                        receivedGiftView.getBaseInterface().hideLoadingView();
                        if (receivedGiftView.getBaseInterface().is201(response, true)) {
                            receivedGiftView.getBaseInterface().showToastMsgShort(response.optString("msg"));
                            // The view receives whatever "code" value the accepted reply carries,
                            // or 0 if that value is missing or not a number. For example, a reply
                            // with "code":201 passes 201.
                            receivedGiftView.receivedSuccess(response.optInt("code", 0));
                        } else {
                            receivedGiftView.receivedFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                receivedGiftView.getBaseInterface().hideLoadingView();
                receivedGiftView.receivedFailed();
            }
        }, receivedGiftView.getReceivedGiftParams(), receivedGiftView.getActivity());
        // The request is only queued here, and the toast and the callback follow once the reply
        // arrives.
        receivedGiftView.getRequestQueue().add(jsonObjectRequest);
    }
}
