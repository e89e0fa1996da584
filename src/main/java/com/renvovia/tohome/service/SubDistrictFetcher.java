/*
 * Looks up the sub-districts of a district within a province and hands them to a listener on the
 * main thread. start cancels an earlier task and runs SubDistrictTask. That task posts both names
 * as form fields and parses the JSON array reply into Contact objects holding a Thai name, an
 * English name and a postcode. It delivers them from onPostExecute. A blank name, a failed request
 * or an empty reply all reach the listener as null.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovia.tohome.product.Contact;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubDistrictFetcher {

    private static final String TAG = "SubDistrictFetcher";

    private SubDistrictListener listener;

    /**
     * Both names are fixed at construction and have no setters, so a lookup for another district
     * needs a new fetcher.
     */
    private String districtName;
    private String provinceName;

    private SubDistrictTask task;

    public SubDistrictFetcher(String districtName, String provinceName) {
        this.districtName = districtName;
        this.provinceName = provinceName;
    }

    public void start() {
        // Cancelling first keeps an older lookup from reporting after a newer one.
        cancelTask();
        task = new SubDistrictTask();
        task.execute();
    }

    public void setListener(SubDistrictListener listener) {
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

    public interface SubDistrictListener {
        void onDistrictsLoaded(List<Contact> districts);
    }

    @SuppressLint("StaticFieldLeak")
    private class SubDistrictTask extends AsyncTask<Void, Void, List<Contact>> {

        @Override
        protected List<Contact> doInBackground(Void... params) {
            // Returns null before any network call when either name is null or empty.
            // onPostExecute still runs, so the listener is told, with null.
            if (districtName == null
                    || districtName.isEmpty()
                    || provinceName == null
                    || provinceName.isEmpty()) return null;

            FormBody.Builder fb = new FormBody.Builder();
            fb.add("district_name", districtName);
            fb.add("province_name", provinceName);
            FormBody requestBody = fb.build();

            OkHttpClient client = new OkHttpClient.Builder().build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://www.store.example/api/getSubDistricts.aspx");
            requestBuilder.post(requestBody);
            Request request = requestBuilder.build();
            try {
                Response response = client.newCall(request).execute();
                // A non-success status or a missing body closes the response and returns null.
                // Only IOException is caught.
                if (response.isSuccessful() && response.body() != null) {
                    String responseData = response.body().string();
                    response.close();
                    return parseDistricts(responseData);
                }
                response.close();
            } catch (IOException e) {
                Log.e(TAG, "Get districts error : " + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        private List<Contact> parseDistricts(String jSon) {
            List<Contact> districtList = null;
            if (jSon != null) {
                try {
                    String nameTh;
                    JSONArray jArr = new JSONArray(jSon);
                    // An empty array leaves the list null rather than empty.
                    if (jArr.length() > 0) districtList = new ArrayList<>();
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject json_obj = jArr.getJSONObject(i);
                        // Each absent or null field becomes an empty string, so every element that
                        // is an object yields a Contact.
                        nameTh = json_obj.isNull("name_th") ?
                                "" : json_obj.getString("name_th");
                        String nameEn = json_obj.isNull("name_en") ?
                                "" : json_obj.getString("name_en");
                        String postcode = json_obj.isNull("postcode") ?
                                "" : json_obj.getString("postcode");

                        Contact district = new Contact(nameTh, nameEn, postcode);
                        districtList.add(district);
                    }
                } catch (JSONException e) {
                    // Parsing stops at the first bad element, and the entries read before it are
                    // returned. A reply that is not an array returns null.
                    Log.e(TAG, "Extract postcode object error, " + e.getMessage());
                    e.printStackTrace();
                }
            }
            return districtList;
        }

        @Override
        protected void onPostExecute(List<Contact> districts) {
            super.onPostExecute(districts);
            if (listener != null) listener.onDistrictsLoaded(districts);
        }

    }

}
