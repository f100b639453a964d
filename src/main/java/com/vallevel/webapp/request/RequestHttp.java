package com.vallevel.webapp.request;

import com.vallevel.webapp.tools.DeviceUuidFactory;

import e.a.e_2;
import e.a.j.b.a;

import g.c0;
import g.x;
import g.y;
import g.z;

import j.u;
import j.z.a.h_2;

import java.io.File;
import java.util.Map;

public class RequestHttp {
    private final static String C_IDENTIFY_SERVER = "http://api.photo-app.example";
    public final static String C_WEBSITE_SERVER = "http://webapp.photo-app.example/PhotoApp";
    public final static String C_IDENTIFY_IMAGE = C_IDENTIFY_SERVER + "/identify.htm";
    public final static String C_URL_HOME = C_WEBSITE_SERVER + "/index.html";
    private static class SingletonHolder {
        private final static RequestHttp requestHttp = new RequestHttp();
    }

    public static RequestHttp getInstance() {
        return SingletonHolder.requestHttp;
    }

    private u retrofit;
    private RequestHttpService requestHttpService;

    private RequestHttp(){
        z.a builder = new z.a();
        new g.i0.a().a(g.i0.a.a_2.BODY);

        u.b mRetrofitBuilder = new u.b();
        mRetrofitBuilder.a(builder.a());
        mRetrofitBuilder.a(C_IDENTIFY_SERVER);
        mRetrofitBuilder.a(h_2.a());
        mRetrofitBuilder.a(j.a0.a.a.a());
        retrofit = mRetrofitBuilder.a();
        requestHttpService = retrofit.a(RequestHttpService.class);
    }

    public e_2 postImage(String imgPath, String openTime) {
        File file = new File(imgPath);
        c0 requestFile =
                c0.a(x.c("image/*"), file);
        y.c_2 body =
                y.c_2.a("image", file.getName(), requestFile);
        Map<String, String> headers = DeviceUuidFactory.GetHttpHeaders(false);
        e_2 E2_User = requestHttpService.postImage(headers, body);
        return E2_User.b(e.a.p.a.a()).a(a.a());
    }
}
