/*
 * Loads the detail of one product, fixed at construction, on a background AsyncTask and passes the
 * result to the listener on the main thread. The task POSTs product_id. A successful reply is
 * stored under the product detail cache key and parsed into ProductItem objects carrying prices,
 * pictures, stock state and promotion fields. A failed request or a non-success status sends null
 * to the listener. Here cancelTask is private, so only load() and the finished task call it.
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

public class ProductDetailService {
    private static final String TAG = "ProductDetailService";

    /**
     * Called from onPostExecute on the main thread; with none set, the result is dropped.
     */
    private ProductDetailListener listener;
    /**
     * The task this service tracks; load() replaces it and onPostExecute clears it.
     */
    private ProductDetailTask task;

    /**
     * Sent as the product_id form field and used as the id of every item built from the reply,
     * whatever the reply holds.
     */
    private String productId;

    public ProductDetailService(String productId) {
        this.productId = productId;
    }

    /**
     * A running task is cancelled with interruption, so AsyncTask skips onPostExecute for it; the
     * reference is then dropped because a task can run only once.
     */
    private void cancelTask() {
        if (task != null) {
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
            task = null;
        }
    }

    public void load() {
        // Keeps at most one tracked request, so an older reply cannot reach the listener after a
        // new load().
        cancelTask();

        task = new ProductDetailTask();
        task.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class ProductDetailTask extends AsyncTask<Void, Void, List<ProductItem>> {
        @Override
        protected List<ProductItem> doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient.Builder().build();

            FormBody.Builder formBuilder = new FormBody.Builder();
            // OkHttp's FormBody.Builder rejects a null value, so productId must not be null.
            formBuilder.add("product_id", productId);

            FormBody formBody = formBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url("https://www.store.example/sv/sendProduct.aspx");
            builder.post(formBody);

            Request request = builder.build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    // The body is read completely before the response is closed.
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

            // A non-success status or an IOException delivers null to the listener.
            return null;
        }

        @Override
        protected void onPostExecute(List<ProductItem> products) {
            super.onPostExecute(products);

            // Forgets the finished task so the next load() starts a new one.
            cancelTask();

            if (listener != null) {
                listener.onProductsLoaded(products);
            }
        }

        /**
         * Returns the parsed items, an empty list when no row has a positive list price, or null
         * when the text is null or cannot be parsed.
         */
        private List<ProductItem> parseProducts(String resp) {
            String dataText = "";
            // Without a response, fall back to the cached data
            if (resp == null) {
                AppCache appCache = AppCache.getInstance();
                // Detail data is read from and written to its own cache key, apart from the best
                // seller list.
                String cachedKey = CacheKeys.getProductDetailKey();
                dataText = appCache.getString(cachedKey);
            } else {
                dataText = resp;
            }

            if (dataText != null) {
                AppCache appCache = AppCache.getInstance();
                appCache.putString(CacheKeys.getProductDetailKey(), dataText);

                List<ProductItem> products = new ArrayList<>();
                try {
                    // Text that is not an array, a row that is not an object or a number that
                    // cannot be read as an int makes the method return null.
                    JSONArray productJsonArr = new JSONArray(dataText);
                    for (int i = 0; i < productJsonArr.length(); i++) {
                        JSONObject object = productJsonArr.getJSONObject(i);
                        String def = "";

                        // Each optional field below becomes an empty string, or 0 for Item_Weight,
                        // when the key is missing or JSON null.
                        String productFree = object.isNull("Item_Free") ? def : object.getString("Item_Free");
                        int sizeWeight = object.isNull("Item_Weight") ? 0 : object.getInt("Item_Weight");
                        String promotionTypes = object.isNull("Product_type_id") ? def : object.getString("Product_type_id");
                        String promotion = object.isNull("Promotion") ? def : object.getString("Promotion");
                        String productColor = object.isNull("color") ? def : object.getString("color");
                        String freeShipping = object.isNull("free_shipping") ? def : object.getString("free_shipping");
                        String installment = object.isNull("installment") ? def : object.getString("installment");
                        String itemCode = object.isNull("item_code") ? def : object.getString("item_code");
                        // product_desc is a path joined to the site host, so the description is
                        // kept as a full URL.
                        String productDesc = object.isNull("product_desc") ? def : ("https://www.store.example" + object.getString("product_desc"));
                        String productEnable = object.isNull("product_enable") ? def : object.getString("product_enable");
                        String productName = object.isNull("product_name") ? def : object.getString("product_name");

                        String coverImage = "";
                        List<String> images = new ArrayList<>();
                        if (!object.isNull("picture")) {
                            String pictureStr = object.getString("picture");
                            if (pictureStr != null && pictureStr.length() > 0) {
                                // picture is a comma list of paths, e.g. "/a.jpg,/b.jpg" gives
                                // cover .../a.jpg and images [.../a.jpg, .../b.jpg], with empty
                                // pieces left out of images.
                                String[] pictures = pictureStr.split(",");
                                if (pictures.length > 0) {
                                    coverImage = "https://www.store.example" + pictures[0];
                                    for (String picture : pictures) {
                                        if (!picture.isEmpty()) {
                                            images.add("https://www.store.example" + picture);
                                        }
                                    }
                                }
                            }
                        }

                        List<String> stockStatuses = new ArrayList<>();
                        if (!object.isNull("product_avai")) {
                            String status = object.getString("product_avai");
                            if (status != null && status.length() > 0) {
                                // product_avai is split on commas with empty pieces dropped, e.g.
                                // "in,,low" gives [in, low].
                                String[] statuses = status.split(",");
                                if (statuses.length > 0) {
                                    for (String stock : statuses) {
                                        if (!stock.isEmpty()) {
                                            stockStatuses.add(stock);
                                        }
                                    }
                                }
                            }
                        }

                        // These keys are listprice and sellprice, without the underscore read by
                        // the best seller and clearance parsers.
                        int listPrice = object.isNull("listprice") ? 0 : object.getInt("listprice");
                        int sellPrice = object.isNull("sellprice") ? 0 : object.getInt("sellprice");

                        // A row with no positive list price is skipped, so a reply whose only row
                        // has listprice 0 yields an empty list, not null.
                        if (listPrice > 0) {
                            // Uses the longer ProductItem constructor that carries the detail
                            // fields, weight, picture list and stock list.
                            ProductItem item = new ProductItem(
                                    productId, productName, itemCode, productFree, promotionTypes,
                                    promotion, productColor, freeShipping, installment, productDesc,
                                    coverImage, productEnable, listPrice, sellPrice, sizeWeight, images, stockStatuses);
                            products.add(item);
                        }
                    }
                }
                catch (Exception e) {
                    Logger.error(TAG, "Get product item from json object error : " + e.getMessage());
                    return null;
                }

                return products;
            } else {
                return null;
            }
        }
    }

    public void setListener(ProductDetailListener listener) {
        this.listener = listener;
    }

    /**
     * onProductsLoaded runs on the main thread and may receive null or an empty list.
     */
    public interface ProductDetailListener {
        void onProductsLoaded(List<ProductItem> products);
    }
}
