/*
 * Small string and date helpers for profiles: blank checks, masking a phone number, strict
 * yyyy-MM-dd parsing, age in completed years, and the zodiac sign from month and day.
 */
package com.welrara.facelikeapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具：判空、手机号隐藏、生日解析、星座和年龄
 */
public class StrUtil {
    private static final String[] STARS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** 每个月中换星座的日期（该日及之后为下一个星座） */
    private static final int[] STAR_EDGE = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 隐藏手机号中间四位：13812345678 → 138****5678
     */
    public static String hideMobilePhone4(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            // Strings shorter than 11 characters are returned unmasked, and null becomes "".
            return mobile == null ? "" : mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * 解析 yyyy-MM-dd 格式的日期
     */
    public static Date parse(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Non-lenient parsing rejects values such as month 13 instead of rolling them into the
        // next year.
        format.setLenient(false);
        return format.parse(date);
    }

    /**
     * 周岁年龄；生日晚于今天时抛出 IllegalArgumentException
     */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        if (now.getTime().before(birthday)) {
            throw new IllegalArgumentException("出生日期不能大于当前日期");
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Months and days are compared as Calendar stores them, and a year is taken off if the
        // birthday has not yet come. Born on month 5 day 10 and checked on month 5 day 9
        // twenty-four years later, the age is 24 - 1 = 23.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * 星座，month 为 1~12
     */
    public static String star(int month, int day) {
        if (month < 1 || month > 12) {
            return "";
        }
        // STARS has 13 entries so late December maps to index 12, the sign of early January. Month
        // 1 day 19 gives 摩羯座, day 20 gives 水瓶座, and month 12 day 22 gives 摩羯座 again.
        return day < STAR_EDGE[month - 1] ? STARS[month - 1] : STARS[month];
    }
}
