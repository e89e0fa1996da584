/*
 * Holds one product's data. Every constructor copies its arguments into the public fields, then
 * derives discountPercent from the two prices and stockColor from the first stock text. Only the
 * longest constructor sets visible from the status; the shorter ones leave visible false and
 * status null.
 */
package com.renvovia.tohome.product;

import com.renvovia.tohome.R;
import com.renvovia.tohome.util.AppUtils;

import java.util.List;

public class ProductItem {
  public String id, itemCode, name, imageUrl, freeShipping, color, status;
  public List<String> stockTexts, images;
  public int listPrice, sellPrice, stockColor, discountPercent, weight;
  public boolean visible;

  public ProductItem(String id, String name, String imageUrl, int listPrice, int sellPrice, List<String> stockTexts) {
    this.id = id;
    this.name = name;
    this.imageUrl = imageUrl;
    this.listPrice = listPrice;
    this.sellPrice = sellPrice;
    this.stockTexts = stockTexts;
    discountPercent = discountPercent(listPrice, sellPrice);
    stockColor = stockColorOf(stockTexts);
  }

  public ProductItem(String id, String itemCode, String name, String imageUrl, int listPrice, int sellPrice, List<String> stockTexts) {
    this.id = id;
    this.itemCode = itemCode;
    this.name = name;
    this.imageUrl = imageUrl;
    this.listPrice = listPrice;
    this.sellPrice = sellPrice;
    this.stockTexts = stockTexts;
    discountPercent = discountPercent(listPrice, sellPrice);
    stockColor = stockColorOf(stockTexts);
  }

  public ProductItem(String id, String name, String itemCode, String itemFree, String productTypeId, String status, String color, String freeShipping, String installment, String description, String imageUrl, String productEnable, int listPrice, int sellPrice, int weight, List<String> images, List<String> stockTexts) {
    this.id = id;
    this.name = name;
    this.itemCode = itemCode;
    this.status = status;
    this.color = color;
    this.freeShipping = freeShipping;
    this.imageUrl = imageUrl;
    this.listPrice = listPrice;
    this.sellPrice = sellPrice;
    this.weight = weight;
    this.images = images;
    this.stockTexts = stockTexts;
    discountPercent = discountPercent(listPrice, sellPrice);
    stockColor = stockColorOf(stockTexts);
    visible = isStatusValid(status);
  }

  /**
   * Takes doubles so the subtraction and division are not integer math. A result is produced only
   * when both prices are positive, else 0. Example: listPrice 80, sellPrice 100 gives ceil(-25.0)
   * = -25, so a sell price above the list price comes out negative.
   */
  private int discountPercent(double listPrice, double sellPrice) {
    // Example: listPrice 300 and sellPrice 199 give (101 * 100) / 300 = 33.67, which rounds up to
    // 34.
    return (listPrice > 0 && sellPrice > 0) ? (int) Math.ceil(((listPrice - sellPrice) * 100) / listPrice) : 0;
  }

  /**
   * stockTexts must not be null, and only its first text is checked. The three listed texts match
   * after trimming and give green_dark. "Out of stock" in any letter case, or the last listed text
   * untrimmed, gives red. Anything else, including an empty list, keeps dark_text_secondary, and
   * AppUtils resolves the chosen resource id to a color.
   */
  private int stockColorOf(List<String> stockTexts) {
    int colorId = R.color.dark_text_secondary;
    if (stockTexts.size() > 0) {
      String s1 = stockTexts.get(0);
      if (s1.trim().equals("สินค้ามีในสต๊อก") ||
          s1.trim().equals("มีสินค้า") ||
          s1.trim().equals("สินค้ามีในสต็อก")) {
        colorId = R.color.green_dark;
      } else if (s1.equalsIgnoreCase("Out of stock") || s1.equals("สินค้าหมดชั่วคราว")) {
        colorId = R.color.red;
      }
    }
    return AppUtils.getColor(colorId);
  }

  private boolean isStatusValid(String status) {
    // A status of "2", "3" or "4" hides the product; null or any other value keeps it visible.
    return (status == null) || (!status.equals("2") && !status.equals("3") && !status.equals("4"));
  }

}
