// Stand-in for the IM SDK (not served; its server is unreachable): an in-process store plays the IM server.
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

import java.io.File;
import java.io.IOException;

public class TIMSoundElem extends TIMElem {
    private String path = "";
    private String uuid = "";
    private long duration;

    /** Local file; empty on the receiving side until getSoundToFile saved it and the app set it. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    /** Id of the stored copy; set when the message is sent. */
    public String getUuid() {
        return uuid;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Copies the stored sound to path. The copy is local, so no progress is reported; cb gets the result. */
    public void getSoundToFile(final String path, TIMValueCallBack<ProgressInfo> progress, final TIMCallBack cb) {
        try {
            if (uuid.isEmpty()) throw new IOException("sound not sent");
            TIMManager.copyFile(new File(TIMManager.getInstance().fileDir(), uuid), new File(path));
            TIMManager.ok(cb);
        } catch (IOException e) {
            TIMManager.fail(cb, 6004, "download failed: " + e.getMessage());
        }
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    @Override
    void upload(File dir) throws IOException {
        if (uuid.isEmpty()) {
            String id = TIMManager.newUuid();
            TIMManager.copyFile(new File(path), new File(dir, id));
            uuid = id;
        }
    }

    @Override
    TIMElem copy() {
        TIMSoundElem e = new TIMSoundElem();
        e.uuid = uuid;
        e.duration = duration;
        return e;
    }
}
