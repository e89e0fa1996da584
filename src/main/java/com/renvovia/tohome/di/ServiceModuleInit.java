package com.renvovia.tohome.di;

import com.renvovia.tohome.promotion.network.PromotionApi;
import com.renvovia.tohome.promotion.network.ResultMarker;

import i.z.c.l_2;
import i.z.d.i_2;
import i.z.d.j_2;
import i.z.d.t;

final class ServiceModuleInit extends j_2 implements l_2 {
    public static final ServiceModuleInit INSTANCE = new ServiceModuleInit();

    ServiceModuleInit() {
        super(1);
    }

    /**
     * Both services are singles, so createRetrofit runs once for each of them.
     */
    public final void configure(l.a.b.i.a moduleDeclaration) {
        i_2.b(moduleDeclaration, "$receiver");
        ApiServiceFactory apiServiceFactory = ApiServiceFactory.INSTANCE;
        l.a.b.e.c apiServiceQualifier = l.a.b.e.c.a;
        l.a.b.e.d_2 apiServiceKind = l.a.b.e.d_2.Single;
        l.a.b.e.b apiServiceDefinition = new l.a.b.e.b(null, t.a(PromotionApi.class));
        apiServiceDefinition.a(apiServiceFactory);
        apiServiceDefinition.a(apiServiceKind);
        moduleDeclaration.a(apiServiceDefinition, new l.a.b.e.e_2(false, false));
        RemoteServiceFactory remoteServiceFactory = RemoteServiceFactory.INSTANCE;
        l.a.b.e.c remoteServiceQualifier = l.a.b.e.c.a;
        l.a.b.e.d_2 remoteServiceKind = l.a.b.e.d_2.Single;
        l.a.b.e.b remoteServiceDefinition = new l.a.b.e.b(null, t.a(ResultMarker.class));
        remoteServiceDefinition.a(remoteServiceFactory);
        remoteServiceDefinition.a(remoteServiceKind);
        moduleDeclaration.a(remoteServiceDefinition, new l.a.b.e.e_2(false, false));
    }

    @Override
    public Object c(Object value) {
        configure((l.a.b.i.a) value);
        return i.t.a;
    }
}
