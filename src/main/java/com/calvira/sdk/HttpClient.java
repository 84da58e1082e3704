/*
 * Single shared client that enqueues Retrofit calls, tracks the pending ones in a locked list and
 * posts each outcome to the main thread. request registers the call and enqueues it. Both Retrofit
 * callbacks build an optional error and pass through deliver, which unregisters the call and then
 * chooses success or failure. enqueue, fetchOrderList and cancelAll only forward.
 */
package com.calvira.sdk;

import android.os.Handler;
import android.os.Looper;

import com.calvira.sdk.exception.XJNetworkException;
import com.calvira.sdk.http.data.response.DataResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs the SDK's Retrofit calls and hands each result to its callback on the main thread. A reply
 * whose code is not DataResponse.CODE_SUCCESS fails with the server code as both error code and
 * app network code; a network failure fails with CODE_NET_ERROR, an unreadable reply with
 * CODE_APP_RESULT_ERROR. Cancelled calls report nothing.
 */
public class HttpClient {

    public interface Callback<T> {
        void onSuccess(T response);

        void onFailure(XJNetworkException e);
    }

    private static final HttpClient instance = new HttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending calls, guarded by the list's own monitor: request adds to it, deliver removes from
     * it and cancel empties it.
     */
    private final List<Call<?>> calls = new ArrayList<>();

    public HttpClient() {
    }

    public static HttpClient getInstance() {
        return instance;
    }

    public <T> void request(Call<T> call, final Callback<T> callback) {
        synchronized (calls) {
            // The call is registered before it is enqueued, so cancel can reach it even while it
            // is still waiting to run.
            calls.add(call);
        }
        call.enqueue(new retrofit2.Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                T body = response.body();
                XJNetworkException error = null;
                // An HTTP error or an empty body fails with CODE_NET_ERROR and keeps the HTTP
                // status as the second code; for example, a 500 reply gives status 500 and the
                // message "HTTP 500".
                if (!response.isSuccessful() || body == null) {
                    error = new XJNetworkException(XJNetworkException.CODE_NET_ERROR, response.code(), "HTTP " + response.code());
                } else if (body instanceof DataResponse && ((DataResponse<?>) body).code != DataResponse.CODE_SUCCESS) {
                    DataResponse<?> data = (DataResponse<?>) body;
                    error = new XJNetworkException(data.code, data.code, data.msg);
                }
                deliver(call, callback, body, error);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // An IOException means the transport failed; any other throwable is reported as an
                // application result error.
                int code = t instanceof IOException ? XJNetworkException.CODE_NET_ERROR : XJNetworkException.CODE_APP_RESULT_ERROR;
                deliver(call, callback, null, new XJNetworkException(code, t.getMessage()));
            }
        });
    }

    private <T> void deliver(final Call<T> call, final Callback<T> callback, final T body, final XJNetworkException error) {
        mainHandler.post(() -> {
            synchronized (calls) {
                calls.remove(call);
            }
            // The call is removed from the list before this check, so a cancelled call still
            // leaves it. A cancelled call, or one without a callback, gets neither success nor
            // failure.
            if (call.isCanceled() || callback == null) {
                return;
            }
            if (error == null) {
                callback.onSuccess(body);
            } else {
                callback.onFailure(error);
            }
        });
    }

    public <T> void enqueue(Call<T> call, Callback<T> callback) {
        request(call, callback);
    }

    public <T> void fetchOrderList(Call<T> call, Callback<T> callback) {
        request(call, callback);
    }

    /**
     * Cancels every call this client started that has not answered yet.
     */
    public void cancel() {
        synchronized (calls) {
            for (Call<?> call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }

    public void cancelAll() {
        cancel();
    }
}
