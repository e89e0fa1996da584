/*
 * Koin factory that creates a LanguageCache around the Android context held by Koin; the
 * definition parameters are only null-checked.
 */
package com.renvovia.tohome.di;

import com.renvovia.tohome.language.cache.LanguageCache;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DataSourceFactory extends Lambda<LanguageCache> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, LanguageCache> {
    public static final DataSourceFactory INSTANCE = new DataSourceFactory();

    DataSourceFactory() {
        super(2);
    }

    @Override
    public final LanguageCache invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkParameterIsNotNull(parameters, "it");
        // Requires the Android context to have been given to Koin at startup. DataSourceModuleInit
        // registers this as Factory, so each lookup gets a new cache.
        return new LanguageCache(org.koin.android.ext.koin.ModuleExtKt.androidContext(scope));
    }
}
