/*
 * Uploads a face and turns the returned landmark points into six integer distances. updateArface
 * queues a POST from the view's URL and parameters. On an accepted reply, "data" is parsed into
 * FaceShape, side measures chosen landmarks of the first face, and the comma-separated result goes
 * to showFun. A missing face, a rejected reply or a Volley error each end in faceError. Both
 * callbacks hide the loading view, which updateArface does not show.
 */
package com.welrara.facelikeapp.mvp.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welrara.facelikeapp.bean.FaceShape;
import com.welrara.facelikeapp.mvp.view.IScanFaceUploadNoAnsView;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

/**
 * @description 上传笑点测试AR脸等操作 表现层
 */

public class ScanFaceUploadNoAnsPresenter {

    private IScanFaceUploadNoAnsView arFaceUpdateView;

    public ScanFaceUploadNoAnsPresenter(IScanFaceUploadNoAnsView arFaceUpdateView) {
        this.arFaceUpdateView = arFaceUpdateView;
    }

    public void updateArface() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                arFaceUpdateView.getArFaceUploadNoAnsPostUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        arFaceUpdateView.getBaseInterface().hideLoadingView();
                        if (arFaceUpdateView.getBaseInterface().is201(object, true)) {
                            object.optJSONObject("data");
                            FaceShape faceShape = null;
                            // isNull is true both for a missing key and for JSON null. Either case
                            // leaves faceShape null and leads to faceError instead of a parse.
                            if (!object.isNull("data")) faceShape = new Gson().fromJson(object.optString("data"), FaceShape.class);
                            if (faceShape == null) {
                                arFaceUpdateView.faceError();
                                return;
                            }
                            // Only the first face is used. The six values are, in order: (1) the
                            // integer average of the point 0 to point 4 distances of both eyes, so
                            // 30 and 31 give 61 / 2 = 30; (2) the distance between point 4 of each
                            // eye; (3) mouth points 0 to 6; (4) nose points 5 to 9; (5) nose point
                            // 3 to profile point 10; and (6) profile points 0 to 20. Each list
                            // must hold enough points for these indexes, for example 21 on the
                            // profile, or get throws.
                            String fun = (side(faceShape.getFace_shape().get(0).getLeft_eye().get(0), faceShape.getFace_shape().get(0).getLeft_eye().get(4)) +
                                    side(faceShape.getFace_shape().get(0).getRight_eye().get(0), faceShape.getFace_shape().get(0).getRight_eye().get(4))) / 2 + ","
                                    + side(faceShape.getFace_shape().get(0).getLeft_eye().get(4), faceShape.getFace_shape().get(0).getRight_eye().get(4)) + ","
                                    + side(faceShape.getFace_shape().get(0).getMouth().get(0), faceShape.getFace_shape().get(0).getMouth().get(6)) + ","
                                    + side(faceShape.getFace_shape().get(0).getNose().get(5), faceShape.getFace_shape().get(0).getNose().get(9)) + ","
                                    + side(faceShape.getFace_shape().get(0).getNose().get(3), faceShape.getFace_shape().get(0).getFace_profile().get(10)) + ","
                                    + side(faceShape.getFace_shape().get(0).getFace_profile().get(0), faceShape.getFace_shape().get(0).getFace_profile().get(20));
                            arFaceUpdateView.showFun(new String(fun));
                        } else {
                            arFaceUpdateView.faceError();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        arFaceUpdateView.getBaseInterface().hideLoadingView();
                        arFaceUpdateView.faceError();
                    }
                },
                arFaceUpdateView.getArFaceUploadNoAnsParams(),
                arFaceUpdateView.getActivity());

        arFaceUpdateView.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * 计算两点之间的距离
     */
    private int side(FaceShape.FaceShapeBean.PointBean pointA, FaceShape.FaceShapeBean.PointBean pointB) {
        // Computes the Euclidean distance and truncates it to int with the cast. For example,
        // A(0,0) and B(3,4) give sqrt(25) = 5, while B(5,5) gives sqrt(50) ≈ 7.07, returned as 7.
        int heightReal = (int) Math.sqrt(((pointA.getX() - pointB.getX()) * (pointA.getX() - pointB.getX()) + (pointA.getY() - pointB.getY()) * (pointA.getY() - pointB.getY())));
        return heightReal;
    }
}
