/*
 * Parcelable shipping option with a code, a name, a description and a double cost. The parcel
 * holds the three strings in that order followed by the cost as a double; writeToParcel and the
 * Parcel constructor must keep this order, since the strings share a type and would swap silently.
 * The constructor assigns its fields in a different order, which has no effect.
 */
package com.renvovia.tohome.product;

import android.os.Parcel;
import android.os.Parcelable;

public class Shipping implements Parcelable {
    public String code;
    public String name;
    public String description;
    public double cost;

    public Shipping(String code, String name, String description, double cost) {
        this.cost = cost;
        this.name = name;
        this.code = code;
        this.description = description;
    }

    protected Shipping(Parcel in) {
        code = in.readString();
        name = in.readString();
        description = in.readString();
        cost = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeDouble(cost);
    }

    public static final Creator<Shipping> CREATOR = new Creator<Shipping>() {
        @Override
        public Shipping createFromParcel(Parcel in) {
            return new Shipping(in);
        }

        @Override
        public Shipping[] newArray(int size) {
            return new Shipping[size];
        }
    };
}
