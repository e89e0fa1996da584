package com.renvovia.tohome.di;

import com.renvovia.tohome.data.repository.PromotionRepositoryImp;
import com.renvovia.tohome.promotion.network.PromotionApi;
import com.renvovia.tohome.promotion.repository.PromotionRepository;

import i.z.c.p;
import i.z.d.i_2;
import i.z.d.j_2;
import i.z.d.t;

/**
 * Needs both the PromotionApi from the service module and the PromotionRepository; it throws if
 * either resolves to null.
 */
final class ListUseCaseFactory extends j_2<PromotionRepositoryImp> implements p<l.a.b.m.a, l.a.b.j.a, PromotionRepositoryImp> {
    public static final ListUseCaseFactory INSTANCE = new ListUseCaseFactory();

    ListUseCaseFactory() {
        super(2);
    }

    @Override
    public final PromotionRepositoryImp a(l.a.b.m.a scope, l.a.b.j.a parameters) {
        i_2.b(scope, "$receiver");
        i_2.b(parameters, "it");
        Object resolvedApi = scope.c().a(t.a(PromotionApi.class), null, scope, null);
        if (resolvedApi != null) {
            PromotionApi promotionApi = (PromotionApi) resolvedApi;
            // Resolved only after the API lookup succeeds, so a missing API is reported before the
            // repository is ever looked up.
            Object resolvedRepository = scope.c().a(t.a(PromotionRepository.class), null, scope, null);
            if (resolvedRepository != null) {
                PromotionRepository promotionRepository = (PromotionRepository) resolvedRepository;
                // A new instance for each request, but it wraps the same single API and repository
                // objects.
                return new PromotionRepositoryImp(promotionApi, promotionRepository);
            }
            String message = scope + " is not registered - Koin is null";
            throw new IllegalStateException(message.toString());
        }
        String message2 = scope + " is not registered - Koin is null";
        throw new IllegalStateException(message2.toString());
    }
}
