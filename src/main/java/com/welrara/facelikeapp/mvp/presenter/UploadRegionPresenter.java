/*
 * Sends a POST with the view's location parameters to the URL the view supplies, on the view's
 * request queue. The response is only checked with is201, and one that fails the check is just
 * logged.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.welrara.facelikeapp.log.Log;
import com.welrara.facelikeapp.mvp.view.IUploadRegionView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

/**
 * 上传当前位置（lng / lat），不回调结果
 */
public class UploadRegionPresenter {

    /**
     * Supplies the URL, params, queue, activity and base interface, so it must be non-null when
     * uploadRegion runs.
     */
    private IUploadRegionView uploadRegionView;

    public UploadRegionPresenter(IUploadRegionView uploadRegionView) {
        this.uploadRegionView = uploadRegionView;
    }

    public void uploadRegion() {
        // Failures are not shown: the position is uploaded again the next time the screen opens.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                uploadRegionView.getUploadRegionPostUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!uploadRegionView.getBaseInterface().is201(response, false)) {
                    Log.d("UploadRegionPresenter", "saveRegion failed: " + response);
                }
            }
        }, null, uploadRegionView.getUploadRegionParams(), uploadRegionView.getActivity(), false);
        uploadRegionView.getRequestQueue().add(request);
    }
}
