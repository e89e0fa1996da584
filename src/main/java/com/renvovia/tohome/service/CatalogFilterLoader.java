/*
 * Fetches one page of a catalog's products from the store's catalog endpoint, filtered by price
 * range, sort order and three PFDID values, and passes them to a listener along with the server's
 * price range. The filter values are fixed at construction. start() cancels any earlier request
 * and runs a background task that reads those fields, posts them as a form and parses the JSON
 * reply on the worker thread. Results reach the listener on the main thread through
 * FilterListener, and the list is null when the request fails.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovia.tohome.product.ProductItem;
import com.renvovia.tohome.util2.NumberParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogFilterLoader {
    private static final String TAG="CatalogFilterLoader";

    /**
     * Receives the merged products plus the low and high prices read from the reply's priceRange.
     * products is null when the HTTP call fails or returns a non-success status, and min and max
     * are both 0 when no usable priceRange was found.
     */
    public interface FilterListener{
        void onProductsLoaded(List<ProductItem> products, int min, int max);
    }

    /**
     * Holds only the most recently started task; cancelRunning() and onPostExecute clear it.
     */
    private FilterTask task;
    private FilterListener listener;
    private String catalogId;
    private String pfdId1 = "";
    private String pfdId2 = "";
    private String pfdId3 = "";
    private int minPrice;
    private int maxPrice;
    private int sortOrder;
    private int page;

    /**
     * Defaults to page 1, sort 1 and prices 99 to 300000, with all three PFDID values left empty.
     */
    public CatalogFilterLoader(String catalogId) {
        this.catalogId = catalogId;
        this.sortOrder = 1;
        this.page = 1;
        minPrice = 99;
        maxPrice = 300000;
    }

    /**
     * The PFDID strings are posted as given, while catalogId, page, sort and prices are turned
     * into text; a null catalogId is sent as the text null.
     */
    public CatalogFilterLoader(String catalogId, int page, int sortOrder, int minPrice, int maxPrice, String pfdId1, String pfdId2, String pfdId3){
        this.catalogId = catalogId;
        this.page = page;
        this.sortOrder = sortOrder;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.pfdId1 = pfdId1;
        this.pfdId2 = pfdId2;
        this.pfdId3 = pfdId3;
    }


    /**
     * Cancelling first keeps at most one request per loader in flight, and a cancelled task's
     * result does not reach the listener because AsyncTask skips onPostExecute for it.
     */
    public void start(){
        cancelRunning();
        task = new FilterTask();
        task.execute();
    }

    /**
     * The listener can be set or replaced at any point before the result arrives, since the field
     * is read only in onPostExecute.
     */
    public void setListener(FilterListener listener) {
        this.listener = listener;
    }
    /**
     * Interrupts a task only while it is running; otherwise the reference is just dropped, and
     * nothing happens when no task exists.
     */
    public void cancelRunning(){
        if (task!=null){
            if (task.getStatus() == AsyncTask.Status.RUNNING){
                task.cancel(true);
            }
            task = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class FilterTask extends AsyncTask<Void, Void, List<ProductItem>>{
        /**
         * Price bounds found while parsing; both stay 0 if no entry has a two-part priceRange.
         */
        private int min = 0;
        private int max = 0;

        @Override
        protected List<ProductItem> doInBackground(Void... voids) {
            // A new client is built for each request, on the worker thread.
            OkHttpClient client = new OkHttpClient.Builder().build();
            FormBody formBody = new FormBody.Builder()
                    .add("catalog_id", String.valueOf(catalogId))
                    .add("sort", String.valueOf(sortOrder))
                    .add("page", String.valueOf(page))
                    .add("PFDID1", pfdId1)
                    .add("PFDID2", pfdId2)
                    .add("PFDID3", pfdId3)
                    .add("pmax", String.valueOf(maxPrice))
                    .add("pmin", String.valueOf(minPrice))
                    .build();
            Request request = new Request.Builder()
                    .url("https://www.store.example/sv/sendCatalog.aspx")
                    .post(formBody)
                    .build();
            // A non-success status and an IOException both fall through to return null, so the
            // listener must handle a null list.
            try{
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()){
                    String body = response.body().string();
                    response.close();
                    return parseProducts(body);
                }
                response.close();
            }catch (IOException e){
                Log.e(TAG, "Get product filter error : "+e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<ProductItem> products) {
            super.onPostExecute(products);
            // The reference is cleared before the listener runs, so a start() called from inside
            // the listener keeps its new task.
            cancelRunning();
            if (listener != null){
                listener.onProductsLoaded(products, min, max);
            }
        }

        /**
         * Walks an array of objects, each of which may carry a priceRange and a productInCat
         * array, and merges the products from every entry into one list. A malformed body or value
         * stops parsing, and the items collected so far are returned.
         */
        private List<ProductItem> parseProducts(String body){
            if (body == null){
                return null;
            }
            List<ProductItem> items = new ArrayList<>();
            try{
                JSONArray array = new JSONArray(body);
                for (int i=0; i<array.length(); i++){
                    JSONObject object = array.getJSONObject(i);
                    if (!object.isNull("priceRange")) {
                        String price = object.getString("priceRange");
                        if (!price.isEmpty()) {
                            // For example, 99,5000 gives min 99 and max 5000. A single value or
                            // three values leave the bounds unchanged, and a later entry
                            // overwrites an earlier one.
                            String[] prices = price.split(",");
                            if (prices.length == 2) {
                                min = NumberParser.parseInt(prices[0]);
                                max = NumberParser.parseInt(prices[1]);
                            }
                        }
                    }
                    if (!object.isNull("productInCat")) {
                        JSONArray products = object.getJSONArray("productInCat");
                        for (int j = 0; j<products.length(); j++){
                            JSONObject obj = products.getJSONObject(j);
                            String id = !obj.isNull("product_id") ? obj.getString("product_id") : "";
                            String name = !obj.isNull("product_name") ? obj.getString("product_name") : "";
                            String url = !obj.isNull("product_img") ? obj.getString("product_img") : "";
                            ArrayList<String> status = new ArrayList<>();
                            if (!obj.isNull("product_status")) {
                                String statuses = obj.getString("product_status");
                                if (statuses != null && statuses.length() > 0) {
                                    // split drops trailing empty pieces, so ',,' yields no
                                    // elements, and 'a,,b' keeps only a and b after the empty
                                    // check.
                                    String[] ss = statuses.split(",");
                                    if (ss.length>0) {
                                        for (String s: ss) {
                                            if (!s.isEmpty()) {
                                                status.add(s);
                                            }
                                        }
                                    }
                                }
                            }
                            int origin_price = !obj.isNull("listprice") ? obj.getInt("listprice") : 0;
                            int sell_price = !obj.isNull("sellprice") ? obj.getInt("sellprice") : 0;
                            // Products without a positive list price, including those lacking
                            // listprice entirely, are left out.
                            if (origin_price > 0) {
                                items.add(new ProductItem(id, name, url, origin_price, sell_price, status));
                            }
                        }
                    }

                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            return items;
        }
    }
}
