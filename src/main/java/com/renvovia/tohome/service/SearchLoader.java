/*
 * Runs a product text search against the store's search endpoint and passes the matching products
 * to a listener. The query is fixed at construction. start() cancels any earlier task and runs one
 * that posts the query as SearchText, parses the JSON array reply on the worker thread and
 * delivers the list on the main thread, or null if the request failed.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovia.tohome.product.ProductItem;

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

public class SearchLoader {
    private static final String TAG="SearchLoader";

    /**
     * items is null after a failed request and empty when the reply parses to nothing usable.
     */
    public interface SearchListener{
        void onProductsLoaded(List<ProductItem> items);
    }

    /**
     * Holds only the most recently started task.
     */
    private SearchTask task;
    private SearchListener listener;
    private String searchText;

    public SearchLoader(String searchText) {
        this.searchText = searchText;
    }

    /**
     * Restarting cancels the previous run of the same query, so only one request per loader is in
     * flight.
     */
    public void start(){
        cancelRunning();
        task = new SearchTask();
        task.execute();
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * Interrupts a task only while it is running, then drops the reference; has no effect when
     * nothing was started.
     */
    public void cancelRunning(){
        if (task != null){
            if (task.getStatus() == AsyncTask.Status.RUNNING){
                task.cancel(true);
            }
            task = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SearchTask extends AsyncTask<Void, Void, List<ProductItem>>{

        @Override
        protected List<ProductItem> doInBackground(Void... voids) {
            OkHttpClient client = new OkHttpClient.Builder().build();
            FormBody formBody = new FormBody.Builder()
                    .add("SearchText", searchText)
                    .build();
            Request request = new Request.Builder()
                    .url("https://www.store.example/sv/search.aspx")
                    .post(formBody)
                    .build();
            // A non-success status and an IOException both end in null.
            try{
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    response.close();
                    return parseProducts(body);
                }
                response.close();
            }catch (IOException e){
                Log.e(TAG, "Get search product error : "+e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<ProductItem> productItems) {
            super.onPostExecute(productItems);
            // Clearing the reference before the listener runs lets a start() from inside the
            // listener keep its new task.
            cancelRunning();
            if (listener!=null){
                listener.onProductsLoaded(productItems);
            }
        }

        /**
         * Each element of the reply array becomes one product. A JSONException stops the loop and
         * returns what was collected so far, which may be an empty list.
         */
        private List<ProductItem> parseProducts(String body){
            if (body == null){
                return null;
            }
            List<ProductItem> items = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(body);
                for (int i=0; i<array.length(); i++){
                    JSONObject obj = array.getJSONObject(i);
                    // The id is read from Product_id, capitalised, while every other key here is
                    // lower case.
                    String id = !obj.isNull("Product_id") ? obj.getString("Product_id") : "";
                    String name = !obj.isNull("product_name") ? obj.getString("product_name") : "";
                    String img = "";
                    if (!obj.isNull("picture")) {
                        // picture is appended straight to the site root, with no separator added.
                        img = "https://www.store.example" + obj.getString("picture");
                    }
                    ArrayList<String> status = new ArrayList<>();
                    if (!obj.isNull("product_avai")) {
                        String statuses = obj.getString("product_avai");
                        if (statuses != null && statuses.length() > 0) {
                            // Empty pieces are skipped, so 'a,,b' gives [a, b].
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
                    int origin = !obj.isNull("listprice") ? obj.getInt("listprice") : 0;
                    int sell = !obj.isNull("sellprice") ? obj.getInt("sellprice") : 0;
                    // Results without a positive listprice are dropped.
                    if (origin > 0) {
                        items.add(new ProductItem(id, name, img, origin, sell, status));
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            return items;
        }
    }
}
