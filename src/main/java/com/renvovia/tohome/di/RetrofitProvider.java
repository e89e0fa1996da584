package com.renvovia.tohome.di;

import f.b.c.g_2;

import i.z.d.i_2;

import j.x;

import m.u;

public final class RetrofitProvider {
    private final x okHttpClient;

    public RetrofitProvider(x okHttpClient) {
        i_2.b(okHttpClient, "okHttpClient");
        this.okHttpClient = okHttpClient;
    }

    /**
     * Builds a new Retrofit instance on every call; the service factories call this once each
     * because they are singles.
     */
    public final u createRetrofit() {
        u.b builder = new u.b();
        builder.a("https://www.store.example/");
        g_2 gson = new g_2();
        // The converter built below uses the configured gson, so this setting must come before
        // gson.a().
        gson.b();
        builder.a(m.z.a.a.a(gson.a()));
        // Adds the call adapter factory so service methods can return types other than plain
        // calls.
        builder.a(f.c.a.a.a.a.a.a_4.a());
        builder.a(this.okHttpClient);
        u retrofit = builder.a();
        i_2.a((Object) retrofit, "Retrofit.Builder()\n     …\n                .build()");
        return retrofit;
    }
}
