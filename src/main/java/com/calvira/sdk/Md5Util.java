/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 uppercase hex
 * characters; a null or empty key hashes no bytes.
 */
package com.calvira.sdk;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * MD5算法
     */
    public static String md5(String key) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            if (!TextUtils.isEmpty(key)) md5.update(key.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
        }
        byte[] byteData = md5.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < byteData.length; i++) {
            // toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to "0a". Every
            // byte therefore adds two characters, which are uppercased at the end.
            if (Integer.toHexString(0xFF & byteData[i]).length() == 1) {
                sb.append("0").append(Integer.toHexString(0xFF & byteData[i]));
            } else {
                sb.append(Integer.toHexString(0xFF & byteData[i]));
            }
        }
        return sb.toString().toUpperCase();
    }
}
