// Stand-in for the IM SDK (not served; its server is unreachable): an in-process store plays the IM server.
package com.tencent.imsdk;

import java.io.File;
import java.io.IOException;

public abstract class TIMElem {
    public abstract TIMElemType getType();

    /** The copy the peer receives. */
    abstract TIMElem copy();

    /** Puts the element's file (if any) into the store's file folder when the message is sent. */
    void upload(File dir) throws IOException {
    }
}
