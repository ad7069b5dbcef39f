/*
 * Static wrappers over android.util.Log that drop every message while the debug flag is false and
 * swallow any Exception raised during logging, so a log call does not pass an Exception on to its
 * caller. Each method forwards its tag, message and optional Throwable unchanged to the
 * android.util.Log method of the same level.
 */
package com.welrara.facelikeapp.log;

public class Log {

    /**
     * Checked on every call, and no method here changes it, so whether anything is logged depends
     * only on this initializer.
     */
    private static boolean debug = true;

    public static void i(String tag,String msg) {
        try {
            if (!debug)
                return;
            android.util.Log.i(tag,msg);
        }catch (Exception e){

        }

    }

    public static void d(String tag,String msg) {
        try {
            if (!debug)
                return;
            android.util.Log.d(tag,msg);
        }catch (Exception e){

        }

    }

    public static void v(String tag,String msg) {
        try {
            if (!debug)
                return;
            android.util.Log.v(tag,msg);
        }catch (Exception e){

        }

    }

    public static void w(String tag,String msg) {
        try {
            if (!debug)
                return;
            android.util.Log.w(tag,msg);
        }catch (Exception e){

        }

    }

    public static void e(String tag,String msg) {

        try {
            if (!debug)
                return;
            android.util.Log.e(tag,msg);
        }catch (Exception e){

        }

    }
    /**
     * This overload also passes the Throwable, so its stack trace is logged with the message.
     */
    public static void e(String tag,String msg,Throwable t) {

        try {
            if (!debug)
                return;
            android.util.Log.e(tag,msg,t);
        }catch (Exception e){

        }

    }

    public static void w(String tag,String msg,Throwable t) {

        try {
            if (!debug)
                return;
            android.util.Log.w(tag,msg,t);
        }catch (Exception e){

        }

    }

}
