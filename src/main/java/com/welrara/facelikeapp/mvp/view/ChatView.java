/*
 * Declares what a chat screen must handle. This covers starting sends of text, images, photos,
 * files, video and voice, and showing single or batched TIMMessage items, revoked messages and
 * drafts. It also covers reacting to send success, or to send failure with the SDK's int code and
 * description.
 */
package com.welrara.facelikeapp.mvp.view;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

public interface ChatView {

    void sendText();

    void sendImage();

    void sendPhoto();

    void sendFile();

    void videoAction();

    void sendVideo(String path);

    void showMessage(TIMMessage message);

    void showMessage(List<TIMMessage> message);

    void showRevokeMessage(TIMMessageLocator locator);

    void showDraft(TIMMessageDraft draft);

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void clearAllMessage();

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();

    void sending();

    void showToast(String toast);

}
