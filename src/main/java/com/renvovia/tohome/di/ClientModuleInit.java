package com.renvovia.tohome.di;

import i.z.c.l_2;
import i.z.d.i_2;
import i.z.d.j_2;
import i.z.d.t;

import j.x;

final class ClientModuleInit extends j_2 implements l_2 {
    public static final ClientModuleInit INSTANCE = new ClientModuleInit();

    ClientModuleInit() {
        super(1);
    }

    /**
     * Both entries are singles, so the client and the provider are each created once and then
     * reused.
     */
    public final void configure(l.a.b.i.a moduleDeclaration) {
        i_2.b(moduleDeclaration, "$receiver");
        HttpClientFactory httpClientFactory = HttpClientFactory.INSTANCE;
        l.a.b.e.c httpClientQualifier = l.a.b.e.c.a;
        l.a.b.e.d_2 httpClientKind = l.a.b.e.d_2.Single;
        l.a.b.e.b httpClientDefinition = new l.a.b.e.b(null, t.a(x.class));
        httpClientDefinition.a(httpClientFactory);
        httpClientDefinition.a(httpClientKind);
        moduleDeclaration.a(httpClientDefinition, new l.a.b.e.e_2(false, false));
        // The provider depends on the x definition above, so both must stay in the loaded modules
        // together.
        RetrofitProviderFactory retrofitProviderFactory = RetrofitProviderFactory.INSTANCE;
        l.a.b.e.c retrofitQualifier = l.a.b.e.c.a;
        l.a.b.e.d_2 retrofitKind = l.a.b.e.d_2.Single;
        l.a.b.e.b retrofitDefinition = new l.a.b.e.b(null, t.a(RetrofitProvider.class));
        retrofitDefinition.a(retrofitProviderFactory);
        retrofitDefinition.a(retrofitKind);
        moduleDeclaration.a(retrofitDefinition, new l.a.b.e.e_2(false, false));
    }

    @Override
    public Object c(Object value) {
        configure((l.a.b.i.a) value);
        return i.t.a;
    }
}
