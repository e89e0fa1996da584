/*
 * Koin factory for PromotionApi. It looks up the shared RetrofitProvider, builds a Retrofit from
 * it and returns Retrofit's generated implementation of the interface. ServiceModuleInit registers
 * INSTANCE as a Single, so this normally runs once per container.
 */
package com.renvovia.tohome.di;

import com.renvovia.tohome.promotion.network.PromotionApi;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class ApiServiceFactory extends Lambda<PromotionApi> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, PromotionApi> {
    public static final ApiServiceFactory INSTANCE = new ApiServiceFactory();

    ApiServiceFactory() {
        super(2);
    }

    @Override
    public final PromotionApi invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkParameterIsNotNull(parameters, "it");
        // The null qualifier and parameters match the unqualified RetrofitProvider definition
        // declared in ClientModuleInit.
        Object resolved = scope.get(Reflection.getOrCreateKotlinClass(RetrofitProvider.class), null, null);
        if (resolved != null) {
            return ((RetrofitProvider) resolved).createRetrofit().create(PromotionApi.class);
        }
        String message = scope + " is not registered - Koin is null";
        throw new IllegalStateException(message);
    }
}
