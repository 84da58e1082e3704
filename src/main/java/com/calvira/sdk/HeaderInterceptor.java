/*
 * OkHttp interceptor that sets the game id, pid, SDK version, user number and token headers on
 * each request. SdkConfig is read at the time of each call, so a token set by a later login
 * appears on the next request.
 */
package com.calvira.sdk;

import com.calvira.sdk.util.XJGame;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the game and session headers to every SDK request.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("gameId", nonNull(SdkConfig.gameId))
                .header("pid", nonNull(SdkConfig.companyGamePid))
                .header("sdkVersion", nonNull(XJGame.getSDKVersion()))
                .header("userNo", nonNull(SdkConfig.userNo))
                .header("token", nonNull(SdkConfig.token))
                .build();
        return chain.proceed(request);
    }

    /**
     * Maps null to an empty string, because OkHttp's header() rejects null values;
     * ExtraInterceptor uses the same helper.
     */
    static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
