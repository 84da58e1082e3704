package com.calvira.sdk;

/**
 * Extra data kept for an object in ObjectExtrasCache.
 */
public class ObjectExtras {
}
