/*
 * One decoded GIF frame holding its bitmap and delay; nextFrame links frames into a singly linked
 * list.
 */
package com.welrara.facelikeapp.widget.gifview;

import android.graphics.Bitmap;

public class GifFrame {
	public Bitmap image;
    public int delay;
    public GifFrame nextFrame = null;
    public GifFrame(Bitmap im, int del) {
        image = im;
        delay = del;
    }
}
