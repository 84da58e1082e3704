/*
 * Declares one method that supplies a String value on demand.
 */
package com.calvira.sdk;

public interface ValueProvider {

    String getValue();

}
