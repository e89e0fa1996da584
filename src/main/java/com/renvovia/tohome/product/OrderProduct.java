/*
 * Parcelable line of an order, holding the product name, quantity and item code, all as strings,
 * as ModelFactory.parseOrderTracking reads them. writeToParcel writes name, quantity, item code
 * and the Parcel constructor reads them in the same order; because all three are strings, a
 * mismatch would swap values silently rather than fail.
 */
package com.renvovia.tohome.product;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderProduct implements Parcelable {
    public String name;
    public String quantity;
    public String itemCode;

    public OrderProduct(String name, String quantity, String itemCode) {
        this.name = name;
        this.quantity = quantity;
        this.itemCode = itemCode;
    }

    protected OrderProduct(Parcel in) {
        name = in.readString();
        quantity = in.readString();
        itemCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(quantity);
        dest.writeString(itemCode);
    }

    public static final Creator<OrderProduct> CREATOR = new Creator<OrderProduct>() {
        @Override
        public OrderProduct createFromParcel(Parcel in) {
            return new OrderProduct(in);
        }

        @Override
        public OrderProduct[] newArray(int size) {
            return new OrderProduct[size];
        }
    };
}
