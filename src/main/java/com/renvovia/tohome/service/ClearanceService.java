/*
 * Loads the clearance product list on a background AsyncTask and passes it to the listener on the
 * main thread. load() cancels and replaces any earlier task, and the task POSTs last_product_id.
 * parseProducts turns the JSON array reply into ProductItem objects. If the request fails or the
 * status is not a success, parsing runs on the text stored under the clearance cache key instead,
 * and text that parses is stored back there. Null reaches the listener when neither the reply nor
 * the cache gives a usable array.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovia.tohome.prefs.AppCache;
import com.renvovia.tohome.prefs.CacheKeys;
import com.renvovia.tohome.product.ProductItem;
import com.renvovia.tohome.util.Logger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClearanceService {
    private static final String TAG = "ClearanceService";

    /**
     * Notified from onPostExecute on the main thread; when null, the loaded list is discarded.
     */
    private ClearanceListener listener;
    /**
     * The one task this service tracks, cleared by cancelTask and again when a result has been
     * delivered.
     */
    private ClearanceTask task;
    /**
     * Posted as last_product_id with each request.
     */
    private String lastProductId;

    public void load() {
        // Ensures a superseded request cannot deliver its list after this newer load begins.
        cancelTask();

        task = new ClearanceTask();
        task.execute();
    }

    public void setListener(ClearanceListener listener) {
        this.listener = listener;
    }

    public void cancelTask() {
        if (task != null) {
            // A running task is cancelled with interruption; AsyncTask then calls onCancelled
            // rather than onPostExecute, so its result is not delivered.
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
            // An AsyncTask runs only once, so the reference is dropped for load() to create a new
            // one.
            task = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ClearanceTask extends AsyncTask<Void, Void, List<ProductItem>> {
        @Override
        protected List<ProductItem> doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient.Builder().build();

            // Null is turned into an empty string so the last_product_id field is always present.
            if (lastProductId == null) {
                lastProductId = "";
            }

            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("last_product_id", String.valueOf(lastProductId));
            FormBody formBody = formBuilder.build();

            Request.Builder builder = new Request.Builder();
            builder.url("https://www.store.example/api/product/getClearanceProduct.aspx");
            builder.post(formBody);

            Request request = builder.build();
            try {
                Response response = client.newCall(request).execute();
                // Non-success responses are closed and, like a network error, fall back to the
                // cache.
                if (response.isSuccessful()) {
                    // The full body is read before the response is closed.
                    String resp = response.body().string();
                    response.close();
                    return parseProducts(resp);
                }
                else {
                    response.close();
                }
            }
            catch (IOException e) {
                Log.e(TAG, "Get product error : " + e.getMessage());
                e.printStackTrace();
            }

            // Reached on a non-success status or an IOException; null tells parseProducts to use
            // the cached text.
            return parseProducts(null);
        }

        @Override
        protected void onPostExecute(List<ProductItem> products) {
            super.onPostExecute(products);

            // Forgets this finished task so the service holds no reference to it.
            cancelTask();

            if (listener != null) {
                listener.onProductsLoaded(products);
            }
        }

        /**
         * Gives the parsed items, an empty list if none has a positive list price, or null when no
         * text exists or it does not parse as an array of objects.
         */
        private List<ProductItem> parseProducts(String resp) {
            String dataText = "";
            // Without a response, fall back to the cached data
            if (resp == null) {
                AppCache appCache = AppCache.getInstance();
                String cachedKey = CacheKeys.getClearanceProductKey();
                // When this yields null, parsing is skipped and null is returned.
                dataText = appCache.getString(cachedKey);
            } else {
                dataText = resp;
            }

            if (dataText != null) {
                AppCache appCache = AppCache.getInstance();

                List<ProductItem> products = new ArrayList<>();
                try {
                    // One bad element, a non-array text or a price that cannot be read as an int
                    // makes the whole call return null without touching the cache.
                    JSONArray productJsonArr = new JSONArray(dataText);
                    for (int i = 0; i < productJsonArr.length(); i++) {
                        JSONObject object = productJsonArr.getJSONObject(i);
                        String def = "";
                        // A missing key or JSON null both count as null here and give an empty
                        // string.
                        String id = object.isNull("product_id") ? def : object.getString("product_id");
                        String name = object.isNull("product_name") ? def : object.getString("product_name");
                        // The file name is appended to the 500 image folder, e.g. "c.png" gives
                        // .../imageproduct/500/c.png.
                        String image = object.isNull("image") ? def : ("https://www.store.example/images/imageproduct/500/" + object.getString("image"));

                        List<String> statuses = new ArrayList<>();
                        if (!object.isNull("stock_status")) {
                            String status = object.getString("stock_status");
                            if (status != null && status.length() > 0) {
                                // Empty pieces between commas are skipped, e.g. ",low,,out" yields
                                // [low, out].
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

                        int listPrice = object.isNull("list_price") ? 0 : object.getInt("list_price");
                        int sellPrice = object.isNull("sell_price") ? 0 : object.getInt("sell_price");

                        // Only rows with a list price above 0 are kept; a missing or null
                        // list_price reads as 0 and drops the row.
                        if (listPrice > 0) {
                            products.add(new ProductItem(id, name, image, listPrice, sellPrice, statuses));
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Get product item from json object error : " + e.getMessage());
                    return null;
                }

                // Stored only once it has parsed, so invalid text never replaces the cached copy.
                appCache.putString(CacheKeys.getClearanceProductKey(), dataText);
                return products;
            } else {
                return null;
            }
        }
    }

    /**
     * Called on the main thread; the list may be null or empty.
     */
    public interface ClearanceListener {
        void onProductsLoaded(List<ProductItem> products);
    }
}
