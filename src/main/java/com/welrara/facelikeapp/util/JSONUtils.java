/*
 * Parses JSON into an instance of the given class with one shared Gson, turning any parse
 * exception into null.
 */
package com.welrara.facelikeapp.util;

import com.google.gson.Gson;

/**
 * JSON 转对象，失败返回 null
 */
public class JSONUtils {
    private static final Gson gson = new Gson();

    public static <T> T parse(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
