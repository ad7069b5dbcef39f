/*
 * Supplies avatar update params and URL. On success the view gets a String avatar, and on failure
 * it gets nothing.
 */
package com.welrara.facelikeapp.mvp.view;

import com.welrara.facelikeapp.mvp.BaseView;

import java.util.Map;

public interface IAvatarUpdateView extends BaseView {
    Map<String, String> getAvatarUpdateParams();
    String getAvatarUpdatePostUrl();
    void updateSuccess(String avatar);
    void updateFailed();
}
