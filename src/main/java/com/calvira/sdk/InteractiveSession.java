package com.calvira.sdk;

/**
 * A request session that shows a sign-in page; getRequestType names the kind of request.
 */
public interface InteractiveSession extends RequestSession<Object, Object, Object, Object> {

    String getRequestType();
}
