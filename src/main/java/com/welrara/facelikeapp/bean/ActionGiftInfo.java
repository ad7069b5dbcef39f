package com.welrara.facelikeapp.bean;

import java.util.List;

/**
 * 活动礼物列表 {status, msg, data:{list:[…]}}
 */
public class ActionGiftInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private String good_name;
            private String file_path;
            private int number;

            public int getId() {
                return id;
            }

            public String getGood_name() {
                return good_name;
            }

            public String getFile_path() {
                return file_path;
            }

            public int getNumber() {
                return number;
            }
        }
    }
}
