/*
 * Asks the server whether a discount code may be used for the given cart items and reports a
 * yes/no answer to a listener on the main thread. The item codes are joined into one
 * comma-separated string, wrapped in a one-element JSON array and posted as a form field, and the
 * first element of the reply decides the answer. The answer passes from doInBackground to
 * onPostExecute through the task's enabled field, which stays false on any network, HTTP or parse
 * failure.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovia.tohome.product.Product;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountCodeChecker {

    public interface DiscountListener {
        void onResult(boolean enabled);
    }

    private static final String TAG = "DiscountCodeChecker";
    /**
     * Read in doInBackground rather than here, so its contents at the time the task runs are what
     * gets sent.
     */
    private List<Product> items;
    private DiscountTask task;
    private DiscountListener listener;

    public DiscountCodeChecker(List<Product> items) {
        this.items = items;
    }

    private void cancelTask() {
        if(task != null) {
            if(task.getStatus() == AsyncTask.Status.RUNNING)
                task.cancel(true);

            task = null;
        }
    }

    public void start() {
        cancelTask();

        task = new DiscountTask();
        task.execute();
    }

    public void setListener(DiscountListener listener) {
        this.listener = listener;
    }

    @SuppressLint("StaticFieldLeak")
    private class DiscountTask extends AsyncTask<Void,Void,Void> {

        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground finishes; starting at false makes every failure path report false.
         */
        private boolean enabled = false;

        @Override
        protected Void doInBackground(Void... voids) {
            // Joins the item codes with commas and no trailing comma. For example, item codes A and B give
            // "A,B", and an empty list gives "".
            StringBuilder names = new StringBuilder();
            int len = items.size();
            for(int i = 0; i < len; i++) {
                if(i == len - 1)
                    names.append(items.get(i).getItemCode());
                else
                    names.append(items.get(i).getItemCode()).append(",");
            }
            // The joined codes are inserted into the JSON string as they are; for example, codes A
            // and B give [{"item_code":"A,B"}].
            String data = "[{\"item_code\":\"" + names + "\"}]";

            try {
                FormBody.Builder formBuilder = new FormBody.Builder();
                // The whole JSON text becomes the value of the single form field item_code.
                formBuilder.add("item_code", data);

                FormBody formBody = formBuilder.build();

                // create request
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url("https://www.store.example/sv/checkEnableDiscountCode.aspx");
                requestBuilder.post(formBody);

                Request request = requestBuilder.build();

                // create http client
                OkHttpClient cl = new OkHttpClient.Builder().build();
                Response response = cl.newCall(request).execute();
                if (response.isSuccessful() && response.body() != null) {
                    String json = response.body().string();
                    response.body().close();

                    try {
                        JSONArray arr = new JSONArray(json);
                        if (arr.length() > 0) {
                            JSONObject obj = arr.getJSONObject(0);
                            if(!obj.isNull("useCode")) {
                                String status = obj.getString("useCode");
                                // Upper-casing makes the match ignore case: "y" or "Y" enables,
                                // while any other value or a missing useCode keeps false.
                                enabled = status.toUpperCase().equals("Y");
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "checkDiscountCodeEnable error : " + e.getMessage());
                    }
                } else {
                    response.close();
                }
            } catch(Exception e) {
                Log.e(TAG, "checkDiscountCodeEnable error : " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(listener != null)
                listener.onResult(enabled);
        }
    }
}
