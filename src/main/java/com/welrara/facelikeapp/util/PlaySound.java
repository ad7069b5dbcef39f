/*
 * Renders an amount as uppercase Chinese financial numerals with yuan, jiao and fen units.
 * capitalValueOf rounds to fen and splits off the integer part. integerPart writes that part as
 * groups of four digits with a section suffix, each group built by sectionPart, and zeros between
 * non-zero digits collapse into one zero character.
 */
package com.welrara.facelikeapp.util;

/**
 * 金额转中文大写，如 123.45 → 壹佰贰拾叁元肆角伍分，100 → 壹佰元整
 */
public class PlaySound {
    private static final String[] DIGIT = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] UNIT = {"", "拾", "佰", "仟"};
    private static final String[] SECTION = {"", "万", "亿", "万亿"};

    public static String capitalValueOf(double amount) {
        // Rounds to whole fen and drops the sign: -12.34 becomes 1234 fen, that is 12 yuan, 3 jiao
        // and 4 fen.
        long fen = Math.round(Math.abs(amount) * 100);
        long yuan = fen / 100;
        int jiao = (int) (fen / 10 % 10);
        int cent = (int) (fen % 10);
        StringBuilder sb = new StringBuilder();
        if (yuan > 0) {
            sb.append(integerPart(yuan)).append("元");
        }
        if (jiao == 0 && cent == 0) {
            return yuan == 0 ? "零元整" : sb.append("整").toString();
        }
        if (jiao > 0) {
            sb.append(DIGIT[jiao]).append("角");
        } else if (yuan > 0) {
            // A zero jiao between yuan and fen becomes a zero character, as in 100.05 → 壹佰元零伍分.
            sb.append("零");
        }
        if (cent > 0) {
            sb.append(DIGIT[cent]).append("分");
        } else {
            sb.append("整");
        }
        return sb.toString();
    }

    private static String integerPart(long n) {
        StringBuilder sb = new StringBuilder();
        int sec = 0;
        boolean needZero = false;
        // Walks four-digit groups from the lowest, and SECTION limits this to four groups, so only
        // the lowest sixteen digits are rendered.
        while (n > 0 && sec < SECTION.length) {
            int part = (int) (n % 10000);
            n /= 10000;
            if (part == 0) {
                needZero = sb.length() > 0;
            } else {
                String s = sectionPart(part) + SECTION[sec];
                // 10001 shows the rule: the low group 1 is below 1000, so needZero is set, and the
                // next group becomes 壹万 plus 零, giving 壹万零壹.
                if (needZero && sb.charAt(0) != '零') {
                    s += "零";
                }
                sb.insert(0, s);
                needZero = part < 1000;
            }
            sec++;
        }
        return sb.toString();
    }

    private static String sectionPart(int part) {
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        int div = 1000;
        for (int i = 3; i >= 0; i--) {
            int d = part / div % 10;
            div /= 10;
            if (d == 0) {
                // A zero digit only counts after a non-zero one, so 1020 gives 壹仟零贰拾 and 1000
                // gives 壹仟 with no trailing zero.
                zero = sb.length() > 0;
            } else {
                if (zero) {
                    sb.append("零");
                    zero = false;
                }
                sb.append(DIGIT[d]).append(UNIT[i]);
            }
        }
        return sb.toString();
    }
}
