/*
 * Retrofit multipart endpoints of the image server; both post to API/UploadImg.
 */
package com.galritra.net;

import com.galritra.activity.silk.entity.UploadResult;
import com.galritra.entity.home.ResponseData;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * The image server: each upload answers the stored images' keys.
 */
public interface UploadFileService {

    @Multipart
    @POST("API/UploadImg")
    Observable<ResponseData<List<UploadResult>>> uploadImage(@Part("imgMulti\"; filename=\"image.png") RequestBody image);

    @Multipart
    @POST("API/UploadImg")
    Observable<ResponseData<List<UploadResult>>> uploadImage(@Part List<MultipartBody.Part> parts);
}
