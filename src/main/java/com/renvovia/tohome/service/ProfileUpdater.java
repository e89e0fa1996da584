/*
 * Sends an edited Profile to the server and, once the server confirms, copies the new values into
 * the user and shipping-address caches. doInBackground builds a one-element JSON array from the
 * profile fields by hand and posts it as the form field data. parseResponse checks the reply and
 * updates the caches, and onPostExecute reports true or false to the listener on the main thread.
 * The caches change only after the server reports "update complete", so a failed save leaves them
 * as they were.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovia.tohome.prefs.ShippingAddressCache;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.product.Profile;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUpdater {

    public interface ProfileListener {
        void onComplete(boolean success);
    }

    private static final String TAG = "ProfileUpdater";
    private UpdateProfileTask task;
    private Profile profile;
    private ProfileListener listener;

    public ProfileUpdater(Profile profile) {
        this.profile = profile;
    }

    public void start() {
        cancelTask();

        task = new UpdateProfileTask();
        task.execute();
    }

    public void setListener(ProfileListener listener) {
        this.listener = listener;
    }

    /**
     * Public so callers can stop a save; cancel(true) interrupts a running task, and a cancelled
     * AsyncTask skips onPostExecute, so the listener is not called.
     */
    public void cancelTask() {
        if(task != null) {
            if(task.getStatus() == AsyncTask.Status.RUNNING)
                task.cancel(true);

            task = null;
        }
    }

    // escapes a value for use inside a JSON string literal
    private static String escape(Object value) {
        // JSONObject.quote adds surrounding quotes and escapes the content, and trimming the first
        // and last character leaves only the escaped text; for example, a"b becomes "a\"b" and
        // then a\"b. A null value becomes the text null through String.valueOf.
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }


    @SuppressLint("StaticFieldLeak")
    private class UpdateProfileTask extends AsyncTask<Void,Void,Boolean> {

        /**
         * Expects a JSON array whose first object has status "update complete" in any case;
         * anything else, including null or a parse error, returns false without touching the
         * caches.
         */
        private Boolean parseResponse(String response) {
            if(response != null) {
                try {
                    JSONArray arr = new JSONArray(response);
                    if (arr.length() > 0) {
                        JSONObject object = arr.getJSONObject(0);
                        if(!object.isNull("status")) {
                            String status = object.getString("status");
                            if(status.equalsIgnoreCase("update complete")) {
                                // update user cache
                                UserCache userCache = UserCache.getInstance();
                                userCache.setFirstName(profile.firstName);
                                userCache.setLastName(profile.lastName);
                                // The cache stores the news flag as "1" or "0", the same encoding
                                // that is sent to the server.
                                userCache.setGetNews(profile.receiveNews ? "1":"0");
                                userCache.setCustomerAddress(profile.address);
                                userCache.setCustomerSubDistrict(profile.subDistrict);
                                // The cache keeps the date text as entered, not the reordered form
                                // sent in the request.
                                userCache.setDateOfBirth(profile.dateOfBirth);
                                userCache.setGender(profile.gender);
                                userCache.setPhoneNo(profile.phoneNo);
                                userCache.setPostCode(profile.postCode);
                                userCache.setProvince(profile.provinceCode);
                                userCache.setProvinceTh(profile.provinceTh);

                                // update shipping address cache
                                ShippingAddressCache sa = ShippingAddressCache.getInstance();
                                sa.setFirstName(profile.firstName);
                                sa.setLastName(profile.lastName);
                                sa.setCustomerAddress(profile.address);
                                sa.setCustomerSubDistrict(profile.subDistrict);
                                sa.setProvince(profile.provinceCode);
                                sa.setProvinceTh(profile.provinceTh);
                                sa.setPostCode(profile.postCode);
                                sa.setPhoneNo(profile.phoneNo);
                                return true;
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Extract update profile object error, " + e.getMessage());
                    e.printStackTrace();
                }
            }

            return false;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // A null profile fails at once without any network call and reports false.
            if(profile == null)
                return false;

            // Every user-entered value goes through escape so that quotes or backslashes cannot
            // end the JSON string early. ChkNews is built from a boolean, so it needs no escaping.
            // The birth date is kept as dd/MM/yyyy and sent as yyyyMMdd.
            String data = "[{\"birthday\":\"" + escape(String.valueOf(profile.dateOfBirth).replaceAll("^(\\d{2})/(\\d{2})/(\\d{4})$", "$3$2$1")) + "\",\"ChkNews\":\"" + (profile.receiveNews?"1":"0") + "\","+
                    "\"District\":\"" + escape(profile.district) + "\","+
                    "\"Email\":\"" + escape(profile.email) + "\","+
                    "\"FirstName\":\"" + escape(profile.firstName) + "\","+
                    "\"gender\":\"" + escape(profile.gender) + "\","+
                    "\"LastName\":\"" + escape(profile.lastName) + "\","+
                    "\"Province\":\"" + escape(profile.provinceCode) + "\","+
                    "\"SubDistrict\":\"" + escape(profile.subDistrict) + "\","+
                    "\"address\":\"" + escape(profile.address) + "\","+
                    "\"faceid\":\"" + escape(profile.faceId) + "\","+
                    "\"phoneNo\":\"" + escape(profile.phoneNo) + "\","+
                    "\"postcode\":\"" + escape(profile.postCode) + "\"}]";

            // The JSON text travels as the value of one form field named data. The date regex
            // reorders only text that is exactly dd/MM/yyyy, so 05/03/1990 becomes 19900305, while
            // any other text passes through unchanged.
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("data", data);

            FormBody formBody = formBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://www.store.example/sv/saveUserProfile.aspx");
            requestBuilder.post(formBody);

            Request request = requestBuilder.build();

            try {
                OkHttpClient cl = new OkHttpClient.Builder().build();
                // A reply that is not successful or has no body falls through to close the
                // response and return false.
                Response response = cl.newCall(request).execute();
                if (response.isSuccessful() && response.body() != null) {
                    String jsonData = response.body().string();
                    response.close();
                    // parseResponse runs on the background thread, so the cache writes finish
                    // before onPostExecute reports the result.
                    return parseResponse(jsonData);
                }

                response.close();
            } catch (IOException e) {
                Log.e(TAG, "Update user profile error : " + e.getMessage());
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The result is never null here, because every path of doInBackground returns true or
            // false.
            super.onPostExecute(result);
            if(listener != null)
                listener.onComplete(result);
        }
    }
}
