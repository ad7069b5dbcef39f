/*
 * Keeps one lazily created shared instance; building it starts a background thread that loops
 * while isStop is false, alongside two queues of byte arrays.
 */
package com.welrara.facelikeapp.util;

import java.util.concurrent.LinkedBlockingQueue;

public class EmojiThread {
    private static EmojiThread emojiThread = null;
    private boolean isStop = false;
    private LinkedBlockingQueue<byte[]> que_pic = new LinkedBlockingQueue<>();
    private LinkedBlockingQueue<byte[]> que_data = new LinkedBlockingQueue<>();

    private EmojiThread()  {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isStop){

                }
            }
        }).start();
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static EmojiThread getIntent(){
       if (emojiThread == null){
           emojiThread = new EmojiThread();
       }
       return emojiThread;
    }

}
