/*
 * Parcelable notice with a title, an integer priority and a body. writeToParcel writes title,
 * priority, body and the Parcel constructor reads them back in that same order; keeping the two
 * sequences identical is what lets CREATOR rebuild a Notice, including when Section writes a list
 * of them.
 */
package com.renvovia.tohome.product;

import android.os.Parcel;
import android.os.Parcelable;

public class Notice implements Parcelable {
    public String title;
    public int priority;
    public String body;

    public Notice(String title, int priority, String body) {
        this.title = title;
        this.priority = priority;
        this.body = body;
    }

    protected Notice(Parcel in) {
        title = in.readString();
        priority = in.readInt();
        body = in.readString();
    }

    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel in) {
            return new Notice(in);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(priority);
        dest.writeString(body);
    }
}
