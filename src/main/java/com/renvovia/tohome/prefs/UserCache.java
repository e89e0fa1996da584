/*
 * Holds the signed-in user's profile in a private preference file: login status and method, names,
 * contact details, address parts, account flags and a hashed password. A single lazily created
 * instance owns the file and one editor. Each setter commits immediately. clear wipes the whole
 * file, which makes isLoginStatus report logged out.
 */
package com.renvovia.tohome.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvovia.tohome.App;

import okio.ByteString;

public class UserCache {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Created by the first getInstance call and reused afterward.
     */
    private static UserCache instance;

    private UserCache() {
        preferences = App.getInstance().getContext().getSharedPreferences("tohome_user_cache", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // apply on an editor with no edits writes nothing; the setters commit their own changes.
        editor.apply();
    }

    public static UserCache getInstance() {
        if(instance == null) {
            instance = new UserCache();
        }
        return instance;
    }

    public void clear() {
        // After this, every getter returns its default: false for login status and empty strings
        // for the text fields.
        editor.clear().commit();
    }

    public boolean isLoginStatus() {
        // Defaults to false, so a fresh install reads as logged out.
        return preferences.getBoolean("login_status", false);
    }

    public String getFirstName() {
        return preferences.getString("first_name", "");
    }

    public String getPostCode() {
        return preferences.getString("post_code", "");
    }

    public String getEmail() {
        return preferences.getString("email", "");
    }

    public String getLastName() {
        return preferences.getString("last_name", "");
    }

    public String getFacebookUserId() {
        return preferences.getString("facebookUserId", "");
    }

    public String getProfile() {
        return preferences.getString("profile", "");
    }

    public String getArCode() {
        return preferences.getString("ar_code", "");
    }

    public void setCustomerSegment(String customerSegment) {
        editor.putString("customer_segment", customerSegment).commit();
    }

    public void setDateOfBirth(String dateOfBirth) {
        editor.putString("_date_of_birth", dateOfBirth).commit();
    }

    public void setCustomerSubDistrict(String customerSubDistrict) {
        editor.putString("customer_sub_district", customerSubDistrict).commit();
    }

    public void setFacebookUserId(String facebookUserId) {
        editor.putString("facebookUserId", facebookUserId).commit();
    }

    public void setCatalogId(String catalogId) {
        editor.putString("catalog_id", catalogId).commit();
    }

    public void setCustomerClass(String customerClass) {
        editor.putString("customer_class", customerClass).commit();
    }

    public void setFirstName(String firstName) {
        editor.putString("first_name", firstName).commit();
    }

    public void setLastName(String lastName) {
        editor.putString("last_name", lastName).commit();
    }

    public void setAccountEnable(String accountEnable) {
        editor.putString("account_enable", accountEnable).commit();
    }

    public void setLoginStatus(boolean isLogin) {
        editor.putBoolean("login_status", isLogin).commit();
    }

    public void setProvince(String province) {
        // The province keys use the same names as in ShippingAddressCache but live in this file,
        // so values are not shared.
        editor.putString("_province", province).commit();
    }

    public void setProfile(String profile) {
        editor.putString("profile", profile).commit();
    }

    public void setCustomerDistrict(String customerDistrict) {
        editor.putString("customer_district", customerDistrict).commit();
    }

    public void setCustomerAddress(String customerAddress) {
        editor.putString("customer_address", customerAddress).commit();
    }

    public void setProvinceTh(String provinceTh) {
        editor.putString("_province_th", provinceTh).commit();
    }

    public void setArCode(String arCode) {
        editor.putString("ar_code", arCode).commit();
    }

    public void setGetNews(String getNews) {
        editor.putString("get_news", getNews).commit();
    }

    public void setEmail(String email) {
        editor.putString("email", email).commit();
    }

    public void setLastActive(String lastActive) {
        editor.putString("last_active", lastActive).commit();
    }

    public void setPassword(String password) {
        // Stores the lowercase hex SHA-256 digest of the password's UTF-8 bytes, 64 characters
        // long, rather than the password itself; a later check must hash the candidate the same
        // way and compare the results.
        editor.putString("password", ByteString.encodeUtf8(password).sha256().hex()).commit();
    }

    public void setPostCode(String postCode) {
        editor.putString("post_code", postCode).commit();
    }

    public void setPhoneNo(String phoneNo) {
        editor.putString("phone_no", phoneNo).commit();
    }

    public void setContactNo(String contactNo) {
        editor.putString("contact_no", contactNo).commit();
    }

    public void setGender(String gender) {
        editor.putString("_gender", gender).commit();
    }

    public void setLoginWith(int loginWith) {
        // The login method is kept as an int code whose meaning the callers decide.
        editor.putInt("login_with", loginWith).commit();
    }
}
