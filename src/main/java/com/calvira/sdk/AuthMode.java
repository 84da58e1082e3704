/*
 * Declares a two-value enum of modes, AUTHORIZATION and PANDA.
 */
package com.calvira.sdk;

public enum AuthMode {AUTHORIZATION, PANDA}
