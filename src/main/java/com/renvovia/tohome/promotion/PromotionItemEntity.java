/*
 * Holds one entry of a promotion as Gson parses it from the JSON keys image, link and
 * promotion_type, with equality, hashing and string form all based on those three values.
 */
package com.renvovia.tohome.promotion;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class PromotionItemEntity {

    @SerializedName("image") private String imageUrl;

    @SerializedName("link") private String link;

    @SerializedName("promotion_type") private String promotionType;

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getLink() {
        return link;
    }

    public final String getPromotionType() {
        return promotionType;
    }

    /**
     * Two items are equal when the image URL, the link and the promotion type all match, where
     * null counts as equal to null.
     */
    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof PromotionItemEntity) {
            PromotionItemEntity promotionItemEntity = (PromotionItemEntity) other;
            return Intrinsics.areEqual(imageUrl, promotionItemEntity.imageUrl)
                    && Intrinsics.areEqual(link, promotionItemEntity.link)
                    && Intrinsics.areEqual(promotionType, promotionItemEntity.promotionType);
        }
        return false;
    }

    @Override public int hashCode() {
        int result = 0;
        // Uses the same multiplier-31 scheme as PromotionEntity: each field's hash, or 0 for null,
        // is folded in a fixed order, so swapping two values changes the result.
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + (promotionType != null ? promotionType.hashCode() : 0);
        return result;
    }

    @Override public String toString() {
        return "PromotionItemEntity(imageUrl=" + imageUrl + ","
                + " link=" + link + ","
                + " promotionType=" + promotionType
                + ")";
    }

}
