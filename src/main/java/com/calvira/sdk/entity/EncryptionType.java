package com.calvira.sdk.entity;

/**
 * Cipher used for the SDK's encrypted values.
 */
public enum EncryptionType {
    DES3
}
