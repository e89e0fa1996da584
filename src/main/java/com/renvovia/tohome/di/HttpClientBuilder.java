package com.renvovia.tohome.di;

import j.u;
import j.x;

public final class HttpClientBuilder {
    /**
     * A new client on every call; callers that want sharing go through the single definition
     * instead.
     */
    public final x buildClient() {
        x.a builder = new x.a();
        u.b interceptorCompanion = u.a_4;
        // Every request sent through this client gets the JSON and connection-close headers.
        builder.a((u) new HeadersInterceptor());
        return builder.a();
    }
}
