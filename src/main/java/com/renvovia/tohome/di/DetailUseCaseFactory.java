package com.renvovia.tohome.di;

import com.renvovia.tohome.promotion.source.PromotionSource;
import com.renvovia.tohome.presentation.promotion.PromotionViewModel;

import i.z.c.p;
import i.z.d.i_2;
import i.z.d.j_2;
import i.z.d.t;

/**
 * Creates the view model from a resolved PromotionSource each time one is requested.
 */
final class DetailUseCaseFactory extends j_2<PromotionViewModel> implements p<l.a.b.m.a, l.a.b.j.a, PromotionViewModel> {
    public static final DetailUseCaseFactory INSTANCE = new DetailUseCaseFactory();

    DetailUseCaseFactory() {
        super(2);
    }

    @Override
    public final PromotionViewModel a(l.a.b.m.a scope, l.a.b.j.a parameters) {
        i_2.b(scope, "$receiver");
        i_2.b(parameters, "it");
        // PromotionSource comes from the factory definition, so each view model gets its own
        // source instance.
        Object resolved = scope.c().a(t.a(PromotionSource.class), null, scope, null);
        if (resolved != null) {
            PromotionSource promotionSource = (PromotionSource) resolved;
            return new PromotionViewModel(promotionSource);
        }
        String message = scope + " is not registered - Koin is null";
        throw new IllegalStateException(message.toString());
    }
}
