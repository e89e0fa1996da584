/*
 * Koin factory for the ResultMarker service. It resolves the shared RetrofitProvider, builds a new
 * Retrofit and returns Retrofit's implementation of the interface, following the same flow and
 * null handling as ApiServiceFactory.
 */
package com.renvovia.tohome.di;

import com.renvovia.tohome.promotion.network.ResultMarker;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class RemoteServiceFactory extends Lambda<ResultMarker> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ResultMarker> {
    public static final RemoteServiceFactory INSTANCE = new RemoteServiceFactory();

    RemoteServiceFactory() {
        super(2);
    }

    @Override
    public final ResultMarker invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkParameterIsNotNull(parameters, "it");
        Object resolved = scope.get(Reflection.getOrCreateKotlinClass(RetrofitProvider.class), null, null);
        if (resolved != null) {
            // Each call builds a separate Retrofit instance over the one shared OkHttpClient;
            // because this is a Single, that normally happens once per container.
            return ((RetrofitProvider) resolved).createRetrofit().create(ResultMarker.class);
        }
        String message = scope + " is not registered - Koin is null";
        throw new IllegalStateException(message);
    }
}
