package com.renvovia.tohome.di;

import com.renvovia.tohome.data.repository.LanguageRepository;
import com.renvovia.tohome.promotion.repository.PromotionRepository;

import i.z.c.p;
import i.z.d.i_2;
import i.z.d.j_2;
import i.z.d.t;

/**
 * Builds the PromotionRepository from a resolved LanguageRepository.
 */
final class PageUseCaseFactory extends j_2<PromotionRepository> implements p<l.a.b.m.a, l.a.b.j.a, PromotionRepository> {
    public static final PageUseCaseFactory INSTANCE = new PageUseCaseFactory();

    PageUseCaseFactory() {
        super(2);
    }

    @Override
    public final PromotionRepository a(l.a.b.m.a scope, l.a.b.j.a parameters) {
        i_2.b(scope, "$receiver");
        i_2.b(parameters, "it");
        // Because the result is a single, the LanguageRepository resolved here stays with the one
        // PromotionRepository for the container's life.
        Object resolved = scope.c().a(t.a(LanguageRepository.class), null, scope, null);
        if (resolved != null) {
            LanguageRepository languageRepository = (LanguageRepository) resolved;
            return new PromotionRepository(languageRepository);
        }
        String message = scope + " is not registered - Koin is null";
        throw new IllegalStateException(message.toString());
    }
}
