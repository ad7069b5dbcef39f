package com.welrara.facelikeapp.util.xgif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.InputStream;

/**
 * 动态表情: the frames of a GIF as an AnimationDrawable, each frame sized 24dp wide (the emoji size
 * of the chat). getCurrentFrame picks the frame for the current time, so a view that is redrawn
 * regularly shows the animation without its own timer.
 */
public class AnimatedGifDrawable extends AnimationDrawable {

    private final UpdateListener mListener;
    private int mTotalDuration;
    private int mCurrentIndex;

    public AnimatedGifDrawable(InputStream source, UpdateListener listener) {
        mListener = listener;
        GifDecoder decoder = new GifDecoder();
        decoder.read(source);
        Resources res = Resources.getSystem();
        int width = Math.round(24 * res.getDisplayMetrics().density);
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            Bitmap bitmap = decoder.getFrame(i);
            BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
            int height = width * bitmap.getHeight() / bitmap.getWidth();
            drawable.setBounds(0, 0, width, height);
            addFrame(drawable, decoder.getDelay(i));
            mTotalDuration += decoder.getDelay(i);
            if (i == 0) {
                setBounds(0, 0, width, height);
            }
        }
        setOneShot(false);
    }

    /**
     * 当前应显示的帧; the drawable itself (empty) when the GIF had no frame.
     */
    public Drawable getCurrentFrame() {
        int count = getNumberOfFrames();
        if (count == 0) {
            return this;
        }
        long t = SystemClock.uptimeMillis() % mTotalDuration;
        int index = 0;
        while (index < count - 1 && (t -= getDuration(index)) >= 0) {
            index++;
        }
        if (index != mCurrentIndex) {
            mCurrentIndex = index;
            if (mListener != null) {
                mListener.update();
            }
        }
        return getFrame(index);
    }

    /**
     * Told whenever getCurrentFrame moves on to another frame.
     */
    public interface UpdateListener {
        void update();
    }
}
