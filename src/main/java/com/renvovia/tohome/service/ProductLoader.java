/*
 * Fetches one page of products from one of three tohome product lists and passes the usable items
 * to a listener on the main thread. The type given to the constructor picks the endpoint, and
 * lastProductId is posted as last_product_id. The reply text is saved under the product page cache
 * key before parsing. Each array element then becomes a ProductItem with a full image URL and
 * split stock statuses, and items with no positive list price are skipped. start replaces any
 * earlier task, and onPostExecute clears the task reference before calling the listener with the
 * list or null.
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

public class ProductLoader{
    private static final String TAG = "ProductLoader";
    private String lastProductId;
    private ProductListener listener;
    private ProductTask task;
    /**
     * Picks the endpoint: 1 selects the new-arrival URL, 2 the clearance URL, and any other value
     * the best-seller URL.
     */
    private int type;

    public ProductLoader(int type, String lastProductId){
        this.type = type;
        this.lastProductId = lastProductId;
    }

    public void start(){
        // Each AsyncTask runs once, so start stops the running task and builds a new one.
        cancelTask();

        task = new ProductTask();
        task.execute();
    }

    public void setListener(ProductListener listener){
        this.listener = listener;
    }

    public void cancelTask(){
        if (task != null) {
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
            task = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ProductTask extends AsyncTask<Void, Void, List<ProductItem>> {
        @Override
        protected List<ProductItem> doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient.Builder().build();
            String responseBodyStr = null;
            // The empty string replaces null in the field itself, so later runs of this loader
            // also send it.
            if (lastProductId == null)
                lastProductId = "";

            FormBody formBody = new FormBody.Builder().add("last_product_id", String.valueOf(lastProductId)).build();
            // Example: type 2 posts to the clearance URL, while type 0 or 3 falls through to the
            // best-seller URL.
            String url = type == 1 ? "https://www.tohome.com/api/product/getNewArrivalProduct.aspx" :
                    type == 2 ? "https://www.tohome.com/api/product/getClearanceProduct.aspx" :
                            "https://www.tohome.com/api/product/getBestSellerProduct.aspx";
            Request request = new Request.Builder().url(url).post(formBody).build();

            try {
                Response response = client.newCall(request).execute();
                // A non-2xx reply or a missing body is closed and yields null; only IOException is
                // caught here.
                if (response.isSuccessful() && response.body() != null) {
                    responseBodyStr = response.body().string();
                    response.close();
                    return parseProducts(responseBodyStr);
                }
                response.close();
            } catch (IOException e) {
                Log.e(TAG, "Get product error : " + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Every parsed response is written to the product page cache key whatever the type, and a
         * null response reads back from it.
         */
        private List<ProductItem> parseProducts(String responseStr){
            // Fall back to the cached response when nothing was received
            if(responseStr == null){
                responseStr = AppCache.getInstance().getString(CacheKeys.getProductPageKey());
            }

            if(responseStr != null){
                // The text is cached before it is parsed, so even a reply that fails to parse
                // replaces the cached copy, and a copy read from the cache is written back
                // unchanged.
                AppCache.getInstance().putString(CacheKeys.getProductPageKey(), responseStr);
                // Unlike the other loaders in this package, an empty array returns an empty list
                // rather than null.
                List<ProductItem> products = new ArrayList<>();
                try {
                    JSONArray jsArr = new JSONArray(responseStr);
                    for (int i = 0; i < jsArr.length(); i++) {
                        String productId = "", itemCode = "", productName = "", imageUrl = "";

                        JSONObject productObj = jsArr.getJSONObject(i);
                        if (!productObj.isNull("product_id")) {
                            productId = productObj.getString("product_id");
                        }

                        if (!productObj.isNull("item_code")) {
                            itemCode = productObj.getString("item_code");
                        }

                        if (!productObj.isNull("product_name")) {
                            productName = productObj.getString("product_name");
                        }

                        if (!productObj.isNull("image")) {
                            // The image field is a file name appended to a fixed base URL; a
                            // missing image leaves the URL empty.
                            imageUrl = "https://www.tohome.com/images/imageproduct/500/" + productObj.getString("image");
                        }

                        ArrayList<String> statuses = new ArrayList<>();
                        if (!productObj.isNull("stock_status")) {
                            String status = productObj.getString("stock_status");
                            if (status != null && status.length() > 0) {
                                // Statuses are comma separated and empty pieces are dropped, so
                                // "A,,B," gives [A, B].
                                String[] stocks = status.split(",");
                                if (stocks.length > 0) {
                                    for (String str : stocks) {
                                        if (!str.isEmpty())
                                            statuses.add(str);
                                    }
                                }
                            }
                        }

                        // Missing prices count as 0; getInt also accepts numeric strings and
                        // throws on anything else, which drops the whole page.
                        int listPrice = 0;
                        if (!productObj.isNull("list_price")) {
                            listPrice = productObj.getInt("list_price");
                        }

                        int sellPrice = 0;
                        if (!productObj.isNull("sell_price")) {
                            sellPrice = productObj.getInt("sell_price");
                        }

                        // Items whose list price is 0 or less, including those with no list_price,
                        // are left out; the sell price may be 0.
                        if (listPrice > 0) {
                            products.add(new ProductItem(productId, itemCode, productName, imageUrl, listPrice, sellPrice, statuses));
                        }
                    }
                    return products;
                } catch (Exception e) {
                    // Any exception, even one from a single element, returns null and discards the
                    // items already parsed.
                    Logger.error(TAG, "Get product item from json object error : " + e.getMessage());
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<ProductItem> products) {
            super.onPostExecute(products);
            // The task reference is dropped before the listener runs, so the listener can call
            // start again on this loader and get a new task.
            cancelTask();
            if(listener != null){
                listener.onProductsLoaded(products);
            }
        }
    }

    public interface ProductListener{
        void onProductsLoaded(List<ProductItem> products);
    }
}
