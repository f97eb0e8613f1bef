/*
 * Builds one shared Retrofit client for BASE_URL that parses JSON with Gson and runs response
 * callbacks on the main thread, so callers can update views in them directly; getClient keeps
 * returning the cached client until BASE_URL changes.
 */
package com.example.carmap.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    // the CarMap API; the stand-in in stubs/ serves it on this machine (tests point it at their own port)
    public static String BASE_URL = "http://localhost:8080/";
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        // Rebuilds when BASE_URL was reassigned after the last build, e.g. when a test points it
        // at its own port.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL)) {
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable runnable) {
                            handler.post(runnable);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
