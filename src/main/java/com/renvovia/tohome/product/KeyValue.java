/*
 * Two strings, key then value, are written to a parcel in that order and read back in the same
 * order by the Parcel constructor, which CREATOR calls when Android rebuilds the object. Either
 * string may be null, since writeString and readString carry nulls through.
 */
package com.renvovia.tohome.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a key value pair, which can be written to a parcel.
 */
public class KeyValue implements Parcelable {

    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    protected KeyValue(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    public static final Creator<KeyValue> CREATOR = new Creator<KeyValue>() {
        @Override
        public KeyValue createFromParcel(Parcel in) {
            return new KeyValue(in);
        }

        @Override
        public KeyValue[] newArray(int size) {
            return new KeyValue[size];
        }
    };
}
