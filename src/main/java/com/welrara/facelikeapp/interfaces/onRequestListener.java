/*
 * Result callback for a request: the response text on success, a message on error.
 */
package com.welrara.facelikeapp.interfaces;

public interface onRequestListener {
    void onSuccess(String rev);

    void onError(String s);
}
