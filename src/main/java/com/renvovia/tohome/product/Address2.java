package com.renvovia.tohome.product;

/**
 * Plain home banner holder with no parsing or checks: image, promotion type and URL.
 */
public class Address2 {
    public String imageUrl;
    public String promotionType;
    public String url;

    public Address2(String imageUrl, String promotionType, String url) {
        this.imageUrl = imageUrl;
        this.promotionType = promotionType;
        this.url = url;
    }
}
