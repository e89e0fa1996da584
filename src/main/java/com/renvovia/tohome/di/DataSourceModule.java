package com.renvovia.tohome.di;

// Koin module that provides the local language cache.
public final class DataSourceModule {

    /**
     * Built once when the class loads, so every caller of getModule shares the same module
     * declaration.
     */
    private static final org.koin.core.module.Module module = org.koin.dsl.ModuleKt.module(false, false, DataSourceModuleInit.INSTANCE);

    public static final org.koin.core.module.Module getModule() {
        return module;
    }
}
