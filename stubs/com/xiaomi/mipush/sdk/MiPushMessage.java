// Stand-in for the phone-maker push SDK (not served; push service): a pushed notification message.
package com.xiaomi.mipush.sdk;

/**
 * Carries only these four fields, unlike the push SDK's message, which also has extras, topic,
 * alias and pass-through fields with setters.
 */
public class MiPushMessage {
    private final String messageId;
    private final String title;
    private final String description;
    private final String content;

    public MiPushMessage(String messageId, String title, String description, String content) {
        this.messageId = messageId;
        this.title = title;
        this.description = description;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "messageId={" + messageId + "},title={" + title + "},description={" + description
                + "},content={" + content + "}";
    }
}
