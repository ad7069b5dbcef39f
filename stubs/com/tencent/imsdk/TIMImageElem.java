// Stand-in for the IM SDK (not served; its server is unreachable): an in-process store plays the IM server.
package com.tencent.imsdk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private String path = "";
    private ArrayList<TIMImage> images = new ArrayList<>();

    /** Local file of the sender; empty on the receiving side. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    /** Empty until the message is sent; then the stored copy. */
    public ArrayList<TIMImage> getImageList() {
        return images;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    @Override
    void upload(File dir) throws IOException {
        if (images.isEmpty()) {
            File stored = new File(dir, TIMManager.newUuid());
            TIMManager.copyFile(new File(path), stored);
            images.add(new TIMImage("file://" + stored.getAbsolutePath()));
        }
    }

    @Override
    TIMElem copy() {
        TIMImageElem e = new TIMImageElem();
        e.images = new ArrayList<>(images);
        return e;
    }
}
