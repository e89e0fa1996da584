/*
 * Populates the service Koin module with two Single definitions, PromotionApi and ResultMarker,
 * each produced by a factory that builds a Retrofit from the shared RetrofitProvider. That
 * provider lives in the client module, so both modules must be loaded together. ServiceModule
 * hands INSTANCE to the module DSL, which calls invoke with the new module.
 */
package com.renvovia.tohome.di;

import com.renvovia.tohome.promotion.network.PromotionApi;
import com.renvovia.tohome.promotion.network.ResultMarker;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class ServiceModuleInit extends Lambda implements Function1 {
    public static final ServiceModuleInit INSTANCE = new ServiceModuleInit();

    ServiceModuleInit() {
        super(1);
    }

    public final void configure(org.koin.core.module.Module moduleDeclaration) {
        ApiServiceFactory apiServiceFactory = ApiServiceFactory.INSTANCE;
        // Single kind: Retrofit's generated PromotionApi is created once and shared, including by
        // every PromotionRepositoryImp built in the repository module.
        org.koin.core.definition.Kind apiServiceKind = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition apiServiceDefinition = new org.koin.core.definition.BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PromotionApi.class));
        apiServiceDefinition.setDefinition(apiServiceFactory);
        apiServiceDefinition.setKind(apiServiceKind);
        moduleDeclaration.declareDefinition(apiServiceDefinition, new org.koin.core.definition.Options(false, false));
        RemoteServiceFactory remoteServiceFactory = RemoteServiceFactory.INSTANCE;
        // ResultMarker follows the same pattern, and the two services use separate Retrofit
        // instances built over the same client.
        org.koin.core.definition.Kind remoteServiceKind = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition remoteServiceDefinition = new org.koin.core.definition.BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ResultMarker.class));
        remoteServiceDefinition.setDefinition(remoteServiceFactory);
        remoteServiceDefinition.setKind(remoteServiceKind);
        moduleDeclaration.declareDefinition(remoteServiceDefinition, new org.koin.core.definition.Options(false, false));
    }

    @Override
    public Object invoke(Object value) {
        configure((org.koin.core.module.Module) value);
        return kotlin.Unit.INSTANCE;
    }
}
