/*
 * Fetches two gift counts grouped by sex with a POST to the view's URL, without a parameter map.
 * If the reply passes is201, the "man" and "women" counts are read from its "data" object and
 * given to getReceivedGiftSexSuccess. A rejected reply or a Volley error calls
 * getReceivedGiftSexFailed. The loading view is shown before sending and hidden first in each
 * callback.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IReceivedGiftSexView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class ReceivedGiftSexPresenter {

    private IReceivedGiftSexView receivedGiftSexView;

    public ReceivedGiftSexPresenter(IReceivedGiftSexView receivedGiftSexView) {
        this.receivedGiftSexView = receivedGiftSexView;
    }

    public void getSex(){
        receivedGiftSexView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, receivedGiftSexView.getReceivedGiftSexPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        receivedGiftSexView.getBaseInterface().hideLoadingView();
                        if (receivedGiftSexView.getBaseInterface().is201(response, true)) {
                            JSONObject object = response.optJSONObject("data");
                            // Each count falls back to 0 when it is missing or not numeric. For
                            // example, data of {"man":2,"women":5} gives (2, 5), and data of
                            // {"man":2} gives (2, 0).
                            receivedGiftSexView.getReceivedGiftSexSuccess(object.optInt("man", 0), object.optInt("women", 0));
                        } else {
                            receivedGiftSexView.getReceivedGiftSexFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                receivedGiftSexView.getBaseInterface().hideLoadingView();
                receivedGiftSexView.getReceivedGiftSexFailed();
            }
        }, null, receivedGiftSexView.getActivity());
        // The request is queued here, and the counts or the failure reach the view later through a
        // listener.
        receivedGiftSexView.getRequestQueue().add(jsonObjectRequest);
    }
}
