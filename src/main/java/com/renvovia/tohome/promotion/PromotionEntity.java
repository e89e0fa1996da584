/*
 * Holds one promotion as Gson parses it from JSON with the keys name, name_en and items, and each
 * item becomes a PromotionItemEntity. The fields have no setters or constructor arguments, so
 * their values come from Gson filling them in by reflection.
 */
package com.renvovia.tohome.promotion;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PromotionEntity {

    @SerializedName("name") private String nameTh;

    @SerializedName("name_en") private String nameEn;

    @SerializedName("items") private List<PromotionItemEntity> items;

    public final List<PromotionItemEntity> getItems() {
        return items;
    }

    public final String getNameEn() {
        return nameEn;
    }

    public final String getNameTh() {
        return nameTh;
    }

    /**
     * Compares all three fields null-safely through Kotlin's Intrinsics.areEqual. The items lists
     * are compared element by element, which uses PromotionItemEntity.equals.
     */
    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof PromotionEntity) {
            PromotionEntity promotionEntity = (PromotionEntity) other;
            return Intrinsics.areEqual(nameTh, promotionEntity.nameTh)
                    && Intrinsics.areEqual(nameEn, promotionEntity.nameEn)
                    && Intrinsics.areEqual(items, promotionEntity.items);
        }
        return false;
    }

    @Override public int hashCode() {
        int result = 0;
        // Matches equals by folding each field's hash, or 0 for null, with the multiplier 31, so
        // an entity whose fields are all null hashes to 0.
        result = 31 * result + (nameTh != null ? nameTh.hashCode() : 0);
        result = 31 * result + (nameEn != null ? nameEn.hashCode() : 0);
        result = 31 * result + (items != null ? items.hashCode() : 0);
        return result;
    }

    @Override public String toString() {
        return "PromotionEntity(nameTh=" + nameTh + ","
                + " nameEn=" + nameEn + ","
                + " items=" + items
                + ")";
    }

}
