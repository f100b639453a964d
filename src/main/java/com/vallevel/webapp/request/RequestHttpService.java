/*
 * Declares the Retrofit endpoint that posts one multipart image part with caller-supplied headers
 * to /identify.htm and returns the raw response body as an Observable.
 */
package com.vallevel.webapp.request;

import io.reactivex.Observable;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import java.util.Map;

public interface RequestHttpService {

    @Multipart
    @POST("/identify.htm")
    Observable<ResponseBody> postImage(@HeaderMap Map<String,String> headers, @Part MultipartBody.Part file );
}
