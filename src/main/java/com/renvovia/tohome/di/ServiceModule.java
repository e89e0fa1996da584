package com.renvovia.tohome.di;

// Koin module with the Retrofit service interfaces.
public final class ServiceModule {

    private static final l.a.b.i.a module = l.a.c.a.a(false, false, ServiceModuleInit.INSTANCE, 3, (Object) null);

    public static final l.a.b.i.a getModule() {
        return module;
    }
}
