/*
 * Delegates to JSONUtils.parse, so a failed parse also yields null.
 */
package com.welrara.facelikeapp.util;

/**
 * JSON 转对象，失败返回 null
 */
public class ParseJsonUtil {

    public static <T> T parseJson(String json, Class<T> clazz) {
        return JSONUtils.parse(json, clazz);
    }
}
