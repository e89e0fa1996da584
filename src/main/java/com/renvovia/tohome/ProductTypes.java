package com.renvovia.tohome;

/**
 * Product list categories and the label each one is passed around under (page name of a product
 * list, type of a product list request).
 */
public class ProductTypes {

    public enum ProductCategory {
        BestSeller, NewArrival, Clearance
    }

    /**
     * The label is the constant's own name, so "BestSeller" is what goes out. Renaming a constant
     * changes the label.
     */
    public static String labelOf(ProductCategory category) {
        return category.name();
    }
}
