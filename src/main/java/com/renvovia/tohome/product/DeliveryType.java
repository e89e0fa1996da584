/*
 * Mutable delivery option with a name, label, cost and enabled flag. configure() ignores the
 * instance it is called on and returns a fresh one, so callers write new
 * DeliveryType().configure(...); the first argument becomes the label and the second the name.
 */
package com.renvovia.tohome.product;

public class DeliveryType {
    public String name;
    public String label;
    public int cost;
    public boolean enabled;

    public DeliveryType configure(String label, String name, int cost, boolean enabled) {
        DeliveryType deliveryType = new DeliveryType();
        deliveryType.setLabel(label);
        deliveryType.setName(name);
        deliveryType.setCost(cost);
        deliveryType.setEnabled(enabled);
        return deliveryType;
    }

    public String getLabel() {
        return label;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
