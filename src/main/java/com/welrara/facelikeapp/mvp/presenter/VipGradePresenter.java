/*
 * Fetches VIP grade data by posting the view's params to its URL. An accepted reply is read twice:
 * once by Gson into a VipGrade, and once as a raw object to get the is_first flag. Both results go
 * to vipGradeSuccess along with the caller's isMore value. A reply rejected by the view's is201
 * check, or a Volley error, calls vipGradeFailed.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welrara.facelikeapp.bean.VipGrade;
import com.welrara.facelikeapp.mvp.view.IVipGradeView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class VipGradePresenter {
    /**
     * Supplies URL, params, activity and queue, and receives the grade or the failure.
     */
    private IVipGradeView vipGradeView;
    public VipGradePresenter(IVipGradeView vipGradeView){
        this.vipGradeView = vipGradeView;
    }
    /**
     * isMore is not sent to the server. It is only captured by the listener and handed back
     * unchanged to vipGradeSuccess. This method shows no loader itself, although both callbacks
     * call hideLoadingView.
     */
    public void vipGrade(final boolean isMore){
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                vipGradeView.getVipGradePostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        vipGradeView.getBaseInterface().hideLoadingView();
                        if(vipGradeView.getBaseInterface().is201(response, true)){
                            VipGrade vipGrade = new Gson().fromJson(response.optString("data"), VipGrade.class);
                            // Only an is_first value of exactly 1 becomes true. A value of 2, 0,
                            // or an absent key all give false.
                            int isFirst = response.optJSONObject("data").optInt("is_first", 0);
                            vipGradeView.vipGradeSuccess(vipGrade, isMore, isFirst == 1);
                        }else{
                            vipGradeView.vipGradeFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        vipGradeView.getBaseInterface().hideLoadingView();
                        // A transport failure reports through the same method as a rejected reply.
                        vipGradeView.vipGradeFailed();
                    }
                },
                vipGradeView.getVipGradeParams(),
                vipGradeView.getActivity()
        );
        vipGradeView.getRequestQueue().add(request);
    }
}
