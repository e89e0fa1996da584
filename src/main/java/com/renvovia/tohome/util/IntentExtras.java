/*
 * Supplies string keys for Intent extras and small integer constants through static getters. Each
 * getter returns a literal, so callers share one spelling of each key and value.
 */
package com.renvovia.tohome.util;

/**
 * This class keeps constant value for Extras that is used in Intent.putExtra() function
 */

public class IntentExtras {

    /*---------- Extras -------------*/
    public static String getExtraObject() {
        return "extra_object";
    }
    public static String getExtraIsFromLogout() {
        return "extra_is_from_logout";
    }
    public static String getExtraProductId() {
        return"extra_product_id";
    }
    public static String getExtraOrderNo() {
        return "extra_order_no";
    }
    public static String getExtraBoolean() {
        return "extra_boolean";
    }

    /*---------- Integers -------------*/
    public static int getZero() {
        return 0;
    }
    public static int getOne() {
        return 1;
    }

    public static int getHundred() {
        return 100;
    }

    public static int getFive() {
        return 5;
    }

    public static int getForty() {
        return 40;
    }

    /**
     * This getter and the next two are separate, and each returns 5. Changing one leaves the
     * others unchanged.
     */
    public static int getMinDiscountPercent() {
        return 5;
    }

    public static int getMinDiscount() {
        return 5;
    }

    public static int getMinDiscountToShow() {
        return 5;
    }

    public static int getMaxQuantity() {
        return 10;
    }
}
