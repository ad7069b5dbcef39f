/*
 * Posts a diamonds exchange order and reports the outcome to an IDiamondsOrderView. The view
 * provides the URL, the parameters, the activity and the request queue. The loading view is shown
 * before queuing and hidden first in both callbacks. An accepted reply shows the server's msg as a
 * short toast before diamondsOrderSuccess. A rejected reply and a Volley error both end in
 * diamondsOrderFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IDiamondsOrderView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class DiamondsOrderPresenter {

    private IDiamondsOrderView diamondsOrderView;

    public DiamondsOrderPresenter(IDiamondsOrderView diamondsOrderView) {
        this.diamondsOrderView = diamondsOrderView;
    }

    public void diamondsExchange() {
        diamondsOrderView.getBaseInterface().showLoadingView(null,null);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, diamondsOrderView.getDiamondsOrderPostUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                diamondsOrderView.getBaseInterface().hideLoadingView();
                if(diamondsOrderView.getBaseInterface().is201(response,true)){
                    // The toast is raised before diamondsOrderSuccess, so the view's reaction to
                    // success follows the message.
                    diamondsOrderView.getBaseInterface().showToastMsgShort(response.optString("msg"));
                    diamondsOrderView.diamondsOrderSuccess();
                }else{
                    diamondsOrderView.diamondsOrderFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                diamondsOrderView.getBaseInterface().hideLoadingView();
                diamondsOrderView.diamondsOrderFailed();
            }
        },diamondsOrderView.getDiamondsOrderParams(), diamondsOrderView.getActivity());
        diamondsOrderView.getRequestQueue().add(jsonObjectRequest);
    }
}
