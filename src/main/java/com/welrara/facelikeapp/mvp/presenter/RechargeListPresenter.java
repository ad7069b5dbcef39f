/*
 * Fetches recharge entries with a POST to the view's recharge-list URL, using the parameters the
 * view supplies, and shows a loading view while the request is pending. The accepted reply wraps
 * its data in an object, and the entries are under that object's "list" member. Gson parses them
 * into RechargeBean objects, which are handed to getRechargeListSuccess. A reply that fails is201,
 * or a Volley error, calls getRechargeListFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrara.facelikeapp.bean.RechargeBean;
import com.welrara.facelikeapp.mvp.view.IRechargeListView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RechargeListPresenter {
    private IRechargeListView rechargeListView;

    public RechargeListPresenter(IRechargeListView rechargeListView) {
        this.rechargeListView = rechargeListView;
    }

    public void getRechargeList(){
        rechargeListView.getBaseInterface().showLoadingView(null, null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, rechargeListView.getRechargeListPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loading view is hidden before the branch, so it closes whether the
                        // reply is accepted or rejected.
                        rechargeListView.getBaseInterface().hideLoadingView();
                        if (rechargeListView.getBaseInterface().is201(response, true)) {
                            // "data" is read as an object here, and the entries sit under its
                            // "list" member.
                            JSONObject datas = response.optJSONObject("data");
                            int total = datas.optInt("last_page", 0);
                            // optString returns the "list" value as JSON text, or null when the
                            // key is absent. Gson parses that text as an ArrayList<RechargeBean>,
                            // and the anonymous TypeToken keeps the element type that erasure
                            // would otherwise drop. For example, a "list" holding three entries
                            // reaches the view as three RechargeBean objects.
                            List<RechargeBean> list = new Gson().fromJson(datas.optString("list", null), new TypeToken<ArrayList<RechargeBean>>(){}.getType());
                            rechargeListView.getRechargeListSuccess(list);
                        } else {
                            rechargeListView.getRechargeListFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rechargeListView.getBaseInterface().hideLoadingView();
                rechargeListView.getRechargeListFailed();
            }
        }, rechargeListView.getRechargeListParams(), rechargeListView.getActivity());
        // The request goes out once it is queued, and the view is called back later through
        // getRechargeListSuccess or getRechargeListFailed.
        rechargeListView.getRequestQueue().add(jsonObjectRequest);
    }
}
