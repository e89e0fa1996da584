/*
 * Loads one page of products for a category label on a background AsyncTask and passes them to the
 * listener on the main thread. The label picks the endpoint: the new arrival label sends a GET to
 * the new arrival endpoint, and the clearance label POSTs the page number. Any other label falls
 * through to the best seller GET. A successful reply is cached under the shared product list key,
 * parsed into ProductItem objects and delivered; a failed request delivers null.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovia.tohome.ProductTypes;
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

public class ProductListService {
    private static final String TAG = "ProductListService";

    /**
     * Notified on the main thread from onPostExecute; when null, results are dropped.
     */
    private ProductListListener listener;
    /**
     * The one task tracked at a time; load() replaces it and a delivered result clears it.
     */
    private ProductListTask task;
    /**
     * Defaults to 1; only the clearance request sends it.
     */
    private int page = 1;
    /**
     * Compared with ProductTypes labels to choose the endpoint; it must be non-null because equals
     * is called on it.
     */
    private String type;

    public ProductListService(String type) {
        this.type = type;
    }

    public ProductListService(String type, int page) {
        this.type = type;
        this.page = page;
    }

    public void load() {
        // Cancels a running earlier load so only the newest one can reach the listener.
        cancelTask();

        task = new ProductListTask();
        task.execute();
    }

    public void setListener(ProductListListener listener) {
        this.listener = listener;
    }

    public void cancelTask() {
        if (task != null) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so its list is
            // never delivered; the reference is cleared because a task can run only once.
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
            task = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ProductListTask extends AsyncTask<Void, Void, List<ProductItem>> {
        @Override
        protected List<ProductItem> doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient.Builder().build();

            Request.Builder builder = new Request.Builder();
            // The best seller GET is the default and is replaced below when the label names
            // another category.
            builder.url("https://www.store.example/sv/sendbestseller.aspx");
            builder.get();
            Request request = builder.build();

            // Matching is on exact label text as String.equals compares it, so a label differing
            // only in case falls through to the best seller request.
            if (type.equals(ProductTypes.labelOf(ProductTypes.ProductCategory.NewArrival))) {
                Request.Builder newArrivalBuilder = new Request.Builder();
                newArrivalBuilder.url("https://www.store.example/sv/sendNewArrival.aspx");
                newArrivalBuilder.get();
                request = newArrivalBuilder.build();
            } else if (type.equals(ProductTypes.labelOf(ProductTypes.ProductCategory.Clearance))) {

                FormBody.Builder formBuilder = new FormBody.Builder();
                // Page 3 is posted as page=3; the new arrival and best seller requests carry no
                // page.
                formBuilder.add("page", String.valueOf(page));
                FormBody formBody = formBuilder.build();

                Request.Builder clearanceBuilder = new Request.Builder();
                clearanceBuilder.url("https://www.store.example/sv/sendClearance.aspx");
                clearanceBuilder.post(formBody);

                request = clearanceBuilder.build();
            }

            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    // The body is read fully before the response is closed.
                    String resp = response.body().string();
                    response.close();
                    return parseProducts(resp);
                } else {
                    response.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Get product error : " + e.getMessage());
                e.printStackTrace();
            }

            // A non-success status or an IOException delivers null.
            return null;
        }

        @Override
        protected void onPostExecute(List<ProductItem> products) {
            super.onPostExecute(products);

            // Drops the finished task so the next load() creates a new one.
            cancelTask();

            if (listener != null) {
                listener.onProductsLoaded(products);
            }
        }

        /**
         * Returns the parsed items, an empty list when no row has a positive list price, or null
         * for null or unparseable text.
         */
        private List<ProductItem> parseProducts(String resp) {
            String dataText = "";
            // Without a response, fall back to the cached data
            if (resp == null) {
                AppCache appCache = AppCache.getInstance();
                // All categories share the product list cache key, so a fallback may return
                // another category's data.
                String cachedKey = CacheKeys.getProductListKey();
                dataText = appCache.getString(cachedKey);
            } else {
                dataText = resp;
            }

            if (dataText != null) {
                AppCache appCache = AppCache.getInstance();
                appCache.putString(CacheKeys.getProductListKey(), dataText);

                List<ProductItem> products = new ArrayList<>();
                try {
                    // A non-array text, a non-object row or an unreadable int price discards the
                    // whole list and returns null.
                    JSONArray productJsonArr = new JSONArray(dataText);
                    for (int i = 0; i < productJsonArr.length(); i++) {
                        JSONObject object = productJsonArr.getJSONObject(i);
                        String def = "";
                        String id = object.isNull("product_id") ? def : object.getString("product_id");
                        String name = object.isNull("product_name") ? def : object.getString("product_name");
                        // product_img is used as given, with no folder or host prefix added,
                        // unlike the best seller and clearance parsers.
                        String image = object.isNull("product_img") ? def : object.getString("product_img");

                        List<String> statuses = new ArrayList<>();
                        if (!object.isNull("product_status")) {
                            String status = object.getString("product_status");
                            if (status != null && status.length() > 0) {
                                // Empty pieces are dropped, e.g. "new,,hot" gives [new, hot].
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

                        // A missing or JSON null price reads as 0.
                        int listPrice = object.isNull("listprice") ? 0 : object.getInt("listprice");
                        int sellPrice = object.isNull("sellprice") ? 0 : object.getInt("sellprice");

                        // Rows without a positive list price are left out of the list.
                        if (listPrice > 0) {
                            products.add(new ProductItem(id, name, image, listPrice, sellPrice, statuses));
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Get product item from json object error : " + e.getMessage());
                    return null;
                }

                return products;
            } else {
                return null;
            }
        }
    }

    /**
     * Receives null on failure, otherwise a list that may be empty.
     */
    public interface ProductListListener {
        void onProductsLoaded(List<ProductItem> products);
    }
}
