package com.renvovia.tohome.di;

// Koin module that provides the HTTP client and the Retrofit provider.
public final class ClientModule {

    /**
     * Created once at class load and shared by every caller of getModule.
     */
    private static final l.a.b.i.a module = l.a.c.a.a(false, false, ClientModuleInit.INSTANCE, 3, (Object) null);

    public static final l.a.b.i.a getModule() {
        return module;
    }
}
