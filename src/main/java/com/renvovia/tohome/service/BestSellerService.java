/*
 * Loads the best seller product list on a background AsyncTask and hands it to the listener on the
 * main thread. load() replaces any earlier task, and the task POSTs the last_product_id form
 * field. parseProducts turns the JSON array reply into ProductItem objects. When the request fails
 * or returns a non-success status, the same parser runs on the text cached under the best seller
 * key instead, and text that parses is written back to that key. The listener receives null when
 * neither source gives a parseable array.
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

public class BestSellerService {
    private static final String TAG = "BestSellerService";

    /**
     * Read on the main thread in onPostExecute, so a listener set after load() but before the
     * reply still gets the result; with none set, the result is dropped.
     */
    private BestSellerListener listener;
    /**
     * The single task this service tracks; cancelTask clears it, and onPostExecute clears it once
     * a result is delivered.
     */
    private BestSellerTask task;
    /**
     * Sent as the last_product_id form field on each request.
     */
    private String lastProductId;

    public void load() {
        // Cancelling first keeps one tracked request per service, so a reply from an older load
        // cannot reach the listener after a newer load() starts.
        cancelTask();

        task = new BestSellerTask();
        task.execute();
    }

    public void setListener(BestSellerListener listener) {
        this.listener = listener;
    }

    public void cancelTask() {
        if (task != null) {
            // Only a running task is cancelled, with its worker thread interrupted; a cancelled
            // AsyncTask calls onCancelled instead of onPostExecute, so the listener hears nothing
            // from it.
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
            // Dropping the reference lets the next load() build a fresh task, since an AsyncTask
            // instance can be executed only once.
            task = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class BestSellerTask extends AsyncTask<Void, Void, List<ProductItem>> {
        @Override
        protected List<ProductItem> doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient.Builder().build();

            // A null id becomes an empty string, so the form field is always sent.
            if (lastProductId == null) {
                lastProductId = "";
            }

            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("last_product_id", String.valueOf(lastProductId));
            FormBody formBody = formBuilder.build();

            Request.Builder builder = new Request.Builder();
            builder.url("https://www.store.example/api/product/getBestSellerProduct.aspx");
            builder.post(formBody);

            Request request = builder.build();
            try {
                Response response = client.newCall(request).execute();
                // A successful status parses its body; any other status, like a network error,
                // falls back to the cache below.
                if (response.isSuccessful()) {
                    // The whole body is read into a string before the response is closed.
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

            // Reached after a non-success status or an IOException; passing null makes
            // parseProducts read the cached text instead.
            return parseProducts(null);
        }

        @Override
        protected void onPostExecute(List<ProductItem> products) {
            super.onPostExecute(products);

            // Clears the service's reference so the next load() starts a new task.
            cancelTask();

            if (listener != null) {
                listener.onProductsLoaded(products);
            }
        }

        /**
         * Returns the parsed list, an empty list when no element has a positive list price, or
         * null when there is no text or it is not a valid array of objects.
         */
        private List<ProductItem> parseProducts(String resp) {
            String dataText = "";
            // Without a response, fall back to the cached data
            if (resp == null) {
                AppCache appCache = AppCache.getInstance();
                String cachedKey = CacheKeys.getBestSellerProductKey();
                // A null result here skips parsing below and returns null to the listener.
                dataText = appCache.getString(cachedKey);
            } else {
                dataText = resp;
            }

            if (dataText != null) {
                AppCache appCache = AppCache.getInstance();

                List<ProductItem> products = new ArrayList<>();
                try {
                    // Any failure here, such as text that is not an array, an element that is not
                    // an object or a price that cannot be read as an int, discards the whole list,
                    // returns null and leaves the cache unchanged.
                    JSONArray productJsonArr = new JSONArray(dataText);
                    for (int i = 0; i < productJsonArr.length(); i++) {
                        JSONObject object = productJsonArr.getJSONObject(i);
                        String def = "";
                        // isNull is true both for a missing key and for JSON null, so either gives
                        // an empty string.
                        String id = object.isNull("product_id") ? def : object.getString("product_id");
                        String name = object.isNull("product_name") ? def : object.getString("product_name");
                        // The image field holds a file name joined to the 500 image folder, e.g.
                        // "a.jpg" becomes .../imageproduct/500/a.jpg.
                        String image = object.isNull("image") ? def : ("https://www.store.example/images/imageproduct/500/" + object.getString("image"));

                        List<String> statuses = new ArrayList<>();
                        if (!object.isNull("stock_status")) {
                            String status = object.getString("stock_status");
                            if (status != null && status.length() > 0) {
                                // Empty pieces are dropped: "new,,sale" splits into "new", "" and
                                // "sale" and yields [new, sale], while trailing empty pieces are
                                // already removed by split.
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

                        // Rows with a missing, null or zero list price are skipped, so list_price
                        // 0 with sell_price 99 never reaches the listener.
                        if (listPrice > 0) {
                            products.add(new ProductItem(id, name, image, listPrice, sellPrice, statuses));
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Get product item from json object error : " + e.getMessage());
                    return null;
                }

                // The text used is stored back only once it has parsed, so invalid text never
                // replaces the cached copy.
                appCache.putString(CacheKeys.getBestSellerProductKey(), dataText);
                return products;
            } else {
                return null;
            }
        }
    }

    /**
     * onProductsLoaded runs on the main thread and may receive null or an empty list.
     */
    public interface BestSellerListener {
        void onProductsLoaded(List<ProductItem> products);
    }
}
