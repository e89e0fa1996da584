package com.renvovia.tohome.promotion.mapping;

import com.renvovia.tohome.promotion.PromotionEntity;
import com.renvovia.tohome.promotion.PromotionItemEntity;
import com.renvovia.tohome.promotion.model.Promotion;
import com.renvovia.tohome.promotion.model.PromotionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the promotion groups read from the server into app promotions, in the same order. A group
 * sent without "items" gets an empty item list.
 */
public final class PromotionMapper {

    /**
     * A null list throws here. Each group becomes one Promotion named by its Thai name.
     */
    public final List<Promotion> toPromotions(List<PromotionEntity> entities) {
        List<Promotion> promotions = new ArrayList<>();
        for (PromotionEntity entity : entities) {
            // A fresh list per group, so groups never share items and getItems is never null.
            List<PromotionItem> items = new ArrayList<>();
            if (entity.getItems() != null) {
                for (PromotionItemEntity item : entity.getItems()) {
                    // Only image URL, link and type are carried over, as the entity gives them.
                    items.add(new PromotionItem(item.getImageUrl(), item.getLink(), item.getPromotionType()));
                }
            }
            promotions.add(new Promotion(entity.getNameTh(), items));
        }
        return promotions;
    }
}
