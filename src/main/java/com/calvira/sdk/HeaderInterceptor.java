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
                .header("gameId", nonNull(SdkConfig2.gameId))
                .header("pid", nonNull(SdkConfig2.companyGamePid))
                .header("sdkVersion", nonNull(XJGame.getSDKVersion()))
                .header("userNo", nonNull(SdkConfig2.userNo))
                .header("token", nonNull(SdkConfig2.token))
                .build();
        return chain.proceed(request);
    }

    static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
