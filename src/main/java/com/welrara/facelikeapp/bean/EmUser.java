/*
 * A chat user row mapped to the emuser table. @Id marks id as the key column. The getter and
 * setter pairs let the database layer fill and read each column.
 */
package com.welrara.facelikeapp.bean;

import com.welrara.facelikeapp.db.Id;
import com.welrara.facelikeapp.db.Table;

/**
 * 聊天用户缓存（DBHelper 按字段建表，读写走 setXxx/字段）
 */
@Table("emuser")
public class EmUser {
    /**
     * Stays 0 until it is set or loaded from a row.
     */
    @Id
    private int id;
    private String username;
    private String nickname;
    private String avatar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
