/*
 * Supplies fixed key names, one literal per method, so code that stores and reads the same entry
 * spells the key identically.
 */
package com.renvovia.tohome.prefs;

/**
 * Holds only static methods; each returns the same string on every call, so a key never varies
 * between runs.
 */
public class CacheKeys {

    public static String getBestSellerProductKey() {
        return "bestSellerProduct";
    }

    public static String getClearanceProductKey() {
        return "clearanceProduct";
    }

    public static String getNewArrivalProductKey() {
        return "newArrivalProduct";
    }

    public static String getProductListKey() {
        return "productList";
    }

    public static String getProductDetailKey() {
        return "productDetail";
    }

    public static String getProductPageKey() {
        return "productPage";
    }

    public static String getUserProfileKey() {
        return "userProfile";
    }

    public static String getNotificationContentKey() {
        return "notificationContent";
    }

    public static String getLoadUserProfileKey() {
        return "loadUserProfile";
    }

    public static String getLoadInstalmentCreditCardKey() {
        return "loadInstalmentCreditCard";
    }

    public static String getLoadNotificationIconShowKey() {
        return "loadNotificationIconShow";
    }

}
