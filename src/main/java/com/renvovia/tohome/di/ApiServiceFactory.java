package com.renvovia.tohome.di;

import com.renvovia.tohome.promotion.network.PromotionApi;

import i.z.c.p;
import i.z.d.i_2;
import i.z.d.j_2;
import i.z.d.t;

final class ApiServiceFactory extends j_2<PromotionApi> implements p<l.a.b.m.a, l.a.b.j.a, PromotionApi> {
    public static final ApiServiceFactory INSTANCE = new ApiServiceFactory();

    ApiServiceFactory() {
        super(2);
    }

    @Override
    public final PromotionApi a(l.a.b.m.a scope, l.a.b.j.a parameters) {
        i_2.b(scope, "$receiver");
        i_2.b(parameters, "it");
        // Depends on RetrofitProvider from the client module; the lookup yields null and this
        // throws if that module is not loaded.
        Object resolved = scope.c().a(t.a(RetrofitProvider.class), null, scope, null);
        if (resolved != null) {
            return ((RetrofitProvider) resolved).createRetrofit().a(PromotionApi.class);
        }
        String message = scope + " is not registered - Koin is null";
        throw new IllegalStateException(message.toString());
    }
}
