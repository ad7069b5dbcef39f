/*
 * Holds a version check result as four strings with getters only, including lastforce and
 * updateurl. The fields are never assigned here.
 */
package com.welrara.facelikeapp.bean;

/**
 * 版本检查结果
 */
public class AppUpdateInfo {
    private String serverversion;
    private String upgradeinfo;
    private String lastforce;
    private String updateurl;

    public String getServerversion() {
        return serverversion;
    }

    public String getUpgradeinfo() {
        return upgradeinfo;
    }

    public String getLastforce() {
        return lastforce;
    }

    public String getUpdateurl() {
        return updateurl;
    }
}
