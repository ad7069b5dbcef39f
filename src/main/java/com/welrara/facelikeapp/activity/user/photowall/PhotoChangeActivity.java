/*
 * Shows the user's photo slots in a grid and replaces one slot's picture with an image picked from
 * the gallery. A click picks the slot, records its sort value and opens the picker.
 * onActivityResult then decodes and shrinks the chosen image, and upload posts it with that sort.
 * After a successful upload the slot list is fetched again, which refills paths and refreshes the
 * grid. The sort field is the only state carried from the click to the upload.
 */
package com.welrara.facelikeapp.activity.user.photowall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.user.UserBaseActivity;
import com.welrara.facelikeapp.adapter.PhotoChangeAdapter;
import com.welrara.facelikeapp.bean.MyPhotoInfo;
import com.welrara.facelikeapp.util.BitmapBase64Utils;
import com.welrara.facelikeapp.util.ImageUtils;
import com.welrara.facelikeapp.util.LocalPicture;
import com.welrara.facelikeapp.util.camera.FaceEngineUtil;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理照片墙：列出我的照片位（user/getMyPhoto，photo_path 为空是空位），点一张照片或“更换”换掉那一位，
 * 点空位传到第一个空位。图片从相册选，Base64 后连同 sort、isface（2 正脸 / 1 非正脸）、宽高传到 user/uploadPhoto。
 */
@ContentView(R.layout.activity_photo_change)
public class PhotoChangeActivity extends UserBaseActivity {

    @ViewInject(R.id.gv_photo)
    private GridView gv_photo;

    /**
     * Slot records from the last getMyPhoto response. The whole list is replaced on each load,
     * unlike paths.
     */
    private List<MyPhotoInfo.MyPhotoDataBean.MyPhotoDataList> mList = new ArrayList<>();
    /**
     * 与 mList 一一对应的图片地址，空位为 ""
     */
    private final List<String> paths = new ArrayList<>();
    private PhotoChangeAdapter adapter;
    /**
     * 这次上传要放入的照片位
     */
    private int sort;

    @Override
    protected void initView() {
        enableSupportActionBar();
        // paths is cleared and refilled in place on each load, never reassigned, so the list
        // handed to the adapter here stays the one that changes.
        adapter = new PhotoChangeAdapter(getContext(), paths, onClickListener, getResources().getDisplayMetrics().widthPixels);
        gv_photo.setAdapter(adapter);
        loadPhotos();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finds the slot index from the clicked view. A photo's tag is matched against paths
            // and gives the first slot with that path; the change button's tag is the index
            // itself; the empty background picks the first slot whose path is empty.
            int position = -1;
            switch (v.getId()) {
                case R.id.img_photo:
                    position = paths.indexOf(v.getTag());
                    break;
                case R.id.ll_photo_change:
                    position = (Integer) v.getTag();
                    break;
                case R.id.iv_bg:
                    position = paths.indexOf("");
                    break;
            }
            // Rejects -1 (no matching path, or no empty slot left) and any index beyond the
            // current slot list.
            if (position >= 0 && position < mList.size()) {
                // sort is kept until the picked image comes back in onActivityResult, and is then
                // sent with the upload.
                sort = mList.get(position).getSort();
                LocalPicture.photoBook(getContext());
            }
        }
    };

    private void loadPhotos() {
        // The loading view is hidden in both the success and the error listener.
        showLoadingView(null, null);
        mRequestQueue.add(new JsonObjectRequest(Request.Method.POST, app.httpUrl.fl_User_getMyPhoto_url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingView();
                // The list is rebuilt only when is201 accepts the response; otherwise the grid
                // keeps its previous contents.
                if (is201(response, true)) {
                    MyPhotoInfo info = new Gson().fromJson(response.toString(), MyPhotoInfo.class);
                    // A missing list becomes empty, which leaves an empty grid.
                    mList = info.getData().getList() == null ? new ArrayList<MyPhotoInfo.MyPhotoDataBean.MyPhotoDataList>() : info.getData().getList();
                    paths.clear();
                    for (MyPhotoInfo.MyPhotoDataBean.MyPhotoDataList item : mList) {
                        // A null photo_path is stored as an empty string, and the empty-background
                        // click finds such slots with paths.indexOf("").
                        paths.add(item.getPhoto_path() == null ? "" : item.getPhoto_path());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingView();
            }
        }, null, this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results from other requests, a cancelled pick, and a result that carries no
        // image URI.
        if (requestCode == LocalPicture.REQUEST_PHOTO_BOOK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = null;
            // try-with-resources closes the stream. The decoded image goes to
            // ImageUtils.compressBySize with an 800 by 800 bound, and any exception while reading
            // leaves bitmap null, which shows the read-failed toast.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                bitmap = ImageUtils.compressBySize(BitmapFactory.decodeStream(in), 800, 800, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                showToastMsgShort(getString(R.string.screens_image_read_failed));
            } else {
                upload(bitmap);
            }
        }
    }

    /**
     * Sends the chosen slot's sort, the Base64 image, a face flag and the bitmap's pixel size in
     * one POST. isface is "2" when FaceEngineUtil detects a face and "1" otherwise.
     */
    private void upload(Bitmap bitmap) {
        Map<String, String> params = new HashMap<>();
        params.put("sort", "" + sort);
        params.put("photo", BitmapBase64Utils.bitmap2String(bitmap));
        params.put("isface", FaceEngineUtil.getInstance(getApplicationContext()).isFace(bitmap) ? "2" : "1");
        params.put("width", "" + bitmap.getWidth());
        params.put("height", "" + bitmap.getHeight());
        showLoadingView(null, null);
        mRequestQueue.add(new JsonObjectRequest(Request.Method.POST, app.httpUrl.fl_User_uploadPhoto_url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingView();
                // On success the slot list is reloaded, so the grid shows the new picture.
                if (is201(response, true)) {
                    showToastMsgShort(getString(R.string.screens_upload_success));
                    loadPhotos();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingView();
            }
        }, params, this));
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_photo_change);
    }
}
