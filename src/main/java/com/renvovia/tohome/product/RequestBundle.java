/*
 * Tagged holder whose type number tells which field a constructor filled: 3 for items, 4 for code,
 * 5 for product, 6 for selection, 7 for text and 13 for label; the Category-list constructor takes
 * its type from the caller. Fields that a constructor does not set stay null.
 */
package com.renvovia.tohome.product;

import java.util.List;

public class RequestBundle {
    public int type;
    public ProductItem product;
    public Category selection;
    public List<Category> selections;
    public String text;
    public Label label;
    public String code;
    public List<Address2> items;
    public String extra;
    public String imageUrl;

    public RequestBundle(List<Category> selections, int type) {
        this.selections = selections;
        this.type = type;
    }

    public RequestBundle(List<Address2> items) {
        this.items = items;
        this.type = 3;
    }

    /**
     * The second argument is stored in code, and the first is not kept.
     */
    public RequestBundle(String extra, String text) {
        this.code = text;
        this.type = 4;
    }

    public RequestBundle(ProductItem product) {
        this.product = product;
        this.type = 5;
    }

    public RequestBundle(Category selection) {
        this.selection = selection;
        this.type = 6;
    }

    public RequestBundle(String text) {
        this.text = text;
        this.type = 7;
    }

    public RequestBundle(Label label) {
        this.label = label;
        this.type = 13;
    }
}
