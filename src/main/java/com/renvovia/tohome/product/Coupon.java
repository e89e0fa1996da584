/*
 * Holds the four strings of one coupon as given, with no parsing of the expiry or checking of the
 * use status.
 */
package com.renvovia.tohome.product;

/**
 * A coupon of the customer.
 */
public class Coupon {
    public String code;
    public String name;
    public String expiry;
    public String useStatus;

    public Coupon(String code, String name, String expiry, String useStatus) {
        this.code = code;
        this.name = name;
        this.expiry = expiry;
        this.useStatus = useStatus;
    }
}
