/*
 * Turns a sign-in redirect into a listener call: an error parameter becomes onError, otherwise the
 * state entries, every query parameter and the requested scopes go to onSuccess in one Bundle.
 */
package com.calvira.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.Map;

/**
 * Reads the answer of a sign-in page (the redirect URI) and hands it to the listener.
 */
public class AuthResponseHandler {

    public static void handle(Context context, Uri uri, String[] scopes, boolean hasSession, BrowserListener listener) {
        // With no listener the URI is not read at all.
        if (listener == null) {
            return;
        }
        try {
            Map<String, String> state = new CallbackUriParser(uri).parseStateParams();
            String error = uri.getQueryParameter("error");
            if (error != null) {
                listener.onError(new AuthException(error, AuthException.ErrorCode.ERROR_SERVER_REPSONSE));
                return;
            }
            Bundle result = new Bundle();
            // State entries go in first, so a query parameter with the same name replaces them;
            // scope is set last and replaces any scope parameter.
            for (Map.Entry<String, String> entry : state.entrySet()) {
                result.putString(entry.getKey(), entry.getValue());
            }
            for (String name : uri.getQueryParameterNames()) {
                result.putString(name, uri.getQueryParameter(name));
            }
            result.putStringArray("scope", scopes);
            listener.onSuccess(result);
        } catch (AuthException e) {
            listener.onError(e);
        }
    }
}
