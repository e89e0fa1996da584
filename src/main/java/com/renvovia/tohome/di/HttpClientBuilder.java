/*
 * Builds a fresh OkHttpClient with default settings plus HeadersInterceptor on each call.
 */
package com.renvovia.tohome.di;

import okhttp3.OkHttpClient;

public final class HttpClientBuilder {
    public final OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new HeadersInterceptor());
        return builder.build();
    }
}
