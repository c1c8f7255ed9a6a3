/*
 * Installs a Retrofit call adapter that wraps each Call<T> service method in a MainThreadCall.
 * enqueue callbacks are reposted through a Handler on the main looper, and each callback receives
 * the wrapper rather than the call it wraps; every other method forwards to the wrapped call.
 */
package com.alveza.sixapp.data.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Adapts the services' Call&lt;T&gt; methods so that enqueue delivers its callbacks on the main
 * thread, where the stores' callers touch views. execute stays synchronous on the caller's thread.
 */
public class APICallAdapterFactory extends CallAdapter.Factory {

    /**
     * Shared by all calls; posting queues each callback behind any pending main-thread messages,
     * even when the response already arrived on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null makes Retrofit try its other adapter factories; a raw Call with no type
        // argument is declined too. Example: Call<List<Foo>> passes, with response type List<Foo>.
        if (getRawType(returnType) != Call.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<?> adapt(Call<Object> call) {
                return new MainThreadCall<>(call);
            }
        };
    }

    static final class MainThreadCall<T> implements Call<T> {
        private final Call<T> delegate;

        MainThreadCall(Call<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Response<T> execute() throws IOException {
            return delegate.execute();
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(final Call<T> call, final Response<T> response) {
                    // Passes MainThreadCall.this, so a callback that cancels or clones its call
                    // acts on the wrapper.
                    MAIN.post(() -> callback.onResponse(MainThreadCall.this, response));
                }

                @Override
                public void onFailure(final Call<T> call, final Throwable t) {
                    MAIN.post(() -> callback.onFailure(MainThreadCall.this, t));
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // Wraps the clone, so a retried call keeps main-thread delivery.
            return new MainThreadCall<>(delegate.clone());
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }
    }
}
