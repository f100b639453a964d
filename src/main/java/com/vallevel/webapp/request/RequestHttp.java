/*
 * Builds one shared Retrofit client aimed at the identify server and uses it to upload an image
 * file as a multipart form part. Callers get the instance through getInstance, call postImage with
 * a file path, and subscribe to the returned Observable. The request runs on the io scheduler, and
 * results arrive on the Android main thread. Headers come from DeviceUuidFactory, so a
 * DeviceUuidFactory must have been constructed before posting.
 */
package com.vallevel.webapp.request;

import com.vallevel.webapp.tools.DeviceUuidFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.util.Map;

public class RequestHttp {
    /**
     * Read from a JVM system property when it is set, with the default used otherwise; it is also
     * the Retrofit base URL.
     */
    private final static String C_IDENTIFY_SERVER = System.getProperty("photoapp.identify.server", "http://api.photo-app.example");
    public final static String C_WEBSITE_SERVER = "http://webapp.photo-app.example/PhotoApp";
    public final static String C_IDENTIFY_IMAGE = C_IDENTIFY_SERVER + "/identify.htm";
    public final static String C_URL_HOME = C_WEBSITE_SERVER + "/index.html";
    /**
     * Holder idiom: the instance is created lazily on the first getInstance call, and class
     * initialization makes that creation thread safe.
     */
    private static class SingletonHolder {
        private final static RequestHttp requestHttp = new RequestHttp();
    }

    public static RequestHttp getInstance() {
        return SingletonHolder.requestHttp;
    }

    private Retrofit retrofit;
    private RequestHttpService requestHttpService;

    private RequestHttp(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        Retrofit.Builder mRetrofitBuilder = new Retrofit.Builder();
        mRetrofitBuilder.client(builder.build());
        mRetrofitBuilder.baseUrl(C_IDENTIFY_SERVER);
        mRetrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        mRetrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofit = mRetrofitBuilder.build();
        requestHttpService = retrofit.create(RequestHttpService.class);
    }

    public Observable postImage(String imgPath, String openTime) {
        File file = new File(imgPath);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        // Passing false means no OpenCount header is added and the stored count is left unchanged.
        Map<String, String> headers = DeviceUuidFactory.GetHttpHeaders(false);
        // Observing on the main thread lets subscribers show Toasts and touch views directly in
        // their callbacks.
        return requestHttpService.postImage(headers, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
