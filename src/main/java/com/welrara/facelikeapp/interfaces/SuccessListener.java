/*
 * Result callback: a failure carries a request code, a success carries a string tag.
 */
package com.welrara.facelikeapp.interfaces;

public interface SuccessListener {
    void Failed(int requestCode);
    void success(String tag);
}
