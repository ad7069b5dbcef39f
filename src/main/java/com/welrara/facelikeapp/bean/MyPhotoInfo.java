package com.welrara.facelikeapp.bean;

import java.util.List;

/**
 * 我的照片 {status, msg, data:{list:[{photo_path, sort}]}}；photo_path 为空表示空位
 */
public class MyPhotoInfo {
    private int status;
    private MyPhotoDataBean data;

    public int getStatus() {
        return status;
    }

    public MyPhotoDataBean getData() {
        return data;
    }

    public static class MyPhotoDataBean {
        private List<MyPhotoDataList> list;

        public List<MyPhotoDataList> getList() {
            return list;
        }

        public static class MyPhotoDataList {
            private String photo_path;
            private int sort;

            public String getPhoto_path() {
                return photo_path;
            }

            public int getSort() {
                return sort;
            }
        }
    }
}
