/*
 * Speaks amounts, error counts and notices by turning a string into a sequence of raw audio clips,
 * one clip for each character, played one after another. Each character goes through createSound
 * to get a clip. PlaySoundList plays clip N and, from that clip's completion listener, starts clip
 * N+1, so only one player is active at a time. The shared isOver flag is false while a sequence
 * runs. PlayNotify checks it and drops requests made during playback, while Play and PlayError
 * start playing without checking it.
 */
package com.welrara.facelikeapp.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.welrara.facelikeapp.R;

import java.io.IOException;
import java.util.Locale;

public class VoiceUtils {
    private Context mContext;
    /**
     * Player for the clip currently sounding; replaced as each step of a sequence begins.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * True when no sequence is in progress; set false on entry to PlaySoundList and true after its
     * last index.
     */
    private boolean isOver = true;
    /**
     * Volatile so the double-checked locking in with publishes a fully built instance.
     */
    private static volatile VoiceUtils singleton = null;

    public VoiceUtils(Context context) {
        // Keeps the application context, so the shared instance outlives any single screen.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static VoiceUtils with(Context context) {
        if (singleton == null) {
            synchronized (VoiceUtils.class) {
                if (singleton == null) {
                    singleton = new VoiceUtils(context);
                }
            }
        }
        return singleton;
    }

    public void Play(String money, boolean use) {
        try {
            double d = Double.parseDouble(money);
            // Rounds to two decimals, e.g. 3.456 becomes 3.46; Locale.US keeps '.' as the
            // separator that Double.valueOf needs.
            Double rounded = Double.valueOf(String.format(Locale.US, "%.2f", d));
            String text = PlaySound.capitalValueOf(rounded);
            text = text.replaceAll("角", "");
            text = text.replaceAll("分", "整");
            // Ensures a "元" clip is always spoken, by prefixing "零元" when the converted text has
            // none.
            if (text.indexOf("元") < 0) text = "零元" + text;
            // Removes every "元" once "元整" appears, e.g. "伍元整" becomes "伍整".
            if (text.indexOf("元整") >= 0) text = text.replaceAll("元", "");
            // The leading "$" maps to the success clip, which plays before the amount.
            if (use) text = "$" + text;
            // Blocks the calling thread for 100 ms before playback begins.
            Thread.sleep(100);
            // Indexes are 1-based and run up to the text length, so every character is tried.
            PlaySoundList(1, text, text.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void PlayNotify(String notify) {
        try {
            if (!isOver)
                return;
            PlaySoundList(1, notify, notify.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void PlayError(int count) {
        try {
            String text;
            // A count of 2 builds "错您贰次", which plays four clips: error_start, error_side, sound2
            // and error_over.
            if (count == 3) text = "错您" + "叁";
            else if (count == 2) text = "错您" + "贰";
            else if (count == 1) text = "错您" + "壹";
            else {
                // Any count other than 1 to 3, including 0 or a negative one, plays only the
                // notify_error clip.
                PlaySoundList(1, "失", "失".length());
                return;
            }
            text += "次";
            Thread.sleep(100);
            PlaySoundList(1, text, text.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void PlaySoundList(final int soundindex, final String soundString, final int soundcount) {
        isOver = false;
        if (mediaPlayer == null) {
            mediaPlayer = null;
        }
        System.out.println("加载音频[" + soundindex + "]");
        mediaPlayer = createSound(soundindex, soundString);
        // A character with no clip is skipped at once by recursing on the same thread; if it is
        // the last one, the sequence ends.
        if (mediaPlayer == null) {
            if (soundindex < soundcount)
                PlaySoundList(soundindex + 1, soundString, soundcount);
            else
                isOver = true;
            return;
        }
        System.out.println("加载音频成功[" + soundindex + "]");
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                // Frees each clip's player before the next is created.
                arg0.release();
                int index = soundindex;
                System.out.println("释放资源[" + soundindex + "]");
                // The next clip starts only from this callback, which keeps clips in order and
                // prevents overlap.
                if (soundindex < soundcount)
                    PlaySoundList(index + 1, soundString, soundcount);
                else {
                    isOver = true;
                }
            }
        });
        // If prepare or start throws, the completion callback never runs, so isOver stays false
        // and later PlayNotify calls return without playing.
        try {
            mediaPlayer.prepare();
            mediaPlayer.start();
            System.out.println("播放音频[" + soundindex + "]");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public MediaPlayer createSound(int index, String soundString) {
        // Takes the single character at the 1-based index.
        String str = soundString.substring(index - 1, index);
        MediaPlayer mp3 = null;
        switch (str) {
            case "壹":
                mp3 = MediaPlayer.create(mContext, R.raw.sound1);
                break;
            case "贰":
                mp3 = MediaPlayer.create(mContext, R.raw.sound2);
                break;
            case "叁":
                mp3 = MediaPlayer.create(mContext, R.raw.sound3);
                break;
            case "肆":
                mp3 = MediaPlayer.create(mContext, R.raw.sound4);
                break;
            case "伍":
                mp3 = MediaPlayer.create(mContext, R.raw.sound5);
                break;
            case "陆":
                mp3 = MediaPlayer.create(mContext, R.raw.sound6);
                break;
            case "柒":
                mp3 = MediaPlayer.create(mContext, R.raw.sound7);
                break;
            case "捌":
                mp3 = MediaPlayer.create(mContext, R.raw.sound8);
                break;
            case "玖":
                mp3 = MediaPlayer.create(mContext, R.raw.sound9);
                break;
            case "零":
                mp3 = MediaPlayer.create(mContext, R.raw.sound0);
                break;
            case "拾":
                mp3 = MediaPlayer.create(mContext, R.raw.soundshi);
                break;
            case "佰":
                mp3 = MediaPlayer.create(mContext, R.raw.soundbai);
                break;
            case "仟":
                mp3 = MediaPlayer.create(mContext, R.raw.soundqian);
                break;
            case "万":
                mp3 = MediaPlayer.create(mContext, R.raw.soundwan);
                break;
            case "元":
                mp3 = MediaPlayer.create(mContext, R.raw.sounddian);
                break;
            case "整":
                mp3 = MediaPlayer.create(mContext, R.raw.soundyuan);
                break;
            case "$":
                mp3 = MediaPlayer.create(mContext, R.raw.success);
                break;
            case "错":
                mp3 = MediaPlayer.create(mContext, R.raw.error_start);
                break;
            case "您":
                mp3 = MediaPlayer.create(mContext, R.raw.error_side);
                break;
            case "次":
                mp3 = MediaPlayer.create(mContext, R.raw.error_over);
                break;
            case "铃":
                mp3 = MediaPlayer.create(mContext, R.raw.notify);
                break;
            case "消":
                mp3 = MediaPlayer.create(mContext, R.raw.message);
                break;
            case "红":
                mp3 = MediaPlayer.create(mContext, R.raw.redpacket);
                break;
            case "抢":
                mp3 = MediaPlayer.create(mContext, R.raw.notify_count);
                break;
            case "失":
                mp3 = MediaPlayer.create(mContext, R.raw.notify_error);
                break;
            case "敲":
                mp3 = MediaPlayer.create(mContext, R.raw.notify_knock);
                break;
            case "扫":
                mp3 = MediaPlayer.create(mContext, R.raw.notify_scan);
                break;
            case "拉":
                mp3 = MediaPlayer.create(mContext, R.raw.notify_scroll);
                break;
        }
        // MediaPlayer.create returns an already prepared player; stop moves it to the Stopped
        // state, which is why PlaySoundList calls prepare again before start.
        if (mp3 != null)
            mp3.stop();
        return mp3;
    }
}
