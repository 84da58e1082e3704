package com.calvira.sdk;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Builds the Retrofit instance once from the subclass's base URL, OkHttp client and converters.
 */
public abstract class BaseApiClient {

    private Retrofit retrofit;

    protected abstract String getBaseUrl();

    protected abstract OkHttpClient createHttpClient();

    protected abstract void configureRetrofit(Retrofit.Builder builder);

    public synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(getBaseUrl()).client(createHttpClient());
            configureRetrofit(builder);
            retrofit = builder.build();
        }
        return retrofit;
    }
}
