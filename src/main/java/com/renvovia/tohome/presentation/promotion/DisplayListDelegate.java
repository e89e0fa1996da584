/*
 * Keeps the promotion adapter's row list as a Kotlin observable property. The superclass stores
 * the value argument as the current list, and each assignment through setValue ends in
 * afterChange, which rebinds every row of the adapter.
 */
package com.renvovia.tohome.presentation.promotion;

import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;

// refreshes the adapter whenever its display list is replaced
public final class DisplayListDelegate extends kotlin.properties.ObservableProperty {
    final Object initialValue;
    final PromotionAdapter adapter;

    public DisplayListDelegate(Object initialValue, Object value, PromotionAdapter adapter) {
        super(value);
        this.initialValue = initialValue;
        this.adapter = adapter;
    }

    @Override
    protected void afterChange(KProperty property, Object oldValue, Object newValue) {
        Intrinsics.checkParameterIsNotNull(property, "property");
        // This is a full data-set refresh, not a per-item change, so every visible row is rebound
        // even when the new list equals the old one.
        adapter.notifyDataSetChanged();
    }
}
