/*
 * Loads a customer's profile by email, copies it into the shared user and shipping address caches,
 * and hands the Profile to a listener on the main thread. start cancels an earlier task and runs
 * UserProfileTask. That task posts the email, parses the JSON object reply in parseProfile and
 * delivers the result from onPostExecute. The caches are written on the background thread during
 * parsing, before the listener runs. A blank email, a failed request or a malformed reply gives
 * the listener null and leaves both caches untouched.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovia.tohome.prefs.ShippingAddressCache;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.product.Profile;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileFetcher {

    private static final String TAG = "UserProfileFetcher";

    private UserProfileListener listener;

    /**
     * Used only as the request key. The email inside the returned Profile comes from the reply
     * instead.
     */
    private String email;

    private UserProfileTask task;

    public UserProfileFetcher(String email) {
        this.email = email;
    }

    public void start() {
        // Cancelling first means a superseded lookup never reaches the listener. It still may have
        // written the caches if it had already parsed.
        cancelTask();
        task = new UserProfileTask();
        task.execute();
    }

    public void setListener(UserProfileListener listener) {
        this.listener = listener;
    }

    public void cancelTask() {
        if (task != null) {
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
            task = null;
        }
    }

    public interface UserProfileListener {
        void onProfileLoaded(Profile profile);
    }

    @SuppressLint("StaticFieldLeak")
    private class UserProfileTask extends AsyncTask<Void, Void, Profile> {

        @Override
        protected Profile doInBackground(Void... params) {
            // A null or empty email skips the request entirely, and the listener still receives
            // null.
            if (email == null || email.isEmpty()) return null;

            FormBody.Builder fb = new FormBody.Builder();
            fb.add("customer_email", email);
            FormBody requestBody = fb.build();

            OkHttpClient client = new OkHttpClient.Builder().build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://www.store.example/api/acc/getUserProfile.aspx");
            requestBuilder.post(requestBody);
            Request request = requestBuilder.build();
            try {
                Response response = client.newCall(request).execute();
                // Any unsuccessful status or missing body closes the response and yields null.
                // Only IOException is caught.
                if (response.isSuccessful() && response.body() != null) {
                    String responseData = response.body().string();
                    response.close();
                    return parseProfile(responseData);
                }
                response.close();
            } catch (IOException e) {
                Log.e(TAG, "Get districts error : " + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        private Profile parseProfile(String jSon) {
            Profile profile = null;
            if (jSon != null) {
                try {
                    JSONObject json_obj = new JSONObject(jSon);
                    // This local email shadows the field, so the profile carries the address the
                    // server returned, not the one that was sent.
                    String email = json_obj.isNull("email") ? "" : json_obj.getString("email");
                    String name = json_obj.isNull("first_name") ? "" : json_obj.getString("first_name");
                    String lastname = json_obj.isNull("last_name") ? "" : json_obj.getString("last_name");
                    String address = json_obj.isNull("addr") ? "" : json_obj.getString("addr");
                    String subDistrict = json_obj.isNull("sub_district") ? "" : json_obj.getString("sub_district");
                    String district = json_obj.isNull("district") ? "" : json_obj.getString("district");
                    String provinceTh = json_obj.isNull("province_th") ? "" : json_obj.getString("province_th");
                    String provinceEn = json_obj.isNull("province_en") ? "" : json_obj.getString("province_en");
                    String postcode = json_obj.isNull("postcode") ? "" : json_obj.getString("postcode");
                    String facebookId = json_obj.isNull("facebook_id") ? "" : json_obj.getString("facebook_id");
                    // Gender alone is trimmed of surrounding whitespace. Other strings are kept as
                    // sent, with absent or null keys turned into empty strings.
                    String sex = json_obj.isNull("gender") ? "" : json_obj.getString("gender").trim();
                    String phone = json_obj.isNull("phone") ? "" : json_obj.getString("phone");
                    String birthday = json_obj.isNull("birthday") ? "" : json_obj.getString("birthday");
                    // receiveNews is true only for the exact string "1". A missing key, null or
                    // any other value gives false.
                    boolean receiveNews = !json_obj.isNull("get_news")
                            && json_obj.getString("get_news").equals("1");

                    // The Profile is built before any cache write, and the caches below read its
                    // fields rather than the local variables.
                    profile = new Profile(name, lastname, email,
                            address, subDistrict, district, provinceTh, provinceEn,
                            postcode, facebookId, phone, birthday, sex, receiveNews);

                    // Store the loaded profile in the user and shipping address caches
                    UserCache userCache = UserCache.getInstance();
                    userCache.setFirstName(profile.firstName);
                    userCache.setLastName(profile.lastName);
                    // The boolean is turned back into "1" or "0" for the user cache, matching the
                    // get_news encoding of the reply.
                    userCache.setGetNews(profile.receiveNews ? "1" : "0");
                    userCache.setCustomerAddress(profile.address);
                    userCache.setCustomerSubDistrict(profile.subDistrict);
                    userCache.setDateOfBirth(profile.dateOfBirth);
                    userCache.setGender(profile.gender);
                    userCache.setPhoneNo(profile.phoneNo);
                    userCache.setPostCode(profile.postCode);
                    userCache.setProvince(profile.provinceCode);
                    userCache.setProvinceTh(profile.provinceTh);

                    // The shipping cache gets the names, address, sub-district, province, postcode
                    // and phone, but not the news flag, birth date or gender. Neither cache
                    // receives the district, the facebook id or the email.
                    ShippingAddressCache shippingAddressCache = ShippingAddressCache.getInstance();
                    shippingAddressCache.setFirstName(profile.firstName);
                    shippingAddressCache.setLastName(profile.lastName);
                    shippingAddressCache.setCustomerAddress(profile.address);
                    shippingAddressCache.setCustomerSubDistrict(profile.subDistrict);
                    shippingAddressCache.setProvince(profile.provinceCode);
                    shippingAddressCache.setProvinceTh(profile.provinceTh);
                    shippingAddressCache.setPostCode(profile.postCode);
                    shippingAddressCache.setPhoneNo(profile.phoneNo);
                } catch (JSONException e) {
                    // Invalid JSON leaves profile null. Because the cache writes sit inside the
                    // try after construction, neither cache is changed.
                    Log.e(TAG, "Extract district object error, " + e.getMessage());
                    e.printStackTrace();
                }
            }
            return profile;
        }

        @Override
        protected void onPostExecute(Profile profile) {
            super.onPostExecute(profile);
            // Runs on the main thread, with profile null on every failure path.
            if (listener != null) listener.onProfileLoaded(profile);
        }

    }

}
