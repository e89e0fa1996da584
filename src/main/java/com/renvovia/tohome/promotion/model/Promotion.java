package com.renvovia.tohome.promotion.model;

import java.util.List;

/**
 * One promotion group as the app uses it, made from a PromotionEntity by PromotionMapper; its item
 * list is never null.
 */
public final class Promotion {
    private final String nameTh;
    private final List<PromotionItem> items;

    public Promotion(String nameTh, List<PromotionItem> items) {
        this.nameTh = nameTh;
        // The list is stored as given, not copied. Changing it afterwards changes this promotion.
        this.items = items;
    }

    public final String getNameTh() {
        return nameTh;
    }

    public final List<PromotionItem> getItems() {
        return items;
    }
}
