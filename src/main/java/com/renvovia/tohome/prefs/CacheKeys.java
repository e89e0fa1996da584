package com.renvovia.tohome.prefs;

public class CacheKeys {

    public static String getBestSellerProductKey() {
        return "bestSellerProduct";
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
