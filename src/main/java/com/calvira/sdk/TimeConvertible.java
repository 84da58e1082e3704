package com.calvira.sdk;

/**
 * Marks a time unit helper.
 */
public interface TimeConvertible {
}
