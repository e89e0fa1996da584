/*
 * Holds the OkHttpClient and builds Retrofit instances that send requests through it, parse JSON
 * with a lenient Gson and adapt calls for coroutines. createRetrofit builds a new Retrofit on
 * every call.
 */
package com.renvovia.tohome.di;

import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitProvider {
    private final OkHttpClient okHttpClient;

    public RetrofitProvider(OkHttpClient okHttpClient) {
        Intrinsics.checkParameterIsNotNull(okHttpClient, "okHttpClient");
        this.okHttpClient = okHttpClient;
    }

    public final Retrofit createRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder();
        // The base URL ends in a slash, which Retrofit's builder requires; relative endpoint paths
        // resolve against it.
        builder.baseUrl("https://www.store.example/");
        GsonBuilder gson = new GsonBuilder();
        // The converter built below uses the configured gson, so this setting must come before
        // gson.create().
        gson.setLenient();
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson.create()));
        builder.addCallAdapterFactory(com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory.create());
        builder.client(this.okHttpClient);
        return builder.build();
    }
}
