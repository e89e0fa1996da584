package com.renvovia.tohome.product;

/**
 * Holds only name and email.
 */
public class Contact {
    public String name;
    public String email;

    // The phone is accepted but not kept.
    public Contact(String name, String phone, String email) {
        this.name = name;
        this.email = email;
    }
}
