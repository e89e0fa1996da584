package com.renvovia.tohome.di;

import com.renvovia.tohome.promotion.network.ResultMarker;

import i.z.c.p;
import i.z.d.i_2;
import i.z.d.j_2;
import i.z.d.t;

final class RemoteServiceFactory extends j_2<ResultMarker> implements p<l.a.b.m.a, l.a.b.j.a, ResultMarker> {
    public static final RemoteServiceFactory INSTANCE = new RemoteServiceFactory();

    RemoteServiceFactory() {
        super(2);
    }

    @Override
    public final ResultMarker a(l.a.b.m.a scope, l.a.b.j.a parameters) {
        i_2.b(scope, "$receiver");
        i_2.b(parameters, "it");
        // Creates its own Retrofit instance, separate from the one ApiServiceFactory creates,
        // though both share the single OkHttp client.
        Object resolved = scope.c().a(t.a(RetrofitProvider.class), null, scope, null);
        if (resolved != null) {
            return ((RetrofitProvider) resolved).createRetrofit().a(ResultMarker.class);
        }
        String message = scope + " is not registered - Koin is null";
        throw new IllegalStateException(message.toString());
    }
}
