package com.calvira.sdk;

/**
 * A sign-in scope, by name.
 */
public class Scope {

    private final String name;

    Scope(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
