/*
 * OkHttp interceptor that copies each request, adds two headers and passes the copy down the
 * chain.
 */
package com.renvovia.tohome.di;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

// Adds JSON accept and connection-close headers to every request.
public final class HeadersInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Request.Builder builder = chain.request().newBuilder();
        // addHeader appends, so a request that already carries Accept ends up with two values.
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Connection", "close");
        return chain.proceed(builder.build());
    }
}
