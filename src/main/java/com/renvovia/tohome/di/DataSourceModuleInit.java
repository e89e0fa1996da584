/*
 * Populates the data source Koin module with one definition, LanguageCache, built by
 * DataSourceFactory. DataSourceModule hands INSTANCE to the module DSL, whose call to invoke casts
 * its argument to Module and runs configure.
 */
package com.renvovia.tohome.di;

import com.renvovia.tohome.language.cache.LanguageCache;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class DataSourceModuleInit extends Lambda implements Function1 {
    public static final DataSourceModuleInit INSTANCE = new DataSourceModuleInit();

    DataSourceModuleInit() {
        super(1);
    }

    public final void configure(org.koin.core.module.Module moduleDeclaration) {
        DataSourceFactory dataSourceFactory = DataSourceFactory.INSTANCE;
        // The Factory kind gives every LanguageCache lookup a fresh instance, so each
        // LanguageRepository built by PageRepositoryFactory gets its own cache.
        org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Factory;
        org.koin.core.definition.BeanDefinition definition = new org.koin.core.definition.BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(LanguageCache.class));
        definition.setDefinition(dataSourceFactory);
        definition.setKind(kind);
        moduleDeclaration.declareDefinition(definition, new org.koin.core.definition.Options(false, false));
    }

    @Override
    public Object invoke(Object value) {
        configure((org.koin.core.module.Module) value);
        return kotlin.Unit.INSTANCE;
    }
}
