package com.renvovia.tohome.presentation.promotion;

import i.d0.g_2;
import i.z.d.i_2;

// refreshes the adapter whenever its display list is replaced
public final class DisplayListDelegate extends i.a0.b {
    final Object initialValue;
    final PromotionAdapter adapter;

    public DisplayListDelegate(Object initialValue, Object value, PromotionAdapter adapter) {
        // The value passed here is what the delegate starts with; initialValue is kept but not
        // read.
        super(value);
        this.initialValue = initialValue;
        this.adapter = adapter;
    }

    @Override
    protected void a(g_2 property, Object oldValue, Object newValue) {
        i_2.b(property, "property");
        adapter.e();
    }
}
