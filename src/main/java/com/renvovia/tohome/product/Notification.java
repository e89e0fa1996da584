/*
 * Parcelable notification built by ModelFactory.parseNotifications from the id, subject, type and
 * url of each JSON object. The parcel layout is id as an int followed by subject, type and url as
 * strings; writeToParcel and the Parcel constructor must list them in the same order, or the
 * strings come back swapped without any error, since all three share a type.
 */
package com.renvovia.tohome.product;

import android.os.Parcel;
import android.os.Parcelable;

public class Notification implements Parcelable {
    public int id;
    public String subject;
    public String type;
    public String url;

    public Notification(int id, String subject, String type, String url) {
        this.id = id;
        this.type = type;
        this.subject = subject;
        this.url = url;
    }

    protected Notification(Parcel in) {
        id = in.readInt();
        subject = in.readString();
        type = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(subject);
        dest.writeString(type);
        dest.writeString(url);
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
