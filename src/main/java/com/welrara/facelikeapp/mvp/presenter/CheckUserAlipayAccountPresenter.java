/*
 * Asks the server for the user's Alipay accounts and passes them to an ICheckUserAlipayAccountView
 * along with the caller's jumpPage flag. The loading view is shown before the request is queued
 * and hidden first in both callbacks. An accepted reply has its data.list array parsed with Gson
 * into AlipayAccount objects. A rejected reply forwards the server's code so the view can react to
 * specific failures.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrara.facelikeapp.bean.AlipayAccount;
import com.welrara.facelikeapp.mvp.view.ICheckUserAlipayAccountView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckUserAlipayAccountPresenter {

    private ICheckUserAlipayAccountView checkUserAlipayAccountView;

    public CheckUserAlipayAccountPresenter(ICheckUserAlipayAccountView checkUserAlipayAccountView) {
        this.checkUserAlipayAccountView = checkUserAlipayAccountView;
    }

    /**
     * jumpPage is final so the listener can capture it; the presenter never reads it and only
     * passes it through to checkSuccess.
     */
    public void check(final boolean jumpPage) {
        checkUserAlipayAccountView.getBaseInterface().showLoadingView(null,null);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, checkUserAlipayAccountView.getCheckAlipayPostUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                checkUserAlipayAccountView.getBaseInterface().hideLoadingView();
                if(checkUserAlipayAccountView.getBaseInterface().is201(response,true)){
                    JSONObject jsonObject=response.optJSONObject("data");
                    List<AlipayAccount> alipayAccounts=new Gson().fromJson(jsonObject.optString("list",null),new TypeToken<ArrayList<AlipayAccount>>(){}.getType());
                    checkUserAlipayAccountView.checkSuccess(alipayAccounts,jumpPage);
                }else{
                    // The reply's code field is forwarded, or 0 when the field is absent.
                    checkUserAlipayAccountView.checkFailed(response.optInt("code",0));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkUserAlipayAccountView.getBaseInterface().hideLoadingView();
                // A network error reports 0, the same value as a rejected reply that has no code,
                // so the view cannot tell those two cases apart.
                checkUserAlipayAccountView.checkFailed(0);
            }
        }, checkUserAlipayAccountView.getCheckAplipayParams(), checkUserAlipayAccountView.getActivity());
        checkUserAlipayAccountView.getRequestQueue().add(jsonObjectRequest);
    }
}
