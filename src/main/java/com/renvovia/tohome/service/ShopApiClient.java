package com.renvovia.tohome.service;

import com.renvovia.tohome.product.Address;
import com.renvovia.tohome.product.Product;
import com.renvovia.tohome.util.Logger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account, address, discount and order calls to the store. Every method blocks, so it is called
 * from an AsyncTask's doInBackground, and returns the reply text, or null when the request fails
 * or the status is not successful.
 */
public class ShopApiClient {
    private static final String TAG = "ShopApiClient";
    private static final String HOST = "https://www.store.example/";

    /**
     * Created on the first getInstance call. One OkHttpClient then serves every request.
     */
    private static ShopApiClient instance;

    private OkHttpClient client;

    private ShopApiClient() {
        client = new OkHttpClient.Builder().build();
    }

    public static ShopApiClient getInstance() {
        if (instance == null) {
            instance = new ShopApiClient();
        }
        return instance;
    }

    /**
     * Posts the fields, given as name and value pairs, as one form. A null value fails the call
     * like a network error does.
     */
    private String post(String url, String... fields) {
        try {
            FormBody.Builder formBuilder = new FormBody.Builder();
            // Fields go in pairs, name then value. An odd count throws on the missing value, and
            // the catch turns that into null.
            for (int i = 0; i < fields.length; i += 2) {
                formBuilder.add(fields[i], fields[i + 1]);
            }
            Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
            // execute blocks the calling thread until the reply arrives.
            Response response = client.newCall(request).execute();
            // A non-success status or a missing body returns null, the same as a network error.
            if (response.isSuccessful() && response.body() != null) {
                // The body is read fully before it is closed.
                String responseBodyStr = response.body().string();
                response.body().close();
                return responseBodyStr;
            }
            // Closed on this path too, so the connection is released.
            response.close();
        } catch (Exception e) {
            // Any exception, including a bad URL or a null field value, is logged and ends in
            // null.
            Logger.error(TAG, url + " error : " + e.getMessage());
        }
        return null;
    }

    /**
     * Item codes of the cart rows joined by commas, with no trailing comma.
     */
    private String joinItemCodes(List<Product> items) {
        StringBuilder names = new StringBuilder();
        // For example, codes A1, B2, C3 give "A1,B2,C3". An empty list gives an empty string.
        int len = items.size();
        for (int i = 0; i < len; i++) {
            if (i == len - 1)
                names.append(items.get(i).getItemCode());
            else
                names.append(items.get(i).getItemCode()).append(",");
        }
        return names.toString();
    }

    public String login(String email, String password) {
        return post(HOST + "sv/login.aspx", "cus_email", email, "cus_password", password);
    }

    /**
     * The email sign-up sends the address and post code in the fifth and sixth places; the
     * Facebook login sends the phone and birthday there.
     */
    public String register(String firstName, String lastName, String email, String password,
                           String info1, String info2, String gender, String facebookId) {
        // p5 and p6 carry info1 and info2, whichever of the two sign-ups fills them.
        return post(HOST + "sv/register.aspx",
                "first_name", firstName,
                "last_name", lastName,
                "cus_email", email,
                "cus_password", password,
                "p5", info1,
                "p6", info2,
                "gender", gender,
                "facebook_id", facebookId);
    }

    public String forgetPassword(String email) {
        return post(HOST + "sv/forgetPassword.aspx", "cus_email", email);
    }

    public String getUserProfile(String email) {
        return post(HOST + "sv/getUserProfile.aspx", "cus_email", email);
    }

    /**
     * An empty address id saves a new address.
     */
    public String saveAddress(String email, String arCode, Address address) {
        return post(HOST + "sv/saveAddress.aspx",
                "cus_email", email,
                "arcode", arCode,
                "address_id", address.addressId,
                "first_name", address.firstName,
                "last_name", address.lastName,
                "address", address.address,
                "sub_district", address.subDistrict,
                "district", address.district,
                "province", address.provinceCode,
                "post_code", address.postCode,
                "contact_no", address.contactNumber);
    }

    public String deleteAddress(String addressId) {
        return post(HOST + "sv/deleteAddress.aspx", "address_id", addressId);
    }

    /**
     * Same request as DiscountChecker: the amount is cut to an int and the values are quoted
     * into the JSON text of the data field.
     */
    public String checkDiscount(String email, double totalPrice, String couponCode, List<Product> items,
                                String totalWeight, String postCode) {
        // The cast drops the fraction, so 199.99 goes as "199". A total past the int range is
        // clamped to Integer.MAX_VALUE.
        String data = "[{\"cus_email\":" + JSONObject.quote(email) + ",\"coupon_id\":" + JSONObject.quote(couponCode) + ",\"total_amount\":\"" + ((int) totalPrice) + "\",\"total_weight\":" + JSONObject.quote(totalWeight) + ",\"postcode\":" + JSONObject.quote(postCode) + ",\"product\":" + JSONObject.quote(joinItemCodes(items)) + "}]";
        return post("https://www.tohome.com/sv/checkDiscount.aspx", "data", data);
    }

    /**
     * Same request as DiscountCodeChecker. Only a useCode of "Y" or "y" enables the code; any
     * failure counts as disabled.
     */
    public boolean checkDiscountEnable(List<Product> items) {
        // Here the codes go into the JSON text unquoted. The array is sent in a form field named
        // item_code.
        String data = "[{\"item_code\":\"" + joinItemCodes(items) + "\"}]";
        String json = post(HOST + "sv/checkEnableDiscountCode.aspx", "item_code", data);
        if (json != null) {
            try {
                JSONArray arr = new JSONArray(json);
                // An empty array, a missing or null useCode, a failed request or unparsable text
                // all end in false.
                if (arr.length() > 0) {
                    JSONObject obj = arr.getJSONObject(0);
                    if (!obj.isNull("useCode")) {
                        return obj.getString("useCode").toUpperCase().equals("Y");
                    }
                }
            } catch (JSONException e) {
                Logger.error(TAG, "checkDiscountCodeEnable error : " + e.getMessage());
            }
        }
        return false;
    }

    public String getNotifications(String email) {
        return post(HOST + "sv/sendNotification.aspx", "cus_email", email);
    }

    public String getOrderDetail(String orderNo) {
        return post(HOST + "sv/sendOrderDetail.aspx", "order_no", orderNo);
    }

    /**
     * The order is one JSON object sent in the data field.
     */
    public String saveOrder(String json) {
        // The whole order travels as text in one form field.
        return post(HOST + "sv/saveOrder.aspx", "data", json);
    }

    /**
     * The order JSON of saveOrder plus the instalment month, rate and amount.
     */
    public String saveInstallmentOrder(String json) {
        return post(HOST + "sv/saveInstallmentOrder.aspx", "data", json);
    }
}
