package com.renvovia.tohome.promotion.model;

/**
 * One promotion entry as the app uses it, made from a PromotionItemEntity by PromotionMapper.
 */
public final class PromotionItem {
    /**
     * All fields are final and set once. Values come from the entity unchanged, nulls included.
     */
    private final String imageUrl;
    private final String link;
    private final String promotionType;

    public PromotionItem(String imageUrl, String link, String promotionType) {
        this.imageUrl = imageUrl;
        this.link = link;
        this.promotionType = promotionType;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getLink() {
        return link;
    }

    public final String getPromotionType() {
        return promotionType;
    }
}
