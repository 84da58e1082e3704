/*
 * Builds random strings of a given length from the 62 ASCII digits and letters.
 */
package com.calvira.sdk;

import java.util.Random;

public class RandomStringUtil {
    private static final int seed = (int) (System.currentTimeMillis() >>> 8);

    //length·参数指定生成字符串的长度
    public static String randomString(int length) {
        String base = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"; //生成字符串从此序列中取
        StringBuilder stringBuilder = new StringBuilder();
        // A new Random is made per call; each character is an index from 0 to 61 into base, and a
        // length of 0 or less gives an empty string.
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            stringBuilder.append(base.charAt(number));
        }
        return stringBuilder.toString();
    }
}
