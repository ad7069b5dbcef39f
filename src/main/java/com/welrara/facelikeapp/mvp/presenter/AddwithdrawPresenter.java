/*
 * Posts the view's withdraw parameters to its withdraw URL and reports the outcome through
 * addSuccess or addFailed. The loading dialog is opened before the request is built and closed
 * first in both listeners. On success the server's msg is shown as a short toast before addSuccess
 * runs.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IAddwithdrawView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class AddwithdrawPresenter {

    private IAddwithdrawView addwithdrawView;

    public AddwithdrawPresenter(IAddwithdrawView addwithdrawView) {
        this.addwithdrawView = addwithdrawView;
    }

    public void add() {
        addwithdrawView.getBaseInterface().showLoadingView(null,null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                addwithdrawView.getAddwithdrawPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        addwithdrawView.getBaseInterface().hideLoadingView();
                        // is201 judges success from the JSON body alone, so a reply that arrives
                        // but is rejected also ends in addFailed.
                        if (addwithdrawView.getBaseInterface().is201(response, true)) {
                            addwithdrawView.getBaseInterface().showToastMsgShort(response.optString("msg"));
                            addwithdrawView.addSuccess();


                        } else {
                            addwithdrawView.addFailed();

                        }
                        
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                addwithdrawView.getBaseInterface().hideLoadingView();
                addwithdrawView.addFailed();

            }
        }, addwithdrawView.getAddwithdrawParams(), addwithdrawView.getActivity());


        // getAddwithdrawParams was called once, when the request was built; the view's getter is
        // not consulted again for this submission.
        addwithdrawView.getRequestQueue().add(request);
    }
}
