/*
 * Holds the image URL, link and promotion type of one promotion item as non-null strings that do
 * not change after construction. The no-argument constructor and the mask constructor replace
 * chosen values with empty strings before the checked three-string constructor runs. equals and
 * hashCode compare all three strings.
 */
package com.renvovia.tohome.promotion.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PromotionItemDisplay {

    @NotNull
    public final String getImageUrl() {
        return imageUrl;
    }

    @NotNull
    public final String getLink() {
        return link;
    }

    @NotNull
    public final String getPromotionType() {
        return promotionType;
    }


    @NotNull
    private final String imageUrl;
    @NotNull
    private final String link;
    @NotNull
    private final String promotionType;


    public PromotionItemDisplay() {
        // Mask 7 sets bits 1, 2 and 4, so all three fields become empty strings;
        // PromotionRepository uses this empty item for title rows.
        this(null, null, null, 7, null);
    }

    public PromotionItemDisplay(@NotNull String imageUrl,
                                @NotNull String link,
                                @NotNull String promotionType) {
        super();
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Intrinsics.checkParameterIsNotNull(link, "link");
        // Any null argument throws here, so the mask constructor is the way to default a value.
        Intrinsics.checkParameterIsNotNull(promotionType, "promotionType");
        this.imageUrl = imageUrl;
        this.link = link;
        this.promotionType = promotionType;
    }

    // each bit of mask marks an argument that falls back to ""
    public PromotionItemDisplay(String imageUrl, String link, String promotionType,
                                int mask, DefaultConstructorMarker marker) {
        // Example: mask 5 sets bits 1 and 4, so imageUrl and promotionType become "" and link is
        // kept. The marker is not used.
        this((mask & 1) != 0 ? "" : imageUrl, (mask & 2) != 0 ? "" : link, (mask & 4) != 0
                ? "" : promotionType);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PromotionItemDisplay) {
                PromotionItemDisplay other = (PromotionItemDisplay) o;
                if (Intrinsics.areEqual(imageUrl, other.imageUrl) && Intrinsics.areEqual(link, other.link)
                        && Intrinsics.areEqual(promotionType, other.promotionType)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String imageUrl = this.imageUrl;
        int result = (imageUrl != null ? imageUrl.hashCode() : 0) * 31;
        String link = this.link;
        int result2 = (result + (link != null ? link.hashCode() : 0)) * 31;
        String promotionType = this.promotionType;
        // Combines as (hash(imageUrl) * 31 + hash(link)) * 31 + hash(promotionType).
        return result2 + (promotionType != null ? promotionType.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "PromotionItemDisplay(imageUrl=" + imageUrl + ", link=" + link + ", promotionType=" + promotionType + ")";
    }

}
