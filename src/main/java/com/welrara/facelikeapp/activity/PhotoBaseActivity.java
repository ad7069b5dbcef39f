/*
 * Captures a photo with the system camera and hands the result to subclasses through takeSuccess,
 * takeFail and takeCancel. getImageFromCamera first makes sure the CAMERA permission is held,
 * asking for it and retrying from onRequestPermissionsResult if needed. It then creates a target
 * file in the cache and shares it with the camera app through a FileProvider URI. The target path
 * is kept in mPhotoPath, and in the saved instance state, so that onActivityResult can find the
 * file even if the activity was recreated while the camera was open. On success a copy scaled to
 * at most 800 pixels per side is saved next to the original, and its path is attached as the
 * compress path.
 */
package com.welrara.facelikeapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.welrara.facelikeapp.util.ImageUtils;

import java.io.File;

/**
 * 带拍照功能的Activity基类：用系统相机拍照，结果通过 takeSuccess / takeFail / takeCancel 返回
 */
public abstract class PhotoBaseActivity extends BaseActivity {
    /**
     * FileProvider authority passed to getUriForFile; it has to match a provider declared in the
     * manifest, or getUriForFile throws.
     */
    private static final String AUTHORITY = "com.welrara.facelikeapp.fileprovider";
    /**
     * Request code for the camera intent; onActivityResult ignores every other code, so subclasses
     * can use the same callback for their own requests.
     */
    private static final int REQUEST_TAKE_PHOTO = 6001;
    private static final int REQUEST_CAMERA_PERMISSION = 6002;
    private static final String STATE_PHOTO_PATH = "photo_base_path";
    /** 压缩后图片的最大宽高 */
    private static final int COMPRESS_SIZE = 800;

    /**
     * Absolute path of the file the camera was told to write; null until the first capture is
     * started.
     */
    private String mPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The path is restored before super.onCreate runs, so it is already set for anything that
        // runs during creation and for the later onActivityResult.
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this the path is lost if the system kills the activity while the camera app is
        // in front, and the photo then counts as "拍照失败".
        outState.putString(STATE_PHOTO_PATH, mPhotoPath);
    }

    /**
     * 拍照
     */
    protected void getImageFromCamera() {
        // If the permission is missing, only the request is sent; the capture restarts from
        // onRequestPermissionsResult once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null result means no app can handle ACTION_IMAGE_CAPTURE; reporting failure avoids an
        // ActivityNotFoundException from startActivityForResult.
        if (intent.resolveActivity(getPackageManager()) == null) {
            takeFail(null, "没有可用的相机");
            return;
        }
        // External cache is preferred, with the internal cache as fallback when external storage
        // is unavailable; the millisecond timestamp keeps each capture's name distinct.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File file = new File(dir, "take_" + System.currentTimeMillis() + ".jpg");
        mPhotoPath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(this, AUTHORITY, file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app writes into our FileProvider URI, so it needs write access; without this
        // grant the file stays empty.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Only CAMERA is requested, so the first entry is the only one to check; an empty
            // array (interrupted request) counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Calls itself again; the permission check now passes and the capture goes ahead.
                getImageFromCamera();
            } else {
                takeFail(null, "没有相机权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        File file = mPhotoPath == null ? null : new File(mPhotoPath);
        // Any result other than RESULT_OK, including the user backing out of the camera, is
        // treated as a cancel, not a failure.
        if (resultCode != RESULT_OK) {
            takeCancel();
        } else if (file == null || !file.exists() || file.length() == 0) {
            takeFail(null, "拍照失败");
        } else {
            TImage image = new TImage(file.getAbsolutePath());
            // Scales the photo down to fit within COMPRESS_SIZE × COMPRESS_SIZE; a null bitmap
            // skips the compressed copy, and the original alone is reported.
            Bitmap bitmap = ImageUtils.compressBySize(file.getAbsolutePath(), COMPRESS_SIZE, COMPRESS_SIZE);
            if (bitmap != null) {
                // The copy goes in the same folder with a "compress_" prefix, e.g. take_123.jpg →
                // compress_take_123.jpg.
                File compressed = new File(file.getParentFile(), "compress_" + file.getName());
                // Saved as JPEG at quality 80; if saving fails, the compress path stays unset but
                // takeSuccess is still called.
                if (ImageUtils.save(bitmap, compressed, Bitmap.CompressFormat.JPEG, 80, true)) {
                    image.setCompressPath(compressed.getAbsolutePath());
                }
            }
            takeSuccess(new TResult(image));
        }
    }

    public abstract void takeSuccess(TResult result);

    /**
     * Every call in this class passes null for result, so implementations must not rely on it
     * here.
     */
    public abstract void takeFail(TResult result, String msg);

    public abstract void takeCancel();
}
