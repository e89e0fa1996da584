package com.renvovia.tohome.di;

import com.renvovia.tohome.data.repository.LanguageRepository;
import com.renvovia.tohome.language.cache.LanguageCache;

import i.z.c.p;
import i.z.d.i_2;
import i.z.d.j_2;
import i.z.d.t;

/**
 * Builds a LanguageRepository on top of the LanguageCache definition from the data source module.
 */
final class PageRepositoryFactory extends j_2<LanguageRepository> implements p<l.a.b.m.a, l.a.b.j.a, LanguageRepository> {
    public static final PageRepositoryFactory INSTANCE = new PageRepositoryFactory();

    PageRepositoryFactory() {
        super(2);
    }

    @Override
    public final LanguageRepository a(l.a.b.m.a scope, l.a.b.j.a parameters) {
        i_2.b(scope, "$receiver");
        i_2.b(parameters, "it");
        // Fails with IllegalStateException when that module is not loaded, because the lookup then
        // yields null.
        Object resolved = scope.c().a(t.a(LanguageCache.class), null, scope, null);
        if (resolved != null) {
            LanguageCache languageCache = (LanguageCache) resolved;
            return new LanguageRepository(languageCache);
        }
        String message = scope + " is not registered - Koin is null";
        throw new IllegalStateException(message.toString());
    }
}
