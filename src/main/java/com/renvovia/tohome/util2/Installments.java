/*
 * Flat monthly interest percent times months is added to price, split over months, rounded up:
 * 1000, 10, 1 gives 110.
 */
package com.renvovia.tohome.util2;

public class Installments {
    public static float calculateInstallment(float price, int month, float interest) {
        float interestAmount = price * interest / 100.0f * month;
        float netPriceInInstallment = price + interestAmount;
        float priceInInstallment = netPriceInInstallment / month;
        return (int) Math.ceil(priceInInstallment);
    }

}
