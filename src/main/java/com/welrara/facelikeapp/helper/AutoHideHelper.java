/*
 * Slides a view up to hide it and back down to show it, by animating translationY between 0 and
 * minus 80% of its height. start launches a short background countdown; unless it is cancelled, it
 * posts to a handler that hides the view if the view is showing. stop cancels the countdown, show
 * brings the view back, and trigger toggles it. All paths share the current animator and the
 * isClosed flag, and isClosed changes only when an animation ends.
 */
package com.welrara.facelikeapp.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class AutoHideHelper {
    private View hideView;
    /**
     * Each helper has its own handler, which its countdown threads post to.
     */
    MyHanlder hanlder;
    private boolean isClosed = false;
    private HideThread hideThread;
    private ObjectAnimator ani;

    public AutoHideHelper(View hideView) {
        this.hideView = hideView;
        // Created with no looper argument, so the helper must be built on a thread that has a
        // looper, and countdown hides run on that thread.
        hanlder = new MyHanlder();
    }

    /**
     * 开启动画
     */
    private void starAnim(final View view) {
        // The direction comes from isClosed. For a 200-pixel view, a closed view animates from
        // -160 to 0 and an open view animates from 0 to -160; the int cast truncates the offset.
        ObjectAnimator starAni = ObjectAnimator.ofFloat(view, "translationY",
                isClosed ? -(int) (view.getHeight() * 0.8) : 0,
                isClosed ? 0 : -(int) (view.getHeight() * 0.8));
        ani = starAni;
        starAni.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Flipped only at the end, so while an animation runs, isClosed still holds the
                // state it started from.
                isClosed = !isClosed;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        starAni.start();
    }

    /**
     * 开始定时隐藏
     */
    private void startTimeHideCountDown() {
        // Cancelling the previous thread means only the newest countdown can post, so repeated
        // start calls restart the delay.
        if (hideThread == null) {
            hideThread = new HideThread();
            hideThread.start();
        } else {
            hideThread.cancel();
            hideThread = new HideThread();
            hideThread.start();
        }
    }

    /**
     * 开始自动隐藏
     */
    public void start(){
        startTimeHideCountDown();
    }

    /**
     * 暂停自动隐藏
     */
    public void stop(){
        if (hideThread!=null) {
            hideThread.cancel();
        }
    }

    /**
     * 出现显示
     */
    public void show(){
        if (isClosed) {
            if (ani!=null && !ani.isRunning()) {
                starAnim(hideView);
            }else if (ani==null) {
                starAnim(hideView);
            }
        }
    }

    /*
    点击事件触发
     */
    public void trigger(){
        // With no animator yet, the view counts as shown, so only hiding is allowed; after that,
        // each tap toggles the view unless an animation is running.
        if (ani==null) {
            if (!isClosed) {
                starAnim(hideView);
            }
        }else {
            if (!ani.isRunning()) {
                starAnim(hideView);
            }
        }
    }

    /**
     * 获取当前关闭动画的状态，即是否是隐藏状态
     * @return
     */
    public boolean isClosed(){
        return isClosed;
    }

    class HideThread extends Thread {
        boolean isCancel = false;

        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The flag is checked after the 100 ms sleep, so a cancel at any point during the wait
            // stops the hide.
            if (!isCancel) {
                hanlder.sendEmptyMessage(0);
            }
        }

        public void cancel() {
            isCancel = true;
        }
    }

    class MyHanlder extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isClosed) {
                if (ani != null && !ani.isRunning()) {
                    starAnim(hideView);
                } else if (ani == null) {
                    starAnim(hideView);
                }
            }
        }
    }
}
