package com.renvovia.tohome.di;

// Koin module that provides the local language cache.
public final class DataSourceModule {

    /**
     * Built once when the class loads, so every caller of getModule shares the same module
     * declaration.
     */
    private static final l.a.b.i.a module = l.a.c.a.a(false, false, DataSourceModuleInit.INSTANCE, 3, (Object) null);

    public static final l.a.b.i.a getModule() {
        return module;
    }
}
