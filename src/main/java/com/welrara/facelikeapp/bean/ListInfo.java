/*
 * The generic response envelope with an int status and a data of type D. ListData<T> is the common
 * data shape for list responses. A response type extends ListInfo with a data class that extends
 * ListData, and getData().getList() then returns its items.
 */
package com.welrara.facelikeapp.bean;

import java.util.List;

/**
 * 接口返回的外层 {status, msg, data}；列表接口的 data 是 {list:[…]}（ListData）
 */
public class ListInfo<D> {
    private int status;
    private D data;

    public int getStatus() {
        return status;
    }

    public D getData() {
        return data;
    }

    public static class ListData<T> {
        /**
         * Null when the response has no list, so callers should check it before iterating.
         */
        private List<T> list;

        public List<T> getList() {
            return list;
        }
    }
}
