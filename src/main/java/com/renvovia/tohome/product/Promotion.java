package com.renvovia.tohome.product;

/**
 * The promotion shown in the start-up popup. Its banner opens the product, the promotion's
 * product list or the link, whichever is set first.
 */
public class Promotion {
    public String productId;
    public String bannerImage;
    public String linkUrl;
    /**
     * Any of these may be null. Which ones are set decides what the banner opens.
     */
    public String promotionType;

    public Promotion(String productId, String bannerImage, String linkUrl, String promotionType) {
        this.productId = productId;
        this.bannerImage = bannerImage;
        this.linkUrl = linkUrl;
        this.promotionType = promotionType;
    }
}
