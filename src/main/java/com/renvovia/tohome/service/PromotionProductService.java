/*
 * Fetches products for one promotion type on a background AsyncTask and hands them to the listener
 * as RequestBundle objects that wrap ProductItem. The task POSTs promotion_type. A non-success
 * status, a missing body or an IOException ends the load with null, and no cache is read or
 * written. parseProducts turns the JSON array reply into items and keeps only rows with a positive
 * sell price.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovia.tohome.product.ProductItem;
import com.renvovia.tohome.product.RequestBundle;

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

public class PromotionProductService {
    private static final String TAG = "PromotionProductService";

    private PromotionProductListener listener;
    private PromotionProductTask task;
    /**
     * Posted as promotion_type; String.valueOf turns a null into the text "null".
     */
    private String promotionType;

    public PromotionProductService(String promotionType) {
        this.promotionType = promotionType;
    }

    public void load() {
        // Cancels a running earlier request so its result is not delivered after the new one
        // starts.
        cancelTask();

        task = new PromotionProductTask();
        task.execute();
    }

    public void setListener(PromotionProductListener listener) {
        this.listener = listener;
    }

    public void cancelTask() {
        if (task != null) {
            // A cancelled AsyncTask calls onCancelled rather than onPostExecute, so the listener
            // is skipped; the reference is then dropped because a task can run only once.
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
            task = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class PromotionProductTask extends AsyncTask<Void, Void, List<RequestBundle>> {
        @Override
        protected List<RequestBundle> doInBackground(Void... params) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("promotion_type", String.valueOf(promotionType));
            FormBody formBody = formBuilder.build();

            OkHttpClient client = new OkHttpClient.Builder().build();

            Request.Builder builder = new Request.Builder();
            builder.url("https://www.store.example/sv/getPromotionProducts.aspx");
            builder.post(formBody);

            Request request = builder.build();
            try {
                Response response = client.newCall(request).execute();
                // Both a bad status and an absent body close the response and give null without
                // parsing.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    return null;
                }

                String resp = response.body().string();
                response.close();
                return parseProducts(resp);
            } catch (IOException e) {
                Log.e(TAG, "Get promotion product error : " + e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<RequestBundle> products) {
            super.onPostExecute(products);

            // The task reference is not cleared here; the next load() or cancelTask() drops it,
            // and a finished task is not cancelled.
            if (listener != null) {
                listener.onPromotionProductsLoaded(products);
            }
        }

        /**
         * Returns null for null text, a non-array reply or an empty array; otherwise the items
         * read.
         */
        private List<RequestBundle> parseProducts(String resp) {
            if (resp == null) return null;

            // Stays null for an empty array; keeps the items read so far on a parse error
            List<RequestBundle> products = null;
            try {
                // A reply that is not a JSON array throws here, before the list exists, so the
                // result is null.
                JSONArray productArray = new JSONArray(resp);
                int length = productArray.length();
                if (length > 0) {
                    products = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = productArray.getJSONObject(i);
                        String def = "";
                        String id = object.isNull("product_id") ? def : object.getString("product_id");
                        String productName = object.isNull("product_name") ? def : object.getString("product_name");
                        // The image name is joined to the 500 image folder, e.g. "p.jpg" gives
                        // .../imageproduct/500/p.jpg.
                        String productImage = object.isNull("product_img") ? def : ("https://www.store.example/images/imageproduct/500/" + object.getString("product_img"));
                        List<String> statuses = new ArrayList<>();
                        if (!object.isNull("product_status")) {
                            String status = object.getString("product_status");
                            if (status != null && status.length() > 0) {
                                // Empty pieces are skipped, e.g. "a,,b" yields [a, b].
                                String[] stocks = status.split(",");
                                if (stocks.length > 0) {
                                    for (String stock : stocks) {
                                        if (!stock.isEmpty()) {
                                            statuses.add(stock);
                                        }
                                    }
                                }
                            }
                        }

                        int listPrice = object.isNull("listprice") ? 0 : object.getInt("listprice");
                        int sellPrice = object.isNull("sellprice") ? 0 : object.getInt("sellprice");
                        // The filter is on sell price, not list price: listprice 0 with sellprice
                        // 50 is kept, while sellprice 0 drops the row.
                        if (sellPrice > 0) {
                            ProductItem item = new ProductItem(id, productName, productImage, listPrice, sellPrice, statuses);
                            products.add(new RequestBundle(item));
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "Extract promotion product object error, " + e.getMessage());
                e.printStackTrace();
            }

            return products;
        }
    }

    /**
     * Called on the main thread with null or with the wrapped items, which may be an empty list
     * when every row was filtered out.
     */
    public interface PromotionProductListener {
        void onPromotionProductsLoaded(List<RequestBundle> products);
    }
}
