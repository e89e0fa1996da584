package com.renvovia.tohome.product;

/**
 * The kind number tells which single field is set: 5 for product, 6 for selection, 7 for text.
 */
public class RequestParams {
    public int kind;
    public ProductItem product;
    public Category selection;
    public String text;

    public RequestParams(ProductItem product) {
        this.product = product;
        this.kind = 5;
    }

    public RequestParams(Category selection) {
        this.selection = selection;
        this.kind = 6;
    }

    public RequestParams(String text) {
        this.text = text;
        this.kind = 7;
    }
}
