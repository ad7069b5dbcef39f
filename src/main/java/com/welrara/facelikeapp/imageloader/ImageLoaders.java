/*
 * Wraps Picasso behind static methods. loadImage shows an image in an ImageView with an optional
 * placeholder, error image, tag and callback, and loadImageOnly fetches into the cache without
 * showing anything. cancel drops every request with a given tag. loadLocalImage decodes a file
 * through LocalImageManager or passes URLs on to loadImage. init should run first, since
 * prefetching and cancel do nothing while no context is stored.
 */
package com.welrara.facelikeapp.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * 图片加载（Picasso）。占位图/失败图传 0 表示不用；tag 用于成批取消（cancel）
 */
public class ImageLoaders {
    /**
     * Set by init to the application context, so no Activity is kept alive by this static field.
     */
    private static Context context;
    /** 是否预加载（loadImageOnly），移动网络下关闭 */
    private static boolean prefetchEnabled = true;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setPrefetchEnabled(boolean enabled) {
        prefetchEnabled = enabled;
    }

    private static Picasso picasso(Context ctx) {
        // Falls back to the caller's context before init has run.
        return Picasso.with(context != null ? context : ctx);
    }

    private static RequestCreator request(Context ctx, String url) {
        // Blank or whitespace-only URLs are turned into null before loading.
        return picasso(ctx).load(url == null || url.trim().isEmpty() ? null : url);
    }

    public static void loadImage(String url, ImageView view) {
        loadImage(url, view, 0, 0, null);
    }

    public static void loadImage(String url, ImageView view, int placeholderRes, int errorRes, Object tag) {
        loadImage(url, view, placeholderRes, errorRes, tag, null);
    }

    /** callback hears whether the image got into the view (onSuccess) or failed (onError) */
    public static void loadImage(String url, ImageView view, int placeholderRes, int errorRes, Object tag, Callback callback) {
        if (view == null) {
            return;
        }
        RequestCreator creator = request(view.getContext(), url);
        if (placeholderRes != 0) {
            creator.placeholder(placeholderRes);
        }
        if (errorRes != 0) {
            creator.error(errorRes);
        }
        if (tag != null) {
            creator.tag(tag);
        }
        creator.into(view, callback);
    }

    /**
     * 只下载到缓存（预加载），不显示；width/height 为 0 时不缩放。预加载关闭时不做
     */
    public static void loadImageOnly(String url, int width, int height, Object tag, Callback callback) {
        // Prefetching is skipped when disabled, before init, or for blank URLs, and the callback
        // is then never called.
        if (!prefetchEnabled || context == null || url == null || url.trim().isEmpty()) {
            return;
        }
        RequestCreator creator = request(context, url);
        if (width > 0 && height > 0) {
            // Resizes only when both sizes are positive. onlyScaleDown leaves images already
            // smaller than the box at their own size, and centerInside fits larger ones within it.
            creator.resize(width, height).onlyScaleDown().centerInside();
        }
        if (tag != null) {
            creator.tag(tag);
        }
        creator.fetch(callback);
    }

    /**
     * 取消 tag 对应的所有加载
     */
    public static void cancel(Object tag) {
        if (context != null && tag != null) {
            Picasso.with(context).cancelTag(tag);
        }
    }

    /**
     * 显示本地图片：按 width x height 采样解码后设置到 view 并返回；
     * 不是本地文件（如网络地址）时交给 Picasso 加载（优先用缓存），返回 null
     */
    public static Bitmap loadLocalImage(ImageView view, String path, int width, int height) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            // A path that is not a file but contains :// is treated as a URL; any other missing
            // path returns null and leaves the view unchanged.
            if (view != null && path.contains("://")) {
                loadImage(path, view, 0, 0, null);
            }
            return null;
        }
        Bitmap bitmap = LocalImageManager.decode(path, width, height);
        if (bitmap != null && view != null) {
            view.setImageBitmap(bitmap);
        }
        return bitmap;
    }
}
