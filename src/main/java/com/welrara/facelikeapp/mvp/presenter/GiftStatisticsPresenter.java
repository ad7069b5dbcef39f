/*
 * Fetches two gift counts with a POST to the view's statistics URL, without a parameter map, and
 * passes them to the view. If the reply passes is201, its "data" object is read for the "receive"
 * and "send" counts, which go to getGiftStatisticsSuccess. Any other reply, or a Volley error,
 * ends in getGiftStatisticsFailed. The loading view is shown before sending and hidden first in
 * each callback.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IGiftStatisticsView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class GiftStatisticsPresenter {

    private IGiftStatisticsView giftStatisticsView;

    public GiftStatisticsPresenter(IGiftStatisticsView giftStatisticsView) {
        this.giftStatisticsView = giftStatisticsView;
    }

    public void getStatistics(){
        giftStatisticsView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, giftStatisticsView.getGiftStatisticsPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        giftStatisticsView.getBaseInterface().hideLoadingView();
                        if (giftStatisticsView.getBaseInterface().is201(response, true)) {
                            JSONObject object = response.optJSONObject("data");
                            // A count that is missing or not a number becomes 0. For example, data
                            // of {"receive":3} gives getGiftStatisticsSuccess(3, 0).
                            giftStatisticsView.getGiftStatisticsSuccess(object.optInt("receive", 0), object.optInt("send", 0));
                        } else {
                            giftStatisticsView.getGiftStatisticsFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                giftStatisticsView.getBaseInterface().hideLoadingView();
                giftStatisticsView.getGiftStatisticsFailed();
            }
        }, null, giftStatisticsView.getActivity());
        giftStatisticsView.getRequestQueue().add(jsonObjectRequest);
    }
}
