/*
 * Static getters that each fetch one delivery type label from string resources through
 * AppUtils.getStringResource. No value is kept in this class, so each call goes back to AppUtils.
 */
package com.renvovia.tohome.labels;

import com.renvovia.tohome.R;
import com.renvovia.tohome.util.AppUtils;

public class DeliveryTypeNames {
    public static String getDeliveryDhlName() {
        return AppUtils.getStringResource(R.string.delivery_type_name_dhl);
    }

    public static String getDeliveryKerryName() {
        return AppUtils.getStringResource(R.string.delivery_type_name_kerry);
    }

    public static String getDeliveryPickupName() {
        return AppUtils.getStringResource(R.string.delivery_type_name_pickup);
    }

    public static String getDeliveryCodName() {
        return AppUtils.getStringResource(R.string.delivery_type_cod);
    }

    public static String getMessengerDhlName() {
        return AppUtils.getStringResource(R.string.delivery_type_messenger_dhl);
    }

    public static String getMessengerKerryName() {
        return AppUtils.getStringResource(R.string.delivery_type_messenger_kerry);
    }

    public static String getMessengerSpeedName() {
        return AppUtils.getStringResource(R.string.delivery_type_messenger_speed);
    }

    /**
     * Reads delivery_type_pick_up, which is a separate resource from the delivery_type_name_pickup
     * read by getDeliveryPickupName, so the two labels can be set independently.
     */
    public static String getPickUpName(){return AppUtils.getStringResource(R.string.delivery_type_pick_up);}
}
