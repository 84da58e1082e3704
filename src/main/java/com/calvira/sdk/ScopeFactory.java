/*
 * Exposes Scope's package-private constructor to callers outside this package.
 */
package com.calvira.sdk;

/**
 * Makes sign-in scopes.
 */
public class ScopeFactory {

    public static Scope create(String name) {
        return new Scope(name);
    }
}
