/*
 * Koin factory that builds a PromotionRepository from a resolved LanguageRepository and throws
 * IllegalStateException when the lookup yields null. The definition parameters are only
 * null-checked.
 */
package com.renvovia.tohome.di;

import com.renvovia.tohome.data.repository.LanguageRepository;
import com.renvovia.tohome.promotion.repository.PromotionRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class PageUseCaseFactory extends Lambda<PromotionRepository> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, PromotionRepository> {
    public static final PageUseCaseFactory INSTANCE = new PageUseCaseFactory();

    PageUseCaseFactory() {
        super(2);
    }

    @Override
    public final PromotionRepository invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkParameterIsNotNull(parameters, "it");
        // RepositoryModuleInit registers PromotionRepository as Single, so this runs once per
        // container, and the LanguageRepository it captures, a Factory instance, is created for it
        // alone.
        Object resolved = scope.get(Reflection.getOrCreateKotlinClass(LanguageRepository.class), null, null);
        if (resolved != null) {
            LanguageRepository languageRepository = (LanguageRepository) resolved;
            return new PromotionRepository(languageRepository);
        }
        String message = scope + " is not registered - Koin is null";
        throw new IllegalStateException(message);
    }
}
