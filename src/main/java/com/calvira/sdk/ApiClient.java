/*
 * Supplies the shared Retrofit setup for SDK network calls. It is a single eagerly created
 * instance that overrides the base client's hooks to give the base URL, an OkHttp client and a
 * Gson converter. All three values come from SdkConfig each time a hook runs.
 */
package com.calvira.sdk;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * APi 请求
 *
 */
public class ApiClient extends BaseApiClient {

    private ApiClient() {
    }

    private static ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    @Override
    protected String getBaseUrl() {
        return SdkConfig.baseUrl;
    }

    @Override
    protected OkHttpClient createHttpClient() {
        // Connect, read and write timeouts are all read from SdkConfig and taken as seconds.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient().newBuilder()
                .connectTimeout(SdkConfig.connectTimeout, TimeUnit.SECONDS).readTimeout(SdkConfig.readTimeout, TimeUnit.SECONDS).writeTimeout(SdkConfig.writeTimeout, TimeUnit.SECONDS);
        // OkHttp runs application interceptors in the order they are added, so the logging
        // interceptor sees each request before the header interceptors change it.
        if (SdkLogger.getInstance(false).isEnabled()) {
            okHttpBuilder.addInterceptor(new HttpLoggingInterceptor());
        }
        okHttpBuilder.addInterceptor(new HeaderInterceptor());
        okHttpBuilder.addInterceptor(new ExtraInterceptor());
        return okHttpBuilder.build();
    }

    @Override
    protected void configureRetrofit(Retrofit.Builder builder) {
        builder.addConverterFactory(GsonConverterFactory.create());
    }
}
