package com.renvovia.tohome.product;

/**
 * Holds only the token.
 */
public class Ticket {
    public String token;

    // The promotions are accepted but not kept.
    public Ticket(String token, String promotions) {
        this.token = token;
    }
}
