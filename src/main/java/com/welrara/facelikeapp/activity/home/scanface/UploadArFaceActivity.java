/*
 * Lets the user pick a frontal face photo, by camera through the inherited capture flow or from
 * the album, and uploads it. Either path ends in setFace, which keeps the picture as a Base64
 * string in face and shows it. The upload button hands control to ArFaceUploadPresenter, which
 * reads the request URL and parameters back through the IArFaceUploadView getters and answers with
 * uploadSuccess or uploadFailed. On success the logged-in user is updated locally, the home screen
 * is told to refresh, and the page closes with RESULT_OK.
 */
package com.welrara.facelikeapp.activity.home.scanface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.jph.takephoto.model.TResult;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welrara.facelikeapp.R;
import com.welrara.facelikeapp.activity.MainActivity;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.mvp.presenter.ArFaceUploadPresenter;
import com.welrara.facelikeapp.mvp.view.IArFaceUploadView;
import com.welrara.facelikeapp.util.BitmapBase64Utils;
import com.welrara.facelikeapp.util.ImageUtils;
import com.welrara.facelikeapp.util.LocalPicture;
import com.welrara.facelikeapp.util.arface.ArFaceActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传正脸：拍照或从相册选一张正脸照，Base64 后作为 face 传到 arface/upload。成功后登录用户记为有脸像
 * （is_face 1），性别取返回的 sex。extra "isSingle"（默认 true）表示本页是单独打开的：首页已关闭时
 * 上传成功后重新打开首页。
 */
@ContentView(R.layout.activity_upload_arface)
public class UploadArFaceActivity extends ArFaceActivity implements IArFaceUploadView {

    @ViewInject(R.id.iv_face)
    private ImageView iv_face;

    /**
     * Base64 form of the chosen picture; null until a picture has been read, and the upload button
     * refuses to send while it is null.
     */
    private String face;
    private ArFaceUploadPresenter arFaceUploadPresenter;

    @Override
    protected void initView() {
        enableSupportActionBar();
        arFaceUploadPresenter = new ArFaceUploadPresenter(this);
    }

    @OnClick({R.id.btn_camera, R.id.btn_album, R.id.btn_upload})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camera:
                getImageFromCamera();
                break;
            case R.id.btn_album:
                LocalPicture.photoBook(getContext());
                break;
            case R.id.btn_upload:
                // Guards the upload, since getArFaceUploadParams would otherwise put a null face
                // into the request.
                if (face == null) {
                    showToastMsgShort(getString(R.string.screens_face_choose_first));
                    return;
                }
                // 加载圈由调用方打开，presenter 只负责关闭
                showLoadingView(null, null);
                arFaceUploadPresenter.updateArface();
                break;
        }
    }

    private void setFace(Bitmap bitmap) {
        // A null bitmap means decoding or scaling failed; the previous face, if any, stays
        // selected.
        if (bitmap == null) {
            showToastMsgShort(getString(R.string.screens_image_read_failed));
            return;
        }
        face = BitmapBase64Utils.bitmap2String(bitmap);
        iv_face.setImageBitmap(bitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so PhotoBaseActivity can handle its camera request code; this class
        // only adds the album result.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LocalPicture.REQUEST_PHOTO_BOOK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = null;
            try {
                // The full image is decoded from the content URI and then scaled to at most 800
                // pixels per side; any exception leaves bitmap null, and setFace then shows the
                // read-failed message.
                bitmap = ImageUtils.compressBySize(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()), 800, 800, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setFace(bitmap);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        // Reads the copy PhotoBaseActivity already compressed and scales it to the same 800 bound
        // as album pictures.
        setFace(ImageUtils.compressBySize(result.getImage().getCompressPath(), 800, 800));
    }

    @Override
    public void takeFail(TResult result, String msg) {
        showToastMsgShort(msg);
    }

    @Override
    public void takeCancel() {

    }

    @Override
    public Map<String, String> getArFaceUploadParams() {
        Map<String, String> params = new HashMap<>();
        // The only parameter sent; the server receives the whole image as one Base64 field.
        params.put("face", face);
        return params;
    }

    @Override
    public String getArFaceUploadPostUrl() {
        return app.httpUrl.fl_upload_arface_url;
    }

    @Override
    public void uploadSuccess(int status) {
        User user = app.getLoginUser();
        user.setFace(1);
        // A status of 0 leaves the stored sex unchanged; any other value, e.g. 2, is stored as the
        // user's sex.
        if (status != 0) {
            user.setSex(status);
        }
        app.setLoginUser(user);
        // Static flag, so the home screen can see it later without holding a reference to this
        // activity.
        MainActivity.isRefreshUser = true;
        showToastMsgShort(getString(R.string.screens_upload_success));
        // The home screen is relaunched only if this page was opened on its own (extra missing or
        // true) and no MainActivity instance is held in MainActivity.mainActivity.
        if (getIntent().getBooleanExtra("isSingle", true) && MainActivity.mainActivity == null) {
            launchActivity(MainActivity.class);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void uploadFailed() {

    }

    @Override
    protected String getActivityName() {
        return getString(R.string.page_upload_arface);
    }

}
