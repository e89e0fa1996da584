/*
 * Populates the repository Koin module with four definitions that form a chain: LanguageRepository
 * from LanguageCache, PromotionRepository from LanguageRepository, PromotionSource (a
 * PromotionRepositoryImp) from PromotionApi and PromotionRepository, and PromotionViewModel from
 * PromotionSource. LanguageCache and PromotionApi come from the data source and service modules,
 * which must be loaded with this one. RepositoryModule passes INSTANCE to the module DSL, whose
 * invoke call runs configure.
 */
package com.renvovia.tohome.di;

import com.renvovia.tohome.data.repository.LanguageRepository;
import com.renvovia.tohome.promotion.source.PromotionSource;
import com.renvovia.tohome.presentation.promotion.PromotionViewModel;
import com.renvovia.tohome.promotion.repository.PromotionRepository;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class RepositoryModuleInit extends Lambda implements Function1 {
    public static final RepositoryModuleInit INSTANCE = new RepositoryModuleInit();

    RepositoryModuleInit() {
        super(1);
    }

    public final void configure(org.koin.core.module.Module moduleDeclaration) {
        PageRepositoryFactory pageRepositoryFactory = PageRepositoryFactory.INSTANCE;
        // LanguageRepository is Factory, so each resolution builds a new one with a new cache.
        org.koin.core.definition.Kind pageRepositoryKind = org.koin.core.definition.Kind.Factory;
        org.koin.core.definition.BeanDefinition pageRepositoryDefinition = new org.koin.core.definition.BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(LanguageRepository.class));
        pageRepositoryDefinition.setDefinition(pageRepositoryFactory);
        pageRepositoryDefinition.setKind(pageRepositoryKind);
        moduleDeclaration.declareDefinition(pageRepositoryDefinition, new org.koin.core.definition.Options(false, false));
        PageUseCaseFactory pageUseCaseFactory = PageUseCaseFactory.INSTANCE;
        // Single: PromotionRepository is built once and shared by every PromotionSource created
        // below.
        org.koin.core.definition.Kind pageUseCaseKind = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition pageUseCaseDefinition = new org.koin.core.definition.BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PromotionRepository.class));
        pageUseCaseDefinition.setDefinition(pageUseCaseFactory);
        pageUseCaseDefinition.setKind(pageUseCaseKind);
        moduleDeclaration.declareDefinition(pageUseCaseDefinition, new org.koin.core.definition.Options(false, false));
        ListUseCaseFactory listUseCaseFactory = ListUseCaseFactory.INSTANCE;
        // The definition is keyed by PromotionSource while ListUseCaseFactory returns a
        // PromotionRepositoryImp. DetailUseCaseFactory asks for PromotionSource, so that type is
        // the key the chain depends on.
        org.koin.core.definition.Kind listUseCaseKind = org.koin.core.definition.Kind.Factory;
        org.koin.core.definition.BeanDefinition listUseCaseDefinition = new org.koin.core.definition.BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PromotionSource.class));
        listUseCaseDefinition.setDefinition(listUseCaseFactory);
        listUseCaseDefinition.setKind(listUseCaseKind);
        moduleDeclaration.declareDefinition(listUseCaseDefinition, new org.koin.core.definition.Options(false, false));
        DetailUseCaseFactory detailUseCaseFactory = DetailUseCaseFactory.INSTANCE;
        // The Factory kind means each PromotionViewModel request resolves a fresh PromotionSource
        // and builds a fresh view model.
        org.koin.core.definition.Kind detailUseCaseKind = org.koin.core.definition.Kind.Factory;
        org.koin.core.definition.BeanDefinition detailUseCaseDefinition = new org.koin.core.definition.BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PromotionViewModel.class));
        detailUseCaseDefinition.setDefinition(detailUseCaseFactory);
        detailUseCaseDefinition.setKind(detailUseCaseKind);
        moduleDeclaration.declareDefinition(detailUseCaseDefinition, new org.koin.core.definition.Options(false, false));
        // Marks the last definition as a view model.
        org.koin.androidx.viewmodel.dsl.ModuleExtKt.setIsViewModel(detailUseCaseDefinition);
    }

    @Override
    public Object invoke(Object value) {
        // The DSL passes in the module being built, and returning Unit satisfies Kotlin's
        // Function1 contract.
        configure((org.koin.core.module.Module) value);
        return kotlin.Unit.INSTANCE;
    }
}
