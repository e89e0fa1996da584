package com.renvovia.tohome.di;

import i.z.d.i_2;

import j.a0;
import j.c0;
import j.u;

// Adds JSON accept and connection-close headers to every request.
public final class HeadersInterceptor implements u {
    @Override
    public c0 a(u.a chain) {
        i_2.b(chain, "chain");
        // Requests are immutable, so the headers are added to a copy built from the original.
        a0.a builder = chain.f().g();
        builder.a("Accept", "application/json");
        // Asks the server to close the connection after each response instead of keeping it open.
        builder.a("Connection", "close");
        return chain.a(builder.a());
    }
}
