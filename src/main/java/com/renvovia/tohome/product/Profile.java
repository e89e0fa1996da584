package com.renvovia.tohome.product;

import java.util.List;

/**
 * The customer's profile. The profile screen edits it in place before it is saved; the cached
 * server profile also carries the saved shipping addresses.
 */
public class Profile {
    public String firstName;
    public String lastName;
    public String email;
    public String address;
    public String subDistrict;
    public String district;
    /**
     * Thai province name, for display.
     */
    public String provinceTh;
    /**
     * English province name, used to look up districts and sent to the server.
     */
    public String provinceCode;
    public String postCode;
    public String faceId;
    public String phoneNo;
    public String dateOfBirth;
    public String gender;
    public boolean receiveNews;
    /**
     * Left null by the first constructor. Only the cached server profile sets it.
     */
    public List<Address> homeAddresses;

    /**
     * Used by the profile screen for editing. homeAddresses stays null here.
     */
    public Profile(String firstName, String lastName, String email, String address, String subDistrict,
                   String district, String provinceTh, String provinceCode, String postCode, String faceId,
                   String phoneNo, String dateOfBirth, String gender, boolean receiveNews) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.address = address;
        this.subDistrict = subDistrict;
        this.district = district;
        this.provinceTh = provinceTh;
        this.provinceCode = provinceCode;
        this.postCode = postCode;
        this.faceId = faceId;
        this.phoneNo = phoneNo;
        this.dateOfBirth = dateOfBirth;
        this.gender = gender;
        this.receiveNews = receiveNews;
    }

    /**
     * From the cached server profile: news is the "1"/"0" text and the Thai province name is not
     * part of it.
     */
    public Profile(String firstName, String lastName, String email, String address, String subDistrict,
                   String district, String provinceCode, String postCode, String chkNews, String faceId,
                   String phoneNo, String dateOfBirth, String gender, List<Address> homeAddresses) {
        // The Thai province name goes as null. "1".equals makes a null or any other chkNews false
        // without throwing.
        this(firstName, lastName, email, address, subDistrict, district, null, provinceCode, postCode, faceId,
                phoneNo, dateOfBirth, gender, "1".equals(chkNews));
        this.homeAddresses = homeAddresses;
    }
}
