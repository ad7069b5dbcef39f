/*
 * Animates each added ImageView from the bottom centre to the top edge along a cubic Bézier curve.
 * The curve's three inner x values are random. The view grows quickly, fades out over DURATION and
 * is removed at the end. Each call creates its own animator, so several pictures can be in flight
 * at once.
 */
package com.welrara.facelikeapp.widget.heart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * 飘心动画层: each added picture pops up at the bottom centre, then floats to the top along a
 * random curve while fading out, and is removed.
 */
public class HeartLayout extends RelativeLayout {

    /**
     * Animation length in milliseconds.
     */
    private static final int DURATION = 3000;
    private final Random mRandom = new Random();

    public HeartLayout(Context context) {
        super(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeart(@DrawableRes int resId) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(resId);
        addHeart(view);
    }

    public void addHeart(final ImageView view) {
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(view, lp);
        // The view is not laid out yet, so it is measured here to size the curve.
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // 贝塞尔曲线: from the bottom centre (0, 0) to a random x at the top
        float range = Math.max(0, (getWidth() - view.getMeasuredWidth()) / 2f);
        // range keeps the view inside the layout horizontally; top is a negative translation up to
        // the top edge, so a height of 600 and a view of 60 give ys 0, -180, -360, -540.
        float top = -Math.max(0, getHeight() - view.getMeasuredHeight());
        final float[] xs = {0, randomX(range), randomX(range), randomX(range)};
        final float[] ys = {0, top / 3, top * 2 / 3, top};
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = animation.getAnimatedFraction(), u = 1 - t;
                // These are the Bernstein weights of a cubic Bézier and sum to 1; t 0 gives the
                // start point and t 1 the end point.
                float a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, d = t * t * t;
                view.setTranslationX(a * xs[0] + b * xs[1] + c * xs[2] + d * xs[3]);
                view.setTranslationY(a * ys[0] + b * ys[1] + c * ys[2] + d * ys[3]);
                // Scale grows from 0.2 and reaches 1 at t 0.16; at t 0.08 it is 0.6.
                float scale = Math.min(1f, 0.2f + t * 5);
                view.setScaleX(scale);
                view.setScaleY(scale);
                // Alpha falls linearly from 1 to 0 over the whole flight.
                view.setAlpha(u);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing finished views keeps the layout from piling up children.
                removeView(view);
            }
        });
        animator.start();
    }

    private float randomX(float range) {
        // Returns a value in [-range, range).
        return (mRandom.nextFloat() * 2 - 1) * range;
    }
}
