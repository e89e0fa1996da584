package com.renvovia.tohome.di;

// Koin module that provides the HTTP client and the Retrofit provider.
public final class ClientModule {

    /**
     * Created once at class load and shared by every caller of getModule.
     */
    private static final org.koin.core.module.Module module = org.koin.dsl.ModuleKt.module(false, false, ClientModuleInit.INSTANCE);

    public static final org.koin.core.module.Module getModule() {
        return module;
    }
}
