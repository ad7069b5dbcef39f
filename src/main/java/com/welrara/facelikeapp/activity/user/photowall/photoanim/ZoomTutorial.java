/*
 * Animates a ViewPager from a tapped thumbnail's on-screen rectangle to the full bounds of a
 * container view. Both rectangles are measured in window coordinates and shifted into the
 * container's frame. The start rectangle is then stretched to the container's aspect ratio, and
 * the pager's position and scale are animated together. Only one animation runs at a time: a new
 * call cancels the previous one, and onExpanded fires only for an animation that finished without
 * being cancelled.
 */
package com.welrara.facelikeapp.activity.user.photowall.photoanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 缩略图放大动画: grows the full-screen pager out of the tapped thumbnail (same aspect ratio) until
 * it fills the container.
 */
public class ZoomTutorial {

    private final View mContainer;
    private final ViewPager mExpandedView;
    private final int mDuration;
    private Animator mCurrentAnimator;
    private OnZoomListener onZoomListener;

    public ZoomTutorial(View container, ViewPager expandedView) {
        mContainer = container;
        mExpandedView = expandedView;
        // The duration is the platform's short animation time.
        mDuration = container.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public void setOnZoomListener(OnZoomListener l) {
        onZoomListener = l;
    }

    public void zoomImageFromThumb(View thumbView) {
        // Cancelling the running animation first keeps two animations from driving the same pager
        // properties.
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }
        Rect startBounds = new Rect();
        Rect finalBounds = new Rect();
        Point globalOffset = new Point();
        thumbView.getGlobalVisibleRect(startBounds);
        mContainer.getGlobalVisibleRect(finalBounds, globalOffset);
        // Subtracting the container's global offset puts both rectangles in the container's
        // coordinates.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        // If either view has no visible area, the pager is shown at once without animation, and
        // onExpanded is not called.
        if (startBounds.isEmpty() || finalBounds.isEmpty()) {
            mExpandedView.setVisibility(View.VISIBLE);
            return;
        }
        // 保持宽高比: widen (or heighten) the start rect to the final rect's shape
        float startScale;
        // Example: container 1080x1920, thumbnail 300x300. The container ratio of 0.5625 is not
        // above 1, so the else branch runs. startScale = 300/1080 ≈ 0.278, delta = (0.278×1920 −
        // 300)/2 ≈ 116, and the start rect becomes 300 wide by about 532 tall, the container's
        // shape at that scale.
        if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            int delta = (int) ((startScale * finalBounds.width() - startBounds.width()) / 2);
            startBounds.left -= delta;
            startBounds.right += delta;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            int delta = (int) ((startScale * finalBounds.height() - startBounds.height()) / 2);
            startBounds.top -= delta;
            startBounds.bottom += delta;
        }
        mExpandedView.setVisibility(View.VISIBLE);
        // A top-left pivot makes the scaling grow from the same corner that View.X and View.Y
        // move, so the scaled pager starts exactly over the start rectangle.
        mExpandedView.setPivotX(0f);
        mExpandedView.setPivotY(0f);
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(mExpandedView, View.X, startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(mExpandedView, View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(mExpandedView, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(mExpandedView, View.SCALE_Y, startScale, 1f));
        set.setDuration(mDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps a cancelled
            // animation from reporting onExpanded.
            private boolean cancelled;

            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
                if (!cancelled && onZoomListener != null) {
                    onZoomListener.onExpanded();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }
        });
        set.start();
        // Stored after start so the next call can cancel it; onAnimationEnd clears it again.
        mCurrentAnimator = set;
    }

    public interface OnZoomListener {
        /** 放大完成 */
        void onExpanded();

        /** 缩回缩略图 */
        void onThumbed();
    }
}
