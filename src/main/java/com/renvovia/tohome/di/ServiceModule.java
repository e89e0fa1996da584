package com.renvovia.tohome.di;

// Koin module with the Retrofit service interfaces.
public final class ServiceModule {

    private static final org.koin.core.module.Module module = org.koin.dsl.ModuleKt.module(false, false, ServiceModuleInit.INSTANCE);

    public static final org.koin.core.module.Module getModule() {
        return module;
    }
}
