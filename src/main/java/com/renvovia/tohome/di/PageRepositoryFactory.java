/*
 * Koin factory that wraps a resolved LanguageCache in a new LanguageRepository and throws
 * IllegalStateException if the lookup yields null. The definition parameters are only
 * null-checked.
 */
package com.renvovia.tohome.di;

import com.renvovia.tohome.data.repository.LanguageRepository;
import com.renvovia.tohome.language.cache.LanguageCache;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class PageRepositoryFactory extends Lambda<LanguageRepository> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, LanguageRepository> {
    public static final PageRepositoryFactory INSTANCE = new PageRepositoryFactory();

    PageRepositoryFactory() {
        super(2);
    }

    @Override
    public final LanguageRepository invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkParameterIsNotNull(parameters, "it");
        // LanguageCache comes from DataSourceModuleInit as a Factory, so the data source module
        // must be loaded too, and every repository built here gets its own cache.
        Object resolved = scope.get(Reflection.getOrCreateKotlinClass(LanguageCache.class), null, null);
        if (resolved != null) {
            LanguageCache languageCache = (LanguageCache) resolved;
            return new LanguageRepository(languageCache);
        }
        String message = scope + " is not registered - Koin is null";
        throw new IllegalStateException(message);
    }
}
