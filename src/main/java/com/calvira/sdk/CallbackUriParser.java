/*
 * Reads the state query parameter of a redirect URI and splits it into a key-value map, throwing
 * AuthException with ERROR_SERVER_REPSONSE when state is absent.
 */
package com.calvira.sdk;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 如果接收到的回调地址参数不完整的话，主动抛出Exception
 *
 */
public class CallbackUriParser {
    private final Uri redirectUri;

    public CallbackUriParser(Uri redirectUri) {
        this.redirectUri = redirectUri;
    }

    public Map<String, String> parseStateParams() throws AuthException {
        String stateSentFromServer = redirectUri.getQueryParameter("state");
        if (stateSentFromServer == null) {
            throw new AuthException(String.format("Response does not have a state parameter: %s", redirectUri.toString()), AuthException.ErrorCode.ERROR_SERVER_REPSONSE);
        }

        Map<String, String> result = new HashMap<String, String>();
        // For state "x=1&y=2" the map is {x=1, y=2}; an empty state gives an empty map.
        String[] params = TextUtils.split(stateSentFromServer, "&");
        for (String param : params) {
            String[] paramParts = TextUtils.split(param, "=");
            // Parts that do not split into exactly two pieces, such as "a" or "a=b=c", are
            // skipped, and a repeated key keeps its last value.
            if (paramParts != null && paramParts.length == 2) {
                result.put(paramParts[0], paramParts[1]);
            }
        }

        return result;
    }
}
