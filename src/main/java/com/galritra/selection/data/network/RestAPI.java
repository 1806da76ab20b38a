/*
 * Builds the Retrofit client for GalriTraService once per process. It uses an OkHttp client with
 * 20-second connect and read timeouts and HeaderInterceptors on every request, Gson for bodies,
 * and RxJava2 call adapters so that service methods can answer Observables. Callers reach the
 * service through getInstance().galriTraService().
 */
package com.galritra.selection.data.network;

import com.galritra.BuildConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The shop API at BuildConfig.BASE_URL, with the public parameters added to every request. */
public class RestAPI {
    private static RestAPI instance;
    private final GalriTraService galriTraService;

    private RestAPI() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptors())
                .build();
        galriTraService = new Retrofit.Builder()
                .baseUrl(BuildConfig.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(GalriTraService.class);
    }

    /**
     * Synchronized so that two threads asking at once cannot build two clients.
     */
    public static synchronized RestAPI getInstance() {
        if (instance == null) {
            instance = new RestAPI();
        }
        return instance;
    }

    public GalriTraService galriTraService() {
        return galriTraService;
    }
}
