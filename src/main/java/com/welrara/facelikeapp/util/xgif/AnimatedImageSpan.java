package com.welrara.facelikeapp.util.xgif;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * Text span that draws the current frame of an AnimatedGifDrawable each time the text is drawn
 * (the chat list invalidates its rows regularly to animate the faces).
 */
public class AnimatedImageSpan extends DynamicDrawableSpan {

    private final Drawable mDrawable;

    public AnimatedImageSpan(Drawable drawable) {
        super(ALIGN_BOTTOM);
        mDrawable = drawable;
    }

    /**
     * A second span on the same drawable (a span can be set only once per text).
     */
    public AnimatedImageSpan(AnimatedImageSpan span) {
        this(span.mDrawable);
    }

    @Override
    public Drawable getDrawable() {
        return mDrawable instanceof AnimatedGifDrawable
                ? ((AnimatedGifDrawable) mDrawable).getCurrentFrame() : mDrawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        // not the cached drawable of DynamicDrawableSpan: the frame changes between draws
        Drawable b = getDrawable();
        canvas.save();
        canvas.translate(x, bottom - b.getBounds().bottom);
        b.draw(canvas);
        canvas.restore();
    }
}
