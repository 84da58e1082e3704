package com.rentatro.kms.core;

/**
 * Singleton that CoreWrapper creates once at class load.
 */
public class KmsResultCode {
    private static KmsResultCode mInstance;

    public static KmsResultCode getInstance() {
        if (mInstance == null) {
            mInstance = new KmsResultCode();
        }
        return mInstance;
    }
}
