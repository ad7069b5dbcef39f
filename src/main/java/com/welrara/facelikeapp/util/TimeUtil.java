/*
 * Formats millisecond and second timestamps with a pattern and builds relative labels in Chinese.
 * getRelativeTime relies on toMillis, which accepts seconds, milliseconds or a yyyy-MM-dd HH:mm:ss
 * string and returns -1 when none fits.
 */
package com.welrara.facelikeapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtil {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String getDateTimeFromMillisecond(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 秒级时间戳字符串按 pattern 格式化；无法解析时原样返回
     */
    public static String getStrTime(String seconds, String pattern) {
        try {
            return getDateTimeFromMillisecond(Long.parseLong(seconds.trim()) * 1000L, pattern);
        } catch (Exception e) {
            // Null input fails at trim and gives "", and non-numeric text is returned unchanged.
            return seconds == null ? "" : seconds;
        }
    }

    /**
     * 相对时间：刚刚 / x分钟前 / x小时前 / 昨天 / x天前，更早显示日期。
     * time 可以是秒（或毫秒）时间戳，也可以是 yyyy-MM-dd HH:mm:ss
     */
    public static String getRelativeTime(String time) {
        long millis = toMillis(time);
        if (millis <= 0) {
            return time == null ? "" : time;
        }
        long diff = System.currentTimeMillis() - millis;
        // A future time gives a negative diff and also reads 刚刚. A diff of 90 minutes gives 90/60
        // = 1, so 1小时前, and 36 hours gives 昨天. From 30 days on, the date is shown.
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 2 * DAY) {
            return "昨天";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return getDateTimeFromMillisecond(millis, "yyyy-MM-dd");
    }

    private static long toMillis(String time) {
        if (time == null || time.trim().isEmpty()) {
            return -1;
        }
        String t = time.trim();
        try {
            long value = Long.parseLong(t);
            // Values below 100000000000 are taken as seconds, so 1600000000 becomes 1600000000000
            // ms, while a 13-digit value is already in milliseconds.
            return value < 100000000000L ? value * 1000L : value;
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(t).getTime();
            } catch (Exception e1) {
                return -1;
            }
        }
    }
}
