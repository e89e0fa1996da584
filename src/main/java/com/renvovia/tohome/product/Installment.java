/*
 * Parcelable installment option with an id, a title, an integer cost and an icon resource id.
 * writeToParcel and the Parcel constructor use the same order, id, title, icon, cost, which
 * differs from the public constructor's order; a field added to one side must be added at the same
 * position on the other, or every later field reads the wrong value.
 */
package com.renvovia.tohome.product;

import android.os.Parcel;
import android.os.Parcelable;

public class Installment implements Parcelable {
    public String id;
    public String title;
    public int cost;
    public int icon;

    public Installment(String id, String title, int cost, int icon) {
        this.id = id;
        this.title = title;
        this.cost = cost;
        this.icon = icon;
    }

    protected Installment(Parcel in) {
        id = in.readString();
        title = in.readString();
        icon = in.readInt();
        cost = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(icon);
        dest.writeInt(cost);
    }

    public static final Creator<Installment> CREATOR = new Creator<Installment>() {
        @Override
        public Installment createFromParcel(Parcel in) {
            return new Installment(in);
        }

        @Override
        public Installment[] newArray(int size) {
            return new Installment[size];
        }
    };
}
