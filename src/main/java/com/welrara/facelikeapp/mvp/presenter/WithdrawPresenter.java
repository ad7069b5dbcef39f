/*
 * Sends a withdrawal request for a view and reports only whether it worked. updateArface posts the
 * view's withdraw params to the view's withdraw URL on the view's request queue, then maps the
 * reply to uploadSuccess or uploadFailed and passes no response data.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IWithdrawView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class WithdrawPresenter {
    private IWithdrawView withdrawViewpresenter;

    public WithdrawPresenter(IWithdrawView withdrawViewpresenter) {
        this.withdrawViewpresenter = withdrawViewpresenter;
    }

    /**
     * No loading view is shown here, but both listeners call hideLoadingView, so a loading view
     * shown by the caller is dismissed on every outcome.
     */
    public void updateArface() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                withdrawViewpresenter.getWithdrawtUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        withdrawViewpresenter.getBaseInterface().hideLoadingView();
                        // A body that is201 rejects ends in uploadFailed, the same as a network
                        // error.
                        if (withdrawViewpresenter.getBaseInterface().is201(jsonObject, true)) {
                            withdrawViewpresenter.uploadSuccess();
                        } else {
                            withdrawViewpresenter.uploadFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        withdrawViewpresenter.getBaseInterface().hideLoadingView();
                        withdrawViewpresenter.uploadFailed();
                    }
                },
                withdrawViewpresenter.getWithdrawParams(),
                withdrawViewpresenter.getActivity()
        );
        withdrawViewpresenter.getRequestQueue().add(jsonObjectRequest);
    }


}
