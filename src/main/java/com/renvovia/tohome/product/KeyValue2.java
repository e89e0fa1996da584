/*
 * Carries a string key and a string value that Android can pass through a Parcel and rebuild
 * through CREATOR.
 */
package com.renvovia.tohome.product;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyValue2 implements Parcelable {

  public static final Creator<KeyValue2> CREATOR = new Creator<KeyValue2>() {
    @Override
    public KeyValue2 createFromParcel(Parcel in) {
      return new KeyValue2(in);
    }

    @Override
    public KeyValue2[] newArray(int size) {
      return new KeyValue2[size];
    }
  };
  public String key, value;

  /**
   * Reads fields in the order writeToParcel writes them, key then value; changing one order
   * without the other would swap the two fields.
   */
  protected KeyValue2(Parcel in) {
    key = in.readString();
    value = in.readString();
  }

  public KeyValue2(String key, String value) {
    this.key = key;
    this.value = value;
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
}
