/*
 * Koin factory for the OkHttpClient, which delegates construction to a new HttpClientBuilder.
 */
package com.renvovia.tohome.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;

final class HttpClientFactory extends Lambda<OkHttpClient> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, OkHttpClient> {
    public static final HttpClientFactory INSTANCE = new HttpClientFactory();

    HttpClientFactory() {
        super(2);
    }

    @Override
    public final OkHttpClient invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        // Both arguments are checked, though neither is used to build the client.
        Intrinsics.checkParameterIsNotNull(scope, "$receiver");
        Intrinsics.checkParameterIsNotNull(parameters, "it");
        // ClientModuleInit registers this as Single, so the container keeps the first client built
        // here.
        return new HttpClientBuilder().buildClient();
    }
}
