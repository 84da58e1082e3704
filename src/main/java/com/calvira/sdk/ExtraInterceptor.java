/*
 * OkHttp interceptor that sets the guid, deviceModel and systemVersion headers on each outgoing
 * request. The values are read from SdkConfig's static fields at the time of each call.
 */
package com.calvira.sdk;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the device headers to every SDK request.
 */
public class ExtraInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any header with the same name, and nonNull turns a missing value into
        // an empty string so the header is still sent.
        Request request = chain.request().newBuilder()
                .header("guid", HeaderInterceptor.nonNull(SdkConfig.guidValue))
                .header("deviceModel", HeaderInterceptor.nonNull(SdkConfig.deviceModel))
                .header("systemVersion", HeaderInterceptor.nonNull(SdkConfig.systemVersion))
                .build();
        return chain.proceed(request);
    }
}
