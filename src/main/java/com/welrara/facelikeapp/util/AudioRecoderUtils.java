package com.welrara.facelikeapp.util;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.welrara.facelikeapp.app.FaceLikeApplication;

import java.io.File;
import java.io.IOException;

/**
 * 录音工具: records an AMR voice clip into the app's cache dir. While recording the listener gets
 * the level (dB) and the elapsed time every 100 ms; stopRecord reports the file and duration,
 * cancelRecord deletes the file.
 */
public class AudioRecoderUtils {

    private static final int SPACE = 100;// 间隔取样时间
    private MediaRecorder mMediaRecorder;
    private String filePath;
    private long startTime;
    private boolean stopFailed;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    /**
     * 开始录音. Throws a RuntimeException when the recorder cannot start (no permission, no mic).
     */
    public void startRecord() {
        if (mMediaRecorder != null) {
            cancelRecord();
        }
        File dir = new File(FaceLikeApplication.getApplication().getCacheDir(), "voice");
        dir.mkdirs();
        filePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mMediaRecorder.release();
            mMediaRecorder = null;
            new File(filePath).delete();
            throw new IllegalStateException("录音开启失败", e);
        }
        startTime = SystemClock.uptimeMillis();
        updateMicStatus();
    }

    /**
     * 停止录音, reports the file and the recorded time in ms. Does nothing when not recording.
     * When the recorder fails to stop, the unusable file is deleted and reported as 0 ms.
     */
    public void stopRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        long time = SystemClock.uptimeMillis() - startTime;
        release();
        if (stopFailed) {
            new File(filePath).delete();
            time = 0;
        }
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onStop(filePath, time);
        }
    }

    /**
     * 取消录音, the file is deleted and nothing is reported.
     */
    public void cancelRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        release();
        new File(filePath).delete();
    }

    private void release() {
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        stopFailed = false;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            stopFailed = true;
            // stop right after start throws; the file is then unusable but is still released
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
    }

    /**
     * 更新麦克状态: the level is 20·log10 of the max amplitude since the last call.
     */
    private void updateMicStatus() {
        if (mMediaRecorder == null) {
            return;
        }
        int amplitude = mMediaRecorder.getMaxAmplitude();
        double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onUpdate(db, SystemClock.uptimeMillis() - startTime);
        }
        mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
    }

    public interface OnAudioStatusUpdateListener {
        /**
         * 录音中...
         *
         * @param db   当前声音分贝
         * @param time 录音时长
         */
        void onUpdate(double db, long time);

        /**
         * 停止录音
         *
         * @param filePath 保存路径
         * @param time     录音时长(ms)
         */
        void onStop(String filePath, long time);
    }
}
