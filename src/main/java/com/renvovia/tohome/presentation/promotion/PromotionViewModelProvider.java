package com.renvovia.tohome.presentation.promotion;

import androidx.lifecycle.t;

import i.z.d.j_2;

import org.jetbrains.annotations.NotNull;

// resolves the PromotionViewModel for the given lifecycle owner
public final class PromotionViewModelProvider extends j_2 implements i.z.c.a {
    final androidx.lifecycle.j_2 owner;
    final i.z.c.a parametersFactory;
    final l.a.b.m.a scope;
    final l.a.b.k.a qualifier;

    public PromotionViewModelProvider(final androidx.lifecycle.j_2 owner,
                                      final l.a.b.k.a qualifier,
                                      final l.a.b.m.a scope,
                                      final i.z.c.a parametersFactory) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.scope = scope;
        this.parametersFactory = parametersFactory;
    }

    @NotNull
    @Override
    public final t invoke() {
        // Resolves the Koin instance for the owner; a null scope falls back to koin.c().
        l.a.b.a koin = l.a.a.c.d.a.a.a(this.owner);
        // The 16 is a bit mask for the parameter passed as null, following the same pattern as the
        // item display's mask constructor.
        return l.a.a.c.b.a(koin, new l.a.a.c.a<>(i.z.d.t.a(PromotionViewModel.class), this.owner,
                this.scope == null ? koin.c() : this.scope, this.qualifier, null, this.parametersFactory, 16, null));
    }
}
