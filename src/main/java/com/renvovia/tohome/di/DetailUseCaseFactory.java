/*
 * Koin factory for PromotionViewModel. It resolves the unqualified PromotionSource and passes it
 * to the view model's constructor, and a null lookup result ends in an IllegalStateException whose
 * message starts with the scope's string form.
 */
package com.renvovia.tohome.di;

import com.renvovia.tohome.promotion.source.PromotionSource;
import com.renvovia.tohome.presentation.promotion.PromotionViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class DetailUseCaseFactory extends Lambda<PromotionViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, PromotionViewModel> {
    public static final DetailUseCaseFactory INSTANCE = new DetailUseCaseFactory();

    DetailUseCaseFactory() {
        super(2);
    }

    @Override
    public final PromotionViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkParameterIsNotNull(parameters, "it");
        // PromotionSource is registered as Factory in RepositoryModuleInit, so each view model
        // receives a newly built PromotionRepositoryImp rather than a shared one.
        Object resolved = scope.get(Reflection.getOrCreateKotlinClass(PromotionSource.class), null, null);
        if (resolved != null) {
            PromotionSource promotionSource = (PromotionSource) resolved;
            return new PromotionViewModel(promotionSource);
        }
        String message = scope + " is not registered - Koin is null";
        throw new IllegalStateException(message);
    }
}
