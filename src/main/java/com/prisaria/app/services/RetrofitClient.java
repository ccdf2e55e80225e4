package com.prisaria.app.services;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

/**
 * Holds the one Retrofit instance. The base URL comes from the system property "app.baseUrl"
 * (must end with "/"), read when the instance is first built.
 */
public class RetrofitClient {

    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    private static Retrofit instance;

    public static synchronized Retrofit getInstance() {
        if (instance == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            instance = new Retrofit.Builder()
                    .baseUrl(System.getProperty("app.baseUrl", DEFAULT_BASE_URL))
                    // Retrofit only picks the main thread by itself on Dalvik; screens touch views
                    // in their callbacks, so they are always posted to the main looper.
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return instance;
    }
}
