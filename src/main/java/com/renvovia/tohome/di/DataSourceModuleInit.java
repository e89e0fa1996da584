package com.renvovia.tohome.di;

import com.renvovia.tohome.language.cache.LanguageCache;

import i.z.c.l_2;
import i.z.d.i_2;
import i.z.d.j_2;
import i.z.d.t;

final class DataSourceModuleInit extends j_2 implements l_2 {
    public static final DataSourceModuleInit INSTANCE = new DataSourceModuleInit();

    DataSourceModuleInit() {
        super(1);
    }

    /**
     * Registers LanguageCache as a factory, so each lookup gets a fresh instance rather than a
     * shared one.
     */
    public final void configure(l.a.b.i.a moduleDeclaration) {
        i_2.b(moduleDeclaration, "$receiver");
        DataSourceFactory dataSourceFactory = DataSourceFactory.INSTANCE;
        l.a.b.e.c qualifier = l.a.b.e.c.a;
        l.a.b.e.d_2 kind = l.a.b.e.d_2.Factory;
        // The definition is keyed by the LanguageCache class with no qualifier, so a second
        // unqualified LanguageCache definition would clash with it.
        l.a.b.e.b definition = new l.a.b.e.b(null, t.a(LanguageCache.class));
        definition.a(dataSourceFactory);
        definition.a(kind);
        moduleDeclaration.a(definition, new l.a.b.e.e_2(false, false, 1, null));
    }

    @Override
    public Object c(Object value) {
        configure((l.a.b.i.a) value);
        return i.t.a;
    }
}
