package com.calvira.sdk.util.common;

/**
 * Versions of the MSA OAID library, which differ in where their callback passes the id supplier.
 */
public enum OAIDType {
    TYPE_1_0_0,
    TYPE_1_0_25,
    TYPE_1_0_26
}
