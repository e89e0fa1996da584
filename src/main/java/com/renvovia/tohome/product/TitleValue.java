/*
 * Pairs a title string with its text in two public fields.
 */
package com.renvovia.tohome.product;

public class TitleValue {
  public String title, text;

  public TitleValue(String title, String text) {
    this.title = title;
    this.text = text;
  }
}
