/*
 * Each call starts its own thread and issues one GET request. The whole body is read into a
 * string, or the request fails with an exception. Either result goes back through the listener via
 * the shared static handler. Calls share no other state and need no order.
 */
package com.welrara.facelikeapp.wxapi;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET for the WeChat OAuth calls: runs on a worker thread and delivers the response
 * text (or the failure) to the listener on the UI thread.
 */
public class HttpUtil {
    /**
     * Created once at class load and bound to the main looper, so runnables posted from any worker
     * thread run on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void sendHttpRequest(final String address, final HttpCallBackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setRequestMethod("GET");
                    // Both timeouts are in milliseconds; when either expires, the exception
                    // reaches onError instead of leaving the thread blocked.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    int code = connection.getResponseCode();
                    // Any status other than 200, including other 2xx codes, goes to onError, and
                    // that response's body is never read.
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + code);
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    // Only len bytes are copied per pass because the final chunk is usually
                    // shorter than the 4096-byte buffer.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    // The body is decoded as UTF-8 whatever charset the server declares.
                    final String response = out.toString("UTF-8");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(response);
                        }
                    });
                } catch (final Exception e) {
                    // This also catches URL parsing errors and timeouts. Whichever callback runs,
                    // it may do so after the finally block has disconnected, because it only uses
                    // the captured string or exception.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                } finally {
                    // This stays null when the URL constructor or openConnection throws.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
