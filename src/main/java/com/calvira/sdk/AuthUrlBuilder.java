/*
 * Builds the sign-in page address from the base URL and checks that it parses before returning it.
 */
package com.calvira.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Builds the sign-in page address: the base URL with the client, scopes, redirect and a state
 * that carries the request id and the extras.
 */
public class AuthUrlBuilder {

    public static String buildUrl(Context context, String packageName, String baseUrl, String[] scopes, String requestId,
                                  boolean returnCode, boolean sandbox, Bundle extras, AppInfo appInfo) throws MalformedURLException {
        // The state is one query value: for requestId r1 and extras {a: 1} it reads
        // clientRequestId=r1&a=1 before appendQueryParameter encodes it, so the extras do not
        // become separate parameters.
        StringBuilder state = new StringBuilder("clientRequestId=" + requestId);
        if (extras != null) {
            for (String key : extras.keySet()) {
                state.append('&').append(key).append('=').append(extras.get(key));
            }
        }
        // response_type follows returnCode, null scopes give an empty scope value, and client_id
        // is added only when appInfo has one.
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("response_type", returnCode ? "code" : "token")
                .appendQueryParameter("redirect_uri", "amzn://" + packageName)
                .appendQueryParameter("scope", scopes == null ? "" : TextUtils.join(" ", scopes))
                .appendQueryParameter("state", state.toString())
                .appendQueryParameter("sandbox", String.valueOf(sandbox));
        if (appInfo != null && appInfo.getClientId() != null) {
            builder.appendQueryParameter("client_id", appInfo.getClientId());
        }
        String url = builder.build().toString();
        // Constructed only to throw MalformedURLException for an address java.net.URL cannot
        // parse.
        new URL(url);
        return url;
    }
}
