/*
 * Posts the face-upload parameters from an IArFaceUploadView and passes the sex value from the
 * response's data object to uploadSuccess. It calls uploadFailed on a rejected response or a
 * network error. Both listeners hide the loading view, and this method does not show one.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welrara.facelikeapp.mvp.view.IArFaceUploadView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

public class ArFaceUploadPresenter {


    private IArFaceUploadView arFaceUpdateView;

    public ArFaceUploadPresenter(IArFaceUploadView arFaceUpdateView) {
        this.arFaceUpdateView = arFaceUpdateView;
    }


    /**
     * Each call enqueues a new request built from the URL and parameters the view returns at that
     * moment.
     */
    public void updateArface() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                arFaceUpdateView.getArFaceUploadPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        arFaceUpdateView.getBaseInterface().hideLoadingView();
                        if (arFaceUpdateView.getBaseInterface().is201(response, true)) {
                            // sex falls back to 0 when the data object has no such field.
                            int sex = response.optJSONObject("data").optInt("sex", 0);
                            arFaceUpdateView.uploadSuccess(sex);


                        } else {
                            arFaceUpdateView.uploadFailed();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                arFaceUpdateView.getBaseInterface().hideLoadingView();
                arFaceUpdateView.uploadFailed();

            }
        }, arFaceUpdateView.getArFaceUploadParams(), arFaceUpdateView.getActivity());


        arFaceUpdateView.getRequestQueue().add(request);
    }

}
