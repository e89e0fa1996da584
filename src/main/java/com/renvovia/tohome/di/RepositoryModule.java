package com.renvovia.tohome.di;

// Koin module with the repositories, the data source and the view model.
public final class RepositoryModule {

    /**
     * Built once and shared by every caller of getModule.
     */
    private static final l.a.b.i.a module = l.a.c.a.a(false, false, RepositoryModuleInit.INSTANCE, 3, (Object) null);

    public static final l.a.b.i.a getModule() {
        return module;
    }
}
