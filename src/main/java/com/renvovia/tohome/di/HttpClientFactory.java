package com.renvovia.tohome.di;

import i.z.c.p;
import i.z.d.i_2;
import i.z.d.j_2;

import j.x;

/**
 * Supplies the OkHttp client; registered as a single, so this runs at most once per container.
 */
final class HttpClientFactory extends j_2<x> implements p<l.a.b.m.a, l.a.b.j.a, x> {
    public static final HttpClientFactory INSTANCE = new HttpClientFactory();

    HttpClientFactory() {
        super(2);
    }

    @Override
    public final x a(l.a.b.m.a scope, l.a.b.j.a parameters) {
        i_2.b(scope, "$receiver");
        i_2.b(parameters, "it");
        // Each call builds a new client with the header interceptor attached.
        return new HttpClientBuilder().buildClient();
    }
}
