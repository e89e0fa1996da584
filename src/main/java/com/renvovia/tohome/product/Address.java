/*
 * Value holder for one address that Android can pass between components in a Parcel. The nine
 * string fields are written by writeToParcel and read back by the Parcel constructor in one fixed
 * order. CREATOR rebuilds instances from that Parcel constructor. A new field must be added to
 * both methods at the same position, or every later field is read into the wrong slot.
 */
package com.renvovia.tohome.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One saved shipping address of the customer, with the same fields as the local address table.
 */
public class Address implements Parcelable {
    /**
     * Sent as address_id by ShopApiClient.saveAddress and deleteAddress.
     */
    public String addressId;
    public String firstName;
    public String lastName;
    public String address;
    public String subDistrict;
    public String district;
    /**
     * Sent as the "province" form field by ShopApiClient.saveAddress.
     */
    public String provinceCode;
    public String postCode;
    public String contactNumber;

    public Address(String addressId, String firstName, String lastName, String address, String subDistrict,
                   String district, String provinceCode, String postCode, String contactNumber) {
        this.addressId = addressId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.address = address;
        this.subDistrict = subDistrict;
        this.district = district;
        this.provinceCode = provinceCode;
        this.postCode = postCode;
        this.contactNumber = contactNumber;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Address(Parcel in) {
        addressId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        address = in.readString();
        subDistrict = in.readString();
        district = in.readString();
        provinceCode = in.readString();
        postCode = in.readString();
        contactNumber = in.readString();
    }

    @Override
    public int describeContents() {
        // The parcel holds only strings and no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(address);
        dest.writeString(subDistrict);
        dest.writeString(district);
        dest.writeString(provinceCode);
        dest.writeString(postCode);
        dest.writeString(contactNumber);
    }

    /**
     * Parcelable requires this field; createFromParcel delegates to the Parcel constructor, so the
     * read order lives in one place.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
