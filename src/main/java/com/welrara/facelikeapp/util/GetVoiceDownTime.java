/*
 * Runs a countdown on a button: a constructor or setButton disables it and saves its label, each
 * tick shows the remaining seconds, and onFinish re-enables it, restores the label, drops the
 * button reference and calls the listener.
 */
package com.welrara.facelikeapp.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取语音验证码倒计时类
 */

public class GetVoiceDownTime extends CountDownTimer {

    private Button btn;
    private String text = "获取验证码";
    boolean isStop = true;
    private OnFinishListener onFinishListener;

    public GetVoiceDownTime(Button btn) {
        // Sixty seconds, ticking each second; the other constructor takes the total in
        // milliseconds as count.
        super(60000, 1000);
        this.btn = btn;
        btn.setEnabled(false);
        text = btn.getText().toString();
    }

    public GetVoiceDownTime(Button btn, int count) {
        super(count, 1000);
        this.btn = btn;
        btn.setEnabled(false);
        text = btn.getText().toString();
    }

    public void setButton(Button btn) {
        this.btn = btn;
        btn.setEnabled(false);
        text = btn.getText().toString();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        isStop = false;
        if (millisUntilFinished > 0) {
            try {
                // e.g. 59000 ms left shows (59)后重新获取, because the division truncates.
                btn.setText("(" + millisUntilFinished / 1000 + ")" + "后重新获取");
            } catch (Exception e) {
            }
        } else {
            onFinish();
        }
    }

    @Override
    public void onFinish() {
        stop();
        try {
            btn.setEnabled(true);
            btn.setText(text);
            btn = null;
        } catch (Exception e) {
        }
        if (onFinishListener != null) {
            onFinishListener.onFinish();
        }
    }

    public void stop() {
        // cancel stops further ticks, and isStop then reports the timer as not running.
        cancel();
        isStop = true;
    }

    public boolean isStop() {
        return isStop;
    }

    /**
     * This text replaces the label read from the button, so onFinish restores it unless setButton
     * later reads the button's label again.
     */
    public void setOnFinishListener(OnFinishListener onFinishListener, String text) {
        this.onFinishListener = onFinishListener;
        this.text = text;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
