package com.renvovia.tohome.product;

public class LabelInfo {
  public String label, code;
  public int count;

  /**
   * Only label and code are kept; id and name are dropped, and the price argument is stored in
   * count.
   */
  public LabelInfo(String id, String label, String name, int price, String code) {
    this.label = label;
    this.count = price;
    this.code = code;
  }
}
