// Stand-in for the IM SDK (not served; its server is unreachable): an in-process store plays the IM server.
package com.tencent.imsdk;

/** A stored copy of a sent image; the url is a file: url of the store's copy. */
public class TIMImage {
    private final String url;

    TIMImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
