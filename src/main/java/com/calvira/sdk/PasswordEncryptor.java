package com.calvira.sdk;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the password digest sent to the server with SdkConfig.encryptionType (DES3) under
 * SdkConfig.encryptKey. The key is one of the hidden settings; while it is blank the digest is
 * sent as it is.
 */
public class PasswordEncryptor {

    private static final PasswordEncryptor instance = new PasswordEncryptor();

    public static PasswordEncryptor getInstance() {
        return instance;
    }

    public String encrypt(String text) {
        String key = SdkConfig.encryptKey;
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            SdkLogger.getInstance().error("encrypt failed: " + e.getMessage());
            return text;
        }
    }
}
