package com.renvovia.tohome.product;

public class LabelInfo {
  public String label, code;
  public int iconRes;

  /**
   * Only label, icon and code are kept; id and name are dropped.
   */
  public LabelInfo(String id, String label, String name, int iconRes, String code) {
    this.label = label;
    this.iconRes = iconRes;
    this.code = code;
  }
}
