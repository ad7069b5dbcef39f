/*
 * Stores objects as Gson JSON strings in a dedicated preferences file, opened through the
 * application context, and reads them back into a given class.
 */
package com.welrara.facelikeapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences 对象缓存：值以 Gson 的 JSON 文本保存
 */
public class SPCache {
    private static final String SP_NAME = "sp_cache";
    private static final Gson gson = new Gson();

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存对象；null 删除该键
     */
    public static void saveObject(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Saving null removes the key, so a later read falls back to the default.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, gson.toJson(value));
        }
        editor.apply();
    }

    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        // The default here is null, so callers see null for missing or unreadable entries.
        return getObject(context, key, clazz, null);
    }

    /**
     * 读取对象；没有保存或解析失败时返回 defValue
     */
    public static <T> T getObject(Context context, String key, Class<T> clazz, T defValue) {
        String json = sp(context).getString(key, null);
        if (json == null) {
            return defValue;
        }
        try {
            T value = gson.fromJson(json, clazz);
            // A stored JSON "null" parses to null and is also replaced by defValue.
            return value == null ? defValue : value;
        } catch (Exception e) {
            return defValue;
        }
    }
}
