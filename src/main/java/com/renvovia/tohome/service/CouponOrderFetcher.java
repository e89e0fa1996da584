/*
 * Loads a customer's order list for one email in the background and hands it to a listener on the
 * main thread. start cancels any earlier task and runs a new CouponOrderTask. That task posts the
 * email as a form field, parses the JSON array reply into Shipping objects and delivers them
 * through onPostExecute. The listener receives null when the request fails, the reply is not a
 * JSON array or the array is empty. setListener should be called before the task finishes, or the
 * result is dropped.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovia.tohome.product.Shipping;
import com.renvovia.tohome.util.Logger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponOrderFetcher {

    private static final String TAG = "CouponOrderFetcher";

    /**
     * Read only when onPostExecute runs, so replacing it while a task is in flight changes who
     * receives that task's result.
     */
    private CouponOrderListener listener;

    private String email;

    private CouponOrderTask task;

    public CouponOrderFetcher(String email) {
        this.email = email;
    }

    public void start() {
        // Stops a still-running earlier request so only the newest one reports. A cancelled
        // AsyncTask gets onCancelled instead of onPostExecute, so it never reaches the listener.
        cancelTask();
        task = new CouponOrderTask();
        task.execute();
    }

    public void setListener(CouponOrderListener listener) {
        this.listener = listener;
    }

    public void cancelTask() {
        if (task != null) {
            // Only a running task is interrupted, but the reference is dropped in every case. An
            // AsyncTask can execute only once, so the next start needs a fresh instance.
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
            task = null;
        }
    }

    public interface CouponOrderListener {
        void onOrdersLoaded(List<Shipping> orders);
    }

    @SuppressLint("StaticFieldLeak")
    private class CouponOrderTask extends AsyncTask<Void, Void, List<Shipping>> {

        @Override
        protected List<Shipping> doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient.Builder().build();
            try {
                FormBody.Builder fb = new FormBody.Builder();
                fb.add("cus_email", email);
                FormBody requestBody = fb.build();

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url("https://www.store.example/sv/sendOrderList.aspx");
                requestBuilder.post(requestBody);
                Response response = client.newCall(requestBuilder.build()).execute();
                // A failed HTTP status or a missing body falls through to return null. Any
                // exception is logged and swallowed, and also ends in null.
                if (response.isSuccessful() && response.body() != null) {
                    String responseData = response.body().string();
                    response.body().close();
                    return parseOrders(responseData);
                } else {
                    response.close();
                }
            } catch (Exception e) {
                Logger.debug(TAG, "Get coupon error : " + e.getMessage());
            }
            return null;
        }

        private List<Shipping> parseOrders(String jSon) {
            List<Shipping> orders = null;
            if (jSon != null) {
                try {
                    JSONArray jArr = new JSONArray(jSon);
                    // The list is created only for a non-empty array, so an empty reply yields
                    // null rather than an empty list.
                    if (jArr.length() > 0) orders = new ArrayList<>();
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject json_obj = jArr.getJSONObject(i);
                        // Missing or null fields default to 0 or an empty string, so each array
                        // element that is an object yields a Shipping.
                        int orderAmount = json_obj.isNull("orderamount") ?
                                0 : json_obj.getInt("orderamount");
                        String orderDate = json_obj.isNull("orderdate") ?
                                "" : json_obj.getString("orderdate");
                        String orderNo = json_obj.isNull("orderno") ?
                                "" : json_obj.getString("orderno");
                        String orderStatus = json_obj.isNull("orderstatus") ?
                                "" : json_obj.getString("orderstatus");

                        Shipping order = new Shipping(orderNo, orderDate, orderStatus, orderAmount);
                        orders.add(order);
                    }
                } catch (JSONException e) {
                    // A malformed element stops parsing, and the orders read before it are
                    // returned. If the text is not an array at all, the result is null.
                    Log.e(TAG, "Extract coupon arr object error, " + e.getMessage());
                    e.printStackTrace();
                }
            }
            return orders;
        }

        @Override
        protected void onPostExecute(List<Shipping> orders) {
            super.onPostExecute(orders);

            if (listener != null) listener.onOrdersLoaded(orders);
        }

    }

}
