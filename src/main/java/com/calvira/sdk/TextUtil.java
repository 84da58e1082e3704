/*
 * String helpers: a byte-length estimate, an ASCII test, date formatting with defaults, and a
 * random Latin letter.
 */
package com.calvira.sdk;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文本处理工具类
 */
public class TextUtil {

    /**
     * 获取字符串的实际的字节长度,这里以ASCII码的为基准,
     * 一个汉字2个字节
     *
     * @param str 需要获取长度的字符串
     * @return 字符串的长度
     */
    public static int byteLength(String str) {
        if (str == null) {
            return 0;
        }

        //字符数组
        char[] temp = str.toCharArray();
        int count = 0;

        for (int i = 0; i < temp.length; i++) {
            // Each char adds 1, plus 1 more when it is non-ASCII, so "a汉" gives 1 + 2 = 3; a
            // surrogate pair counts as two chars, giving 4.
            if (!isAscii(temp[i])) {
                count ++;
            }

            count++;
        }

        return count;
    }

    /**
     * char is unsigned, so c / 128 is 0 exactly for the values 0 to 127.
     */
    public static boolean isAscii(char c) {
        // ascii码和iso-8859-1的前128个字符相同
        return (c / 128 == 0);

    }

    public static String formatDate(Date date, String format) {
        if (date == null) {
            return "";
        }

        // A null date gives "" and a null pattern falls back to year-month-day hour:minute:second.
        if (format == null) {
            format = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    public static char randomLetter() {
        char letter = 0;
        // Math.random() * 2 truncates to 0 or 1, picking upper or lower case; * 26 then gives an
        // offset of 0 to 25 from 'A' or 'a'.
        switch ((int) (Math.random() * 2)) {
            case 0:
                letter = (char) (Math.random() * 26 + 'A');
                break;
            case 1:
                letter = (char) (Math.random() * 26 + 'a');
                break;
            default:
                break;
        }
        return letter;
    }
}
