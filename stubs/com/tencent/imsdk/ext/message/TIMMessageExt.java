// Stand-in for the IM SDK (not served; its server is unreachable): an in-process store plays the IM server.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

/** The message's local custom int (kept on the stored message, not sent to the peer). */
public class TIMMessageExt {
    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    public int getCustomInt() {
        return message.getCustomInt();
    }

    public boolean setCustomInt(int value) {
        message.setCustomInt(value);
        return true;
    }
}
