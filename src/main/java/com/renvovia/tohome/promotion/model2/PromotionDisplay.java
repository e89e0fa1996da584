/*
 * Describes one row of the promotion list: a title, the item it shows and a view type.
 * PromotionRepository builds type 0 title rows and type 1 item rows. Instances are immutable, and
 * equality and hashing cover all three fields.
 */
package com.renvovia.tohome.promotion.model2;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PromotionDisplay {

    @NotNull
    public final String getTitle() {
        return title;
    }

    @NotNull
    public final PromotionItemDisplay getItemDisplay() {
        return itemDisplay;
    }

    public final int getItemViewType() {
        return itemViewType;
    }


    @NotNull
    private final String title;
    @NotNull
    private final PromotionItemDisplay itemDisplay;
    private final int itemViewType;

    public PromotionDisplay(@NotNull String title,
                            @NotNull PromotionItemDisplay itemDisplay,
                            int itemViewType) {
        super();
        // A null title or item display throws here, so the getters never return null.
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(itemDisplay, "itemDisplay");
        this.title = title;
        this.itemDisplay = itemDisplay;
        this.itemViewType = itemViewType;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when o is the same object, or another PromotionDisplay with an equal title, item
        // display and view type.
        if (this != o) {
            if (o instanceof PromotionDisplay) {
                PromotionDisplay other = (PromotionDisplay) o;
                if (Intrinsics.areEqual(title, other.title) && Intrinsics.areEqual(itemDisplay, other.itemDisplay)
                        && itemViewType == other.itemViewType) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String title = this.title;
        int result = (title != null ? title.hashCode() : 0) * 31;
        PromotionItemDisplay itemDisplay = this.itemDisplay;
        // Combines as (hash(title) * 31 + hash(itemDisplay)) * 31 + itemViewType, matching the
        // fields that equals compares.
        return (result + (itemDisplay != null ? itemDisplay.hashCode() : 0)) * 31 + itemViewType;
    }

    @Override
    public String toString() {
        return "PromotionDisplay(title=" + title + ", itemDisplay=" + itemDisplay + ", itemViewType=" + itemViewType + ")";
    }
}
