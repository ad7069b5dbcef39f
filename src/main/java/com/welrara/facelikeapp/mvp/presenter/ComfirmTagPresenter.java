/*
 * Posts a tag confirmation through Volley and tells an IComfirmTagView whether it succeeded. The
 * view supplies the URL, parameters, activity and request queue. The loading view spans the
 * request: it is shown before queuing and hidden at the start of each callback. An accepted reply
 * shows the server's msg as a short toast and then calls comfirmSuccess. A rejected reply and a
 * network error both give comfirmFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IComfirmTagView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class ComfirmTagPresenter {

    private IComfirmTagView comfirmTagView;

    public ComfirmTagPresenter(IComfirmTagView comfirmTagView) {
        this.comfirmTagView = comfirmTagView;
    }

    public void onComfirm() {
        comfirmTagView.getBaseInterface().showLoadingView(null,null);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, comfirmTagView.getComfirmTagPostUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                comfirmTagView.getBaseInterface().hideLoadingView();
                if(comfirmTagView.getBaseInterface().is201(response,true)){
                    // The toast text comes from the reply itself, so the app has no fixed wording
                    // for this success.
                    comfirmTagView.getBaseInterface().showToastMsgShort(response.optString("msg"));
                    comfirmTagView.comfirmSuccess();
                }else{
                    comfirmTagView.comfirmFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                comfirmTagView.getBaseInterface().hideLoadingView();
                comfirmTagView.comfirmFailed();
            }
        },comfirmTagView.getComfirmTagParams(), comfirmTagView.getActivity());
        comfirmTagView.getRequestQueue().add(jsonObjectRequest);
    }
}
