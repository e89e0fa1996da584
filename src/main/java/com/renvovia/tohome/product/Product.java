/*
 * Mutable product with item code, name, color, image URL, list price, price, count and promotion
 * type id, kept in package-private fields and reached through getters and setters. build() is a
 * factory on an instance: it leaves the receiver untouched and returns a new Product filled
 * through the setters, so callers write new Product().build(...). Of its ten arguments, eight end
 * up in fields; the product id and weight cannot be read back.
 */
package com.renvovia.tohome.product;

public class Product {
    String itemCode;
    String name;
    String color;
    String imageUrl;

    /**
     * listPrice and price are separate floats; nothing here ties them together or checks their
     * order.
     */
    float listPrice;
    float price;
    int count;
    String promotionTypeId;

    /**
     * Returns a new Product and leaves this one unchanged. The product id and weight are passed on
     * but dropped by their setters.
     */
    public Product build(String productId, String itemCode, String name, String color, String imageUrl,
                         float listPrice, float price, int count, int weight, String promotionTypeId) {
        // A new object on each call, so two builds from the same receiver never share state.
        Product details = new Product();
        details.setProductId(productId);
        details.setItemCode(itemCode);
        details.setName(name);
        details.setImageUrl(imageUrl);
        details.setListPrice(listPrice);
        details.setPrice(price);
        details.setCount(count);
        details.setColor(color);
        details.setWeight(weight);
        details.setPromotionTypeId(promotionTypeId);
        return details;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    // The product id is not kept.
    public void setProductId(String productId) {
    }

    public void setListPrice(float listPrice) {
        this.listPrice = listPrice;
    }

    // The weight is not kept.
    public void setWeight(int weight) {
    }

    public float getListPrice() {
        return listPrice;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setCount(int quantity) {
        this.count = quantity;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPromotionTypeId() {
        return promotionTypeId;
    }

    public void setPromotionTypeId(String promotionTypeId) {
        this.promotionTypeId = promotionTypeId;
    }

    public int getCount() {
        return count;
    }

    public float getPrice() {
        return price;
    }
}
