package com.renvovia.tohome.base;

import androidx.lifecycle.o;
import androidx.lifecycle.t;

import i.w.g_2;

import kotlinx.coroutines.h0;
import kotlinx.coroutines.k1;
import kotlinx.coroutines.o1;
import kotlinx.coroutines.u0;

public abstract class BaseViewModel extends t implements h0 {

    private final o<Boolean> loadingState = new o<>();
    private final o<String> errorMessage = new o<>();
    private final o<Boolean> refreshState = new o<>();

    private final kotlinx.coroutines.t job = o1.a(null, 1, null);
    private final g_2 coroutineContext = u0.c().plus(job);


    @Override
    protected void b() {
        super.b();
        k1.a.a(job, null, 1, null);
    }

    public final o<Boolean> getRefreshState() {
        return refreshState;
    }

    public final o<String> getErrorMessage() {
        return errorMessage;
    }

    public final o<Boolean> getLoadingState() {
        return loadingState;
    }

    @Override
    public g_2 f() {
        return coroutineContext;
    }
}
