/*
 * Plain pair of a title string and a value string, with no checks.
 */
package com.renvovia.tohome.product;

public class Label {
    public String title;
    public String value;

    public Label(String title, String value) {
        this.title = title;
        this.value = value;
    }
}
