package com.renvovia.tohome.di;

import com.renvovia.tohome.data.repository.LanguageRepository;
import com.renvovia.tohome.promotion.source.PromotionSource;
import com.renvovia.tohome.presentation.promotion.PromotionViewModel;
import com.renvovia.tohome.promotion.repository.PromotionRepository;

import i.z.c.l_2;
import i.z.d.i_2;
import i.z.d.j_2;
import i.z.d.t;

final class RepositoryModuleInit extends j_2 implements l_2 {
    public static final RepositoryModuleInit INSTANCE = new RepositoryModuleInit();

    RepositoryModuleInit() {
        super(1);
    }

    /**
     * Order of kinds: LanguageRepository factory, PromotionRepository single, PromotionSource
     * factory, PromotionViewModel factory.
     */
    public final void configure(l.a.b.i.a moduleDeclaration) {
        i_2.b(moduleDeclaration, "$receiver");
        PageRepositoryFactory pageRepositoryFactory = PageRepositoryFactory.INSTANCE;
        l.a.b.e.c pageRepositoryQualifier = l.a.b.e.c.a;
        l.a.b.e.d_2 pageRepositoryKind = l.a.b.e.d_2.Factory;
        l.a.b.e.b pageRepositoryDefinition = new l.a.b.e.b(null, t.a(LanguageRepository.class));
        pageRepositoryDefinition.a(pageRepositoryFactory);
        pageRepositoryDefinition.a(pageRepositoryKind);
        moduleDeclaration.a(pageRepositoryDefinition, new l.a.b.e.e_2(false, false, 1, null));
        PageUseCaseFactory pageUseCaseFactory = PageUseCaseFactory.INSTANCE;
        l.a.b.e.c pageUseCaseQualifier = l.a.b.e.c.a;
        // Single, so every consumer shares the first PromotionRepository built from the first
        // LanguageRepository.
        l.a.b.e.d_2 pageUseCaseKind = l.a.b.e.d_2.Single;
        l.a.b.e.b pageUseCaseDefinition = new l.a.b.e.b(null, t.a(PromotionRepository.class));
        pageUseCaseDefinition.a(pageUseCaseFactory);
        pageUseCaseDefinition.a(pageUseCaseKind);
        moduleDeclaration.a(pageUseCaseDefinition, new l.a.b.e.e_2(false, false));
        ListUseCaseFactory listUseCaseFactory = ListUseCaseFactory.INSTANCE;
        l.a.b.e.c listUseCaseQualifier = l.a.b.e.c.a;
        l.a.b.e.d_2 listUseCaseKind = l.a.b.e.d_2.Factory;
        // Registered under PromotionSource while ListUseCaseFactory returns
        // PromotionRepositoryImp, so lookups must ask for PromotionSource.
        l.a.b.e.b listUseCaseDefinition = new l.a.b.e.b(null, t.a(PromotionSource.class));
        listUseCaseDefinition.a(listUseCaseFactory);
        listUseCaseDefinition.a(listUseCaseKind);
        moduleDeclaration.a(listUseCaseDefinition, new l.a.b.e.e_2(false, false, 1, null));
        DetailUseCaseFactory detailUseCaseFactory = DetailUseCaseFactory.INSTANCE;
        l.a.b.e.c detailUseCaseQualifier = l.a.b.e.c.a;
        l.a.b.e.d_2 detailUseCaseKind = l.a.b.e.d_2.Factory;
        l.a.b.e.b detailUseCaseDefinition = new l.a.b.e.b(null, t.a(PromotionViewModel.class));
        detailUseCaseDefinition.a(detailUseCaseFactory);
        detailUseCaseDefinition.a(detailUseCaseKind);
        moduleDeclaration.a(detailUseCaseDefinition, new l.a.b.e.e_2(false, false, 1, null));
        // Marks the last definition as a view model.
        l.a.a.c.c.a.a(detailUseCaseDefinition);
    }

    @Override
    public Object c(Object value) {
        configure((l.a.b.i.a) value);
        return i.t.a;
    }
}
