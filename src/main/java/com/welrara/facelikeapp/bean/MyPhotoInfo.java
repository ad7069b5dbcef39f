/*
 * Models the user's own photo slots through the ListInfo and ListData envelope. Each entry pairs a
 * photo path with an int sort value for its slot.
 */
package com.welrara.facelikeapp.bean;

/**
 * 我的照片 {status, msg, data:{list:[{photo_path, sort}]}}；photo_path 为空表示空位
 */
public class MyPhotoInfo extends ListInfo<MyPhotoInfo.MyPhotoDataBean> {

    public static class MyPhotoDataBean extends ListData<MyPhotoDataBean.MyPhotoDataList> {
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
