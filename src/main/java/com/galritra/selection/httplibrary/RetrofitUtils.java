/*
 * Singleton that builds Retrofit instances for a given base URL. Each instance is backed by a
 * fresh OkHttpClient with 20-second timeouts, full body logging through AppHelper and
 * HeaderInterceptors. Responses are converted by a Gson-based JsonConverterFactory, and RxJava2
 * call adapters let service methods return Observables.
 */
package com.galritra.selection.httplibrary;

import com.google.gson.GsonBuilder;
import com.galritra.selection.data.network.HeaderInterceptors;
import com.galritra.util.AppHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitUtils {
    private static final String TAG = RetrofitUtils.class.getSimpleName() + "：";
    public static final int OUT_TIME = 20;
    public static final int READ_WRITE_TIME = 20;


    /**
     * Holder idiom: INSTANCE is created on the first call, and class initialisation runs only once
     * even with concurrent callers.
     */
    public static RetrofitUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private RetrofitUtils() {
    }

    /**
     * 获取okhttpClient
     *
     * @return OkHttpClient
     */
    private static OkHttpClient okHttpClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                AppHelper.i("okhttp", "http：" + message);
            }
        });
        // BODY level logs the headers and full bodies of every request and response.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Interceptors run in the order they are added, so the logger sees each request before
        // HeaderInterceptors handles it.
        return new OkHttpClient.Builder()
                .connectTimeout(OUT_TIME, TimeUnit.SECONDS)
                .writeTimeout(READ_WRITE_TIME, TimeUnit.SECONDS)
                .readTimeout(READ_WRITE_TIME, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new HeaderInterceptors())
                .build();
    }

    /**
     * 获取retrofit对象
     *
     * @param baseUrl baseUrl
     * @return Retrofit
     */
    public Retrofit retrofit(String baseUrl) {
        // Every call builds a new Retrofit and a new OkHttpClient; baseUrl must end with "/" or
        // Retrofit rejects it.
        return new Retrofit.Builder()
                .client(okHttpClient())
                .baseUrl(baseUrl)
                .addConverterFactory(JsonConverterFactory.create(new GsonBuilder().setDateFormat("MMM d, yyyy").create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }


    private static class SingletonHolder {
        private static final RetrofitUtils INSTANCE = new RetrofitUtils();
    }


}
