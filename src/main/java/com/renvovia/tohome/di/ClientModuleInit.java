/*
 * Populates the client Koin module with two Single definitions: an OkHttpClient built by
 * HttpClientFactory, and a RetrofitProvider built by RetrofitProviderFactory, which resolves that
 * client when it is first requested. ClientModule passes INSTANCE to the module DSL, which calls
 * invoke with the new module; invoke casts it and delegates to configure.
 */
package com.renvovia.tohome.di;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import okhttp3.OkHttpClient;

final class ClientModuleInit extends Lambda implements Function1 {
    public static final ClientModuleInit INSTANCE = new ClientModuleInit();

    ClientModuleInit() {
        super(1);
    }

    public final void configure(org.koin.core.module.Module moduleDeclaration) {
        HttpClientFactory httpClientFactory = HttpClientFactory.INSTANCE;
        org.koin.core.definition.Kind httpClientKind = org.koin.core.definition.Kind.Single;
        // The two null arguments leave the definition unqualified, so the factories' scope.get
        // calls, which pass null qualifiers, find it by class alone.
        org.koin.core.definition.BeanDefinition httpClientDefinition = new org.koin.core.definition.BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(OkHttpClient.class));
        httpClientDefinition.setDefinition(httpClientFactory);
        httpClientDefinition.setKind(httpClientKind);
        // Options(false, false) leaves both option flags off, as on every definition in these
        // modules.
        moduleDeclaration.declareDefinition(httpClientDefinition, new org.koin.core.definition.Options(false, false));
        // The provider depends on the OkHttpClient definition above, so both must stay in the loaded modules
        // together.
        RetrofitProviderFactory retrofitProviderFactory = RetrofitProviderFactory.INSTANCE;
        org.koin.core.definition.Kind retrofitKind = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition retrofitDefinition = new org.koin.core.definition.BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(RetrofitProvider.class));
        retrofitDefinition.setDefinition(retrofitProviderFactory);
        retrofitDefinition.setKind(retrofitKind);
        moduleDeclaration.declareDefinition(retrofitDefinition, new org.koin.core.definition.Options(false, false));
    }

    @Override
    public Object invoke(Object value) {
        configure((org.koin.core.module.Module) value);
        return kotlin.Unit.INSTANCE;
    }
}
