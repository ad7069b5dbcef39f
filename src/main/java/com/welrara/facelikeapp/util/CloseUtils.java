/*
 * Closes each non-null Closeable in order and swallows IOException, so one failure does not stop
 * the rest; a null array does nothing.
 */
package com.welrara.facelikeapp.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 关闭流，忽略异常
 */
public class CloseUtils {

    public static void closeIOQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // 忽略
                }
            }
        }
    }
}
