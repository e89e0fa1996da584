/*
 * Koin factory that resolves the unqualified OkHttpClient and wraps it in a new RetrofitProvider.
 * ClientModuleInit registers it as Single, so every service factory shares this provider and,
 * through it, one client.
 */
package com.renvovia.tohome.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import okhttp3.OkHttpClient;

final class RetrofitProviderFactory extends Lambda<RetrofitProvider> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, RetrofitProvider> {
    public static final RetrofitProviderFactory INSTANCE = new RetrofitProviderFactory();

    RetrofitProviderFactory() {
        super(2);
    }

    @Override
    public final RetrofitProvider invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkParameterIsNotNull(parameters, "it");
        // Needs the OkHttpClient definition from this same module; without it the lookup yields null and the
        // factory throws.
        Object resolved = scope.get(Reflection.getOrCreateKotlinClass(OkHttpClient.class), null, null);
        if (resolved != null) {
            OkHttpClient okHttpClient = (OkHttpClient) resolved;
            // RetrofitProvider's constructor rejects a null client, but the null case has already
            // been turned into an IllegalStateException above.
            return new RetrofitProvider(okHttpClient);
        }
        String message = scope + " is not registered - Koin is null";
        throw new IllegalStateException(message);
    }
}
