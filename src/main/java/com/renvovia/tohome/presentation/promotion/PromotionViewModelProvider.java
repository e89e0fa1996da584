/*
 * Supplies the PromotionViewModel as a no-argument Kotlin function, which PromotionFragment wraps
 * in a lazy value so that invoke runs on first access. invoke casts the owner to
 * ComponentCallbacks to reach its Koin container. It then asks Koin's getViewModel for the
 * PromotionViewModel class, passing along the owner, the qualifier and the parameter factory. The
 * owner must therefore be both a LifecycleOwner and ComponentCallbacks, as the fragment is, or the
 * cast throws.
 */
package com.renvovia.tohome.presentation.promotion;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

// resolves the PromotionViewModel for the given lifecycle owner
public final class PromotionViewModelProvider extends Lambda implements kotlin.jvm.functions.Function0 {
    final androidx.lifecycle.LifecycleOwner owner;
    final kotlin.jvm.functions.Function0 parametersFactory;
    final org.koin.core.scope.Scope scope;
    final org.koin.core.qualifier.Qualifier qualifier;

    public PromotionViewModelProvider(final androidx.lifecycle.LifecycleOwner owner,
                                      final org.koin.core.qualifier.Qualifier qualifier,
                                      final org.koin.core.scope.Scope scope,
                                      final kotlin.jvm.functions.Function0 parametersFactory) {
        // An arity of 0 matches Function0.
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.scope = scope;
        this.parametersFactory = parametersFactory;
    }

    @NotNull
    @Override
    public final ViewModel invoke() {
        // Resolves the Koin instance for the owner; a null scope falls back to koin.getRootScope().
        org.koin.core.Koin koin = org.koin.android.ext.android.ComponentCallbackExtKt.getKoin((android.content.ComponentCallbacks) this.owner);
        return org.koin.androidx.viewmodel.ViewModelScopeResolutionKt.getViewModel(this.scope == null ? koin.getRootScope() : this.scope,
                new org.koin.androidx.viewmodel.ViewModelParameters<>(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(PromotionViewModel.class), this.owner, this.qualifier, null, this.parametersFactory));
    }
}
