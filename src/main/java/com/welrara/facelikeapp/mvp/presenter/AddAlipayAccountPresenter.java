/*
 * Submits the view's account parameters as one POST and reports back through addSuccess or
 * addFailed. The view provides the URL, the parameters, the Activity and the queue. A loading
 * dialog covers the request and is dismissed in both listeners before any view callback runs, and
 * on success the server's msg text is shown as a toast first.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IAddApipayAccountView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class AddAlipayAccountPresenter {

    private IAddApipayAccountView addApipayAccountView;

    public AddAlipayAccountPresenter(IAddApipayAccountView addApipayAccountView) {
        this.addApipayAccountView = addApipayAccountView;
    }

    /**
     * Each call builds and enqueues a separate request, so two calls send two submissions.
     */
    public void add() {
        addApipayAccountView.getBaseInterface().showLoadingView(null,null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                addApipayAccountView.getAddAccountPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        addApipayAccountView.getBaseInterface().hideLoadingView();
                        if (addApipayAccountView.getBaseInterface().is201(response, true)) {
                            addApipayAccountView.getBaseInterface().showToastMsgShort(response.optString("msg"));
                            addApipayAccountView.addSuccess();
                        } else {
                            addApipayAccountView.addFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                addApipayAccountView.getBaseInterface().hideLoadingView();
                // The VolleyError is dropped, so the view learns only that the request failed.
                addApipayAccountView.addFailed();
            }
        }, addApipayAccountView.getAddAccountParams(), addApipayAccountView.getActivity());
        addApipayAccountView.getRequestQueue().add(request);
    }
}
