package com.renvovia.tohome.di;

import i.z.c.p;
import i.z.d.i_2;
import i.z.d.j_2;
import i.z.d.t;

import j.x;

/**
 * Wraps the shared OkHttp client so every Retrofit instance reuses its connection pool and
 * interceptors.
 */
final class RetrofitProviderFactory extends j_2<RetrofitProvider> implements p<l.a.b.m.a, l.a.b.j.a, RetrofitProvider> {
    public static final RetrofitProviderFactory INSTANCE = new RetrofitProviderFactory();

    RetrofitProviderFactory() {
        super(2);
    }

    @Override
    public final RetrofitProvider a(l.a.b.m.a scope, l.a.b.j.a parameters) {
        i_2.b(scope, "$receiver");
        i_2.b(parameters, "it");
        // Needs the x definition from this same module; without it the lookup yields null and the
        // factory throws.
        Object resolved = scope.c().a(t.a(x.class), null, scope, null);
        if (resolved != null) {
            x okHttpClient = (x) resolved;
            return new RetrofitProvider(okHttpClient);
        }
        // Reached only when the lookup returns null, and the message names the scope that could
        // not supply the client.
        String message = scope + " is not registered - Koin is null";
        throw new IllegalStateException(message.toString());
    }
}
