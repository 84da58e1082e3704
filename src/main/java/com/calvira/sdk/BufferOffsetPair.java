/*
 * Immutable generic pair made through create. Both fields are public and final, and neither is
 * checked, so either may be null.
 */
package com.calvira.sdk;

/**
 * Two values kept together: first and second.
 */
public class BufferOffsetPair<A, B> {

    public final A first;
    public final B second;

    private BufferOffsetPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> BufferOffsetPair<A, B> create(A first, B second) {
        return new BufferOffsetPair<>(first, second);
    }
}
