package com.welrara.facelikeapp.util;

/**
 * 把服务器返回的 \\uXXXX 转义还原成文字。
 * 引号、反斜杠和控制字符保持转义，结果仍是合法的 JSON。
 */
public class Uniconde {

    public static String unicode2string(String str) {
        if (str == null || !str.contains("\\u")) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.length());
        int i = 0;
        int len = str.length();
        while (i < len) {
            char c = str.charAt(i);
            // A backslash as the last character fails this test and is copied as a plain
            // character.
            if (c == '\\' && i + 1 < len) {
                if (str.charAt(i + 1) == 'u' && isHex4(str, i + 2)) {
                    char ch = (char) Integer.parseInt(str.substring(i + 2, i + 6), 16);
                    if (ch < 0x20 || ch == '"' || ch == '\\') {
                        sb.append(str, i, i + 6);
                    } else {
                        sb.append(ch);
                    }
                    i += 6;
                } else {
                    // 其他转义（如 \\\\、\\"）原样保留
                    sb.append(c).append(str.charAt(i + 1));
                    i += 2;
                }
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Needs four characters from start, each a hex digit; a short tail returns false and the
     * backslash pair is copied instead.
     */
    private static boolean isHex4(String s, int start) {
        if (start + 4 > s.length()) {
            return false;
        }
        for (int i = start; i < start + 4; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
