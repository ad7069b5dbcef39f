package com.welrara.facelikeapp.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 相册选图、拍照和裁剪。结果在调用方 Activity 的 onActivityResult 中返回：
 * 5001 拍照，5002 相册，裁剪用调用方给出的请求码。
 */
public class LocalPicture {
    public static final int REQUEST_TAKE_PHOTO = 5001;
    public static final int REQUEST_PHOTO_BOOK = 5002;
    private static final String AUTHORITY = "com.welrara.facelikeapp.fileprovider";

    /**
     * 打开相机拍照，返回照片文件的 Uri（file://）
     */
    public static Uri takePhoto(Context context) {
        File file = newImageFile(context, "camera_");
        Uri out = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera receives a content Uri with write permission, while the caller keeps the
        // plain file Uri to read the photo locally.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, toContentUri(context, out));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(context, intent, REQUEST_TAKE_PHOTO);
        return out;
    }

    /**
     * 打开相册选图，返回之后裁剪结果要写入的文件 Uri（file://）
     */
    public static Uri photoBook(Context context) {
        // Only a name is chosen here; no file exists until a crop writes to it.
        Uri out = Uri.fromFile(newImageFile(context, "crop_"));
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(context, intent, REQUEST_PHOTO_BOOK);
        return out;
    }

    /**
     * 裁剪图片 in，结果写入 out
     */
    public static void onRequestToCrop(Context context, Uri in, Uri out, int requestCode, int outW, int outH) {
        Uri input = toContentUri(context, in);
        Uri output = toContentUri(context, out);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        intent.putExtra("crop", "true");
        // Asks for a square crop scaled to outW x outH and written to output, not returned as data
        // in the result.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outW);
        intent.putExtra("outputY", outH);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Both Uris go into the ClipData so the read and write grant flags cover the output as
        // well as the input.
        ClipData clip = ClipData.newRawUri("", input);
        clip.addItem(new ClipData.Item(output));
        intent.setClipData(clip);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(context, intent, requestCode);
    }

    private static void start(Context context, Intent intent, int requestCode) {
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastManager.showShortToast(context, "没有可用的应用");
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Without an activity no result comes back to onActivityResult; the new-task flag is
            // required to start from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static File newImageFile(Context context, String prefix) {
        // Prefers the external cache and falls back to the internal cache when it is unavailable;
        // the millisecond timestamp keeps names apart between calls.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    /**
     * file:// 转成本应用 FileProvider 的 content://，其他 Uri 原样返回
     */
    private static Uri toContentUri(Context context, Uri uri) {
        if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            try {
                // getUriForFile throws for a path outside the provider's configured paths, and the
                // original file Uri is then returned.
                return FileProvider.getUriForFile(context, AUTHORITY, new File(uri.getPath()));
            } catch (Exception e) {
                return uri;
            }
        }
        return uri;
    }
}
