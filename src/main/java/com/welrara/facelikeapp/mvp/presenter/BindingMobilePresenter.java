/*
 * Sends the mobile-binding request through Volley and reports the outcome to an
 * IBindingMobileView. The view provides the URL, parameters, activity, request queue and base UI
 * helpers. The loading view goes up before the request is queued and comes down at the start of
 * both callbacks. Only when is201 accepts the reply is the server's msg shown as a short toast
 * before bindingSuccess. A rejected reply and a network error both end in bindingFailed, so the
 * view cannot tell them apart.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IBindingMobileView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class BindingMobilePresenter {

    private IBindingMobileView bindingMobileView;

    public BindingMobilePresenter(IBindingMobileView bindingMobileView) {
        this.bindingMobileView = bindingMobileView;
    }

    public void bindingMobile() {
        bindingMobileView.getBaseInterface().showLoadingView(null, null);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, bindingMobileView.getBindingMobilePostUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                bindingMobileView.getBaseInterface().hideLoadingView();
                if (bindingMobileView.getBaseInterface().is201(response, true)) {
                    // The toast comes before bindingSuccess, so the message is already queued when
                    // the view reacts to the success.
                    bindingMobileView.getBaseInterface().showToastMsgShort(response.optString("msg"));
                    bindingMobileView.bindingSuccess();
                }else{
                    bindingMobileView.bindingFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                bindingMobileView.getBaseInterface().hideLoadingView();
                bindingMobileView.bindingFailed();
            }
        }, bindingMobileView.getBindingMobileParams(),bindingMobileView.getActivity());
        bindingMobileView.getRequestQueue().add(jsonObjectRequest);
    }
}
