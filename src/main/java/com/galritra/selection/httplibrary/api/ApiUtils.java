/*
 * Hands out process-wide ApiService and FileService proxies, each built once from the shared
 * RetrofitUtils instance and then reused from a static field.
 */
package com.galritra.selection.httplibrary.api;

import com.galritra.selection.httplibrary.RetrofitUtils;

import okhttp3.Authenticator;

/****
 * 方法和url api
 */
public class ApiUtils {

    private static ApiService apiService;
    private static FileService fileService;

    public static ApiService getApiService() {
        return getApiService("https://api.market.example/");
    }

    public static ApiService getApiService(String baseUrl) {
        // The base URL matters only on the first call; once a proxy is cached, a different baseUrl
        // is ignored.
        if (apiService == null) {
            apiService = RetrofitUtils.getInstance().retrofit(baseUrl).create(ApiService.class);
        }
        return apiService;
    }

    /**
     * Shares the cache with the other overloads, so whichever runs first fixes the base URL.
     */
    public static ApiService getApiService(Authenticator authenticator) {
        if (apiService == null) {
            apiService = RetrofitUtils.getInstance().retrofit("https://api.market.example/").create(ApiService.class);
        }
        return apiService;
    }

    public static FileService getFileService(String baseUrl) {
        if (fileService == null) {
            fileService = RetrofitUtils.getInstance().retrofit(baseUrl).create(FileService.class);
        }
        return fileService;
    }
}
