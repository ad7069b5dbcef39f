/*
 * Holds one tag as an id and a name; the fixed serialVersionUID keeps serialized copies readable
 * while the fields stay the same.
 */
package com.welrara.facelikeapp.bean;

import java.io.Serializable;

/**
 * 用户标签，TagCate 的子项；随 User 一起序列化保存
 */
public class Tag implements Serializable {
    private static final long serialVersionUID = 1L;
    private int tagid;
    private String tagname;

    public int getTagid() {
        return tagid;
    }

    public String getTagname() {
        return tagname;
    }
}
