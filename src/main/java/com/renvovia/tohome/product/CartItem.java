package com.renvovia.tohome.product;

/**
 * One row of the profile menu: a header (type 10) or an entry (type 11).
 */
public class CartItem {
    public String title;
    /**
     * Drawable resource id of the row's icon.
     */
    public int iconRes;
    /**
     * Only 10 for a header and 11 for an entry are the row kinds named above.
     */
    public int type;

    public CartItem(String title, int iconRes, int type) {
        this.title = title;
        this.iconRes = iconRes;
        this.type = type;
    }
}
