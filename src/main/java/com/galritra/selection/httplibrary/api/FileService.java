/*
 * Declares streaming GET downloads from a URL given per call; the second also sends a Range header
 * and returns the full Response.
 */
package com.galritra.selection.httplibrary.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileService {

    @GET
    @Streaming
    Observable<ResponseBody> download(@Url String url);

    @GET()
    @Streaming
    Observable<Response<ResponseBody>> download(@Header("Range") String range, @Url String fileUrl);
}
