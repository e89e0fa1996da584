package com.renvovia.tohome.product;

import java.util.List;

/**
 * A product category; top-level categories carry their sub-categories.
 */
public class Category {
    public String id;
    public String name;
    public String imageUrl;
    /**
     * Product filter id sent with the category when its products are listed.
     */
    public String pfdId1;
    /**
     * The type nests, so a sub-category can carry its own list of children.
     */
    public List<Category> subCategories;

    public Category(String id, String name, String imageUrl, String pfdId1, List<Category> subCategories) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.pfdId1 = pfdId1;
        this.subCategories = subCategories;
    }
}
