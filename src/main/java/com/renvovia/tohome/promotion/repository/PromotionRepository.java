/*
 * Turns promotions into the flat row list that the promotion adapter shows. It maps each promotion
 * item's image URL, link and promotion type into a PromotionItemDisplay.
 */
package com.renvovia.tohome.promotion.repository;

import com.renvovia.tohome.data.repository.LanguageRepository;
import com.renvovia.tohome.promotion.model2.PromotionDisplay;
import com.renvovia.tohome.promotion.model2.PromotionItemDisplay;
import com.renvovia.tohome.promotion.model.Promotion;
import com.renvovia.tohome.promotion.model.PromotionItem;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PromotionRepository {
    private final LanguageRepository appConfigRepository;


    public PromotionRepository(@NotNull LanguageRepository appConfigRepository) {
        super();
        Intrinsics.checkParameterIsNotNull(appConfigRepository, "appConfigRepository");
        this.appConfigRepository = appConfigRepository;
    }

    private final PromotionItemDisplay toDisplayItem(PromotionItem item) {
        return new PromotionItemDisplay(item.getImageUrl(), item.getLink(), item.getPromotionType());
    }

    // each promotion becomes a title row followed by one row per item
    @NotNull
    public final List<PromotionDisplay> toDisplayList(@NotNull List<Promotion> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        List<PromotionDisplay> result = new ArrayList();
        this.appConfigRepository.getLanguage();
        Iterator promotionIterator = list.iterator();

        while (promotionIterator.hasNext()) {
            Promotion promotion = (Promotion) promotionIterator.next();
            String name = promotion.getNameTh();

            // The title row takes the promotion's getNameTh value and an all-empty item display.
            // View type 0 is what the adapter and the fragment's span lookup treat as a full-width
            // title.
            result.add(new PromotionDisplay(name, new PromotionItemDisplay(), 0));
            Iterator itemIterator = promotion.getItems().iterator();

            while (itemIterator.hasNext()) {
                PromotionItem item = (PromotionItem) itemIterator.next();

                // Item rows carry an empty title and view type 1. Example: promotions with 2 and 0
                // items give title, item, item, title; an empty input list gives an empty result.
                result.add(new PromotionDisplay("", this.toDisplayItem(item), 1));
            }
        }

        return result;
    }
}
