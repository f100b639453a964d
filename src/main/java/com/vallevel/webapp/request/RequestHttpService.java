package com.vallevel.webapp.request;

import e.a.e_2;

import g.e0;
import g.y;

import j.b0.h_2;
import j.b0.j_2;
import j.b0.m;
import j.b0.o;

import java.util.Map;

public interface RequestHttpService {

    @j_2
    @m("/identify.htm")
    e_2<e0> postImage(@h_2 Map<String,String> headers, @o y.c_2 file );
}
