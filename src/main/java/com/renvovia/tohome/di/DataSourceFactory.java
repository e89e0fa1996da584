package com.renvovia.tohome.di;

import com.renvovia.tohome.language.cache.LanguageCache;

import i.z.c.p;
import i.z.d.i_2;
import i.z.d.j_2;

/**
 * Builds a new LanguageCache from the scope's Android context each time the factory definition is
 * resolved.
 */
final class DataSourceFactory extends j_2<LanguageCache> implements p<l.a.b.m.a, l.a.b.j.a, LanguageCache> {
    public static final DataSourceFactory INSTANCE = new DataSourceFactory();

    DataSourceFactory() {
        super(2);
    }

    @Override
    public final LanguageCache a(l.a.b.m.a scope, l.a.b.j.a parameters) {
        i_2.b(scope, "$receiver");
        i_2.b(parameters, "it");
        // The cache depends only on the context taken from the scope; the parameters are not used.
        return new LanguageCache(l.a.a.b.b.b.a(scope));
    }
}
