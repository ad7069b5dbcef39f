/*
 * Turns a raw response string into one typed callback: empty or null input reports a fixed error
 * message, a String target receives the text unchanged, and any other type goes through
 * ParseJsonUtil, with a null parse result reported as an error. Every return path calls exactly
 * one of onSuccess or onError.
 */
package com.welrara.facelikeapp.interfaces;

import android.text.TextUtils;

import com.welrara.facelikeapp.util.ParseJsonUtil;

public abstract class HttpRespone<T> {

    Class<T> mClass;

    public HttpRespone(Class<T> tClass) {
        mClass = tClass;
    }

    public void parse(String s) {

        if (TextUtils.isEmpty(s)) {
            onError("连接服务器异常");
            return;
        }

        // This identity check on the Class object is what makes the unchecked cast to T valid for
        // the String case.
        if (mClass == String.class) {
            onSuccess((T) s);
            return;
        }

        T t = (T) ParseJsonUtil.parseJson(s, mClass);

        if (t != null) {
            onSuccess(t);
        } else {
            onError("数据解析失败");
        }
    }

    public abstract void onSuccess(T t);
    public abstract void onError(String s);
}
