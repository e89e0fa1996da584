/*
 * Koin factory that builds the PromotionRepositoryImp that RepositoryModuleInit registers under
 * PromotionSource. It resolves the unqualified PromotionApi first, then PromotionRepository, and
 * passes both to the constructor; each null lookup throws an IllegalStateException with the same
 * scope-based message.
 */
package com.renvovia.tohome.di;

import com.renvovia.tohome.data.repository.PromotionRepositoryImp;
import com.renvovia.tohome.promotion.network.PromotionApi;
import com.renvovia.tohome.promotion.repository.PromotionRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class ListUseCaseFactory extends Lambda<PromotionRepositoryImp> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, PromotionRepositoryImp> {
    public static final ListUseCaseFactory INSTANCE = new ListUseCaseFactory();

    ListUseCaseFactory() {
        super(2);
    }

    @Override
    public final PromotionRepositoryImp invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkParameterIsNotNull(parameters, "it");
        // PromotionApi is declared in ServiceModuleInit, so the service module must be loaded
        // alongside the repository module.
        Object resolvedApi = scope.get(Reflection.getOrCreateKotlinClass(PromotionApi.class), null, null);
        if (resolvedApi != null) {
            PromotionApi promotionApi = (PromotionApi) resolvedApi;
            // PromotionRepository is a Single, so every PromotionRepositoryImp built here shares
            // one instance, while the PromotionRepositoryImp itself is new on each call.
            Object resolvedRepository = scope.get(Reflection.getOrCreateKotlinClass(PromotionRepository.class), null, null);
            if (resolvedRepository != null) {
                PromotionRepository promotionRepository = (PromotionRepository) resolvedRepository;
                return new PromotionRepositoryImp(promotionApi, promotionRepository);
            }
            String message = scope + " is not registered - Koin is null";
            throw new IllegalStateException(message);
        }
        String message = scope + " is not registered - Koin is null";
        throw new IllegalStateException(message);
    }
}
