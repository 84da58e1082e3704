/*
 * Supplies the one shared HTTP setup for API calls by filling in the base class hooks: the base
 * URL comes from SdkConfig, the OkHttp client gets scaled timeouts and its interceptors, and
 * Retrofit gets a Gson converter for request and response bodies.
 */
package com.calvira.sdk;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @Description api请求client的管理类
 */
public class ApiClientManager extends BaseApiClient {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static ApiClientManager instance = new ApiClientManager();

    private ApiClientManager() {

    }

    public static ApiClientManager getInstance() {
        return instance;
    }

    @Override
    protected String getBaseUrl() {
        return SdkConfig.baseUrl;
    }

    @Override
    protected OkHttpClient createHttpClient() {
        // Each configured timeout is multiplied by 5 and read as seconds, so a connectTimeout of 3
        // gives a 15-second limit.
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder()
                .connectTimeout(5L * SdkConfig.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(5L * SdkConfig.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(5L * SdkConfig.writeTimeout, TimeUnit.SECONDS);

        // 若为Debug则通过拦截输出net内容
        if (SdkLogger.getInstance(false).isDebug()) {
            builder.addInterceptor(new HttpLoggingInterceptor());
        }
        // The header and extra interceptors are added on every build, after the debug-only logging
        // one.
        builder.addInterceptor(new HeaderInterceptor());
        builder.addInterceptor(new ExtraInterceptor());

        return builder.build();
    }

    @Override
    protected void configureRetrofit(Retrofit.Builder builder) {
        builder.addConverterFactory(GsonConverterFactory.create());
    }
}
