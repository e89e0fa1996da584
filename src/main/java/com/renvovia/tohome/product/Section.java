/*
 * Parcelable group of notices with a title and a subtitle. The notices go through writeTypedList,
 * which writes each Notice with its own writeToParcel, and come back through createTypedArrayList
 * with Notice.CREATOR, so Section's parcel layout depends on Notice's. A null list is written as a
 * marker and read back as null rather than as an empty list.
 */
package com.renvovia.tohome.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Section implements Parcelable {
    public String title;
    public String subtitle;
    public List<Notice> items;

    public Section(String title, String subtitle, List<Notice> items) {
        this.title = title;
        this.subtitle = subtitle;
        this.items = items;
    }

    protected Section(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        items = in.createTypedArrayList(Notice.CREATOR);
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeTypedList(items);
    }
}
