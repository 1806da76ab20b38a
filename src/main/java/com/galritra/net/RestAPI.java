/*
 * Builds each Retrofit service once, in a lazily created singleton, on one OkHttp client with a 20
 * s connect timeout and a 30 s read timeout. The pay service runs on a derived client whose
 * interceptor adds the signed-in user's OMoney token, so callers of payService never pass it.
 * Every service converts JSON with Gson and returns RxJava Observables.
 */
package com.galritra.net;

import android.text.TextUtils;

import com.galritra.StringsApp;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.wallet.OMoneyTokenInfo;
import com.galritra.global.GalriTraCommon;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit services of the shop's servers, built once.
 */
public class RestAPI {

    private static RestAPI instance;

    private final GalriTraService galriTraService;
    private final OrderService orderService;
    private final PayService payService;
    private final UploadFileService uploadFileService;

    /**
     * Synchronized, so two threads arriving at once still end up with a single instance.
     */
    public static synchronized RestAPI getInstance() {
        if (instance == null) {
            instance = new RestAPI();
        }
        return instance;
    }

    private RestAPI() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        galriTraService = build(client, GalriTraInfo.SERVER_PREFIX).create(GalriTraService.class);
        // Retrofit requires a base URL that ends in '/', so the slash is added here.
        orderService = build(client, GalriTraInfo.ORDER_SERVER_PREFIX + "/").create(OrderService.class);
        uploadFileService = build(client, "https://img.market.example/").create(UploadFileService.class);
        // The pay server wants the OMoney token of the signed-in user, which gettoken fetched and
        // AppHelper.saveOMoneyToken stored.
        OkHttpClient payClient = client.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // A request that already carries Authorization, such as gettoken with its Basic
                // header, passes through unchanged.
                if (request.header("Authorization") == null) {
                    OMoneyTokenInfo token = GalritraCenter.getInstance().helper
                            .getOMoneyToken(GalriTraCommon.getUserId(StringsApp.getInstance()));
                    // If no token is stored, the request goes out with no Authorization header at
                    // all.
                    if (token != null && !TextUtils.isEmpty(token.accessToken)) {
                        request = request.newBuilder()
                                .header("Authorization", "Bearer " + token.accessToken).build();
                    }
                }
                return chain.proceed(request);
            }
        }).build();
        payService = build(payClient, GalriTraInfo.PAY_SERVER_PREFIX).create(PayService.class);
    }

    private static Retrofit build(OkHttpClient client, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public GalriTraService galriTraService() {
        return galriTraService;
    }

    public OrderService orderService() {
        return orderService;
    }

    public PayService payService() {
        return payService;
    }

    public UploadFileService uploadFileService() {
        return uploadFileService;
    }
}
