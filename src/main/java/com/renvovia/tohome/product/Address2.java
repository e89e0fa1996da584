package com.renvovia.tohome.product;

/**
 * Plain address holder with no parsing or checks.
 */
public class Address2 {
    public String street;
    public String city;
    public String zip;

    public Address2(String street, String city, String zip) {
        this.street = street;
        this.city = city;
        this.zip = zip;
    }
}
