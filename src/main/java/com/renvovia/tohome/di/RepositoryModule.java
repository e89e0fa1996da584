package com.renvovia.tohome.di;

// Koin module with the repositories, the data source and the view model.
public final class RepositoryModule {

    /**
     * Built once and shared by every caller of getModule.
     */
    private static final org.koin.core.module.Module module = org.koin.dsl.ModuleKt.module(false, false, RepositoryModuleInit.INSTANCE);

    public static final org.koin.core.module.Module getModule() {
        return module;
    }
}
