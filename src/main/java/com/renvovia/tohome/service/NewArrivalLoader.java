/*
 * Fetches the newest products from the store's new-arrival endpoint and delivers them to a
 * listener, keeping the raw JSON reply in AppCache under the new-arrival key. start() cancels any
 * earlier task and runs one that posts lastProductId, parses the reply on the worker thread and
 * hands the list back on the main thread. The listener gets null when the request fails or the
 * reply cannot be parsed.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovia.tohome.prefs.AppCache;
import com.renvovia.tohome.prefs.CacheKeys;
import com.renvovia.tohome.product.ProductItem;
import com.renvovia.tohome.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewArrivalLoader {
    private static final String TAG="NewArrivalLoader";

    public interface NewArrivalListener{
        void onProductsLoaded(List<ProductItem> products);
    }

    /**
     * Holds only the most recently started task; cancelRunning() and delivery both clear it.
     */
    private FetchTask task;
    private NewArrivalListener listener;
    /**
     * Posted as last_product_id; the task turns null into an empty string before sending.
     */
    private String lastProductId;

    /**
     * Cancelling first keeps one request per loader in flight and stops a replaced task from
     * delivering its result.
     */
    public void start(){
        cancelRunning();
        task = new FetchTask();
        task.execute();
    }

    public void setListener(NewArrivalListener listener) {
        this.listener = listener;
    }

    /**
     * Interrupts a task only while it is running, then drops the reference; does nothing if no
     * task exists.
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
    private class FetchTask extends AsyncTask<Void, Void, List<ProductItem>>{

        @Override
        protected List<ProductItem> doInBackground(Void... voids) {
            OkHttpClient client = new OkHttpClient.Builder().build();
            // Replacing null here makes the form send an empty value rather than the text null
            // that String.valueOf would produce.
            if (lastProductId == null) {
                lastProductId = "";
            }
            FormBody formBody = new FormBody.Builder()
                    .add("last_product_id", String.valueOf(lastProductId))
                    .build();
            Request request = new Request.Builder()
                    .url("https://www.store.example/api/product/getNewArrivalProduct.aspx")
                    .post(formBody)
                    .build();
            // A non-success status and an IOException both lead to a null result.
            try{
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()){
                    String body = response.body().string();
                    response.close();
                    return parseProducts(body);
                }
                response.close();
            }catch (IOException e){
                Log.e(TAG, "Get product error : "+e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<ProductItem> products) {
            super.onPostExecute(products);
            // Clearing the reference before calling the listener lets a start() made from inside
            // the listener keep its new task.
            cancelRunning();
            if (listener!=null){
                listener.onProductsLoaded(products);
            }
        }

        private List<ProductItem> parseProducts(String body){
            // Without a body the cached response is used; any body found is cached again
            if (body == null){
                // The cached copy is stored under the new-arrival key, apart from the best
                // sellers.
                body = AppCache.getInstance().getString(CacheKeys.getNewArrivalProductKey());
            }
            if (body!=null) {
                // Every body that gets this far, fresh or cached, is written back under the same
                // key before parsing, even if it then fails to parse.
                AppCache.getInstance().putString(CacheKeys.getNewArrivalProductKey(), body);
                List<ProductItem> items = new ArrayList<>();
                try{
                    JSONArray array = new JSONArray(body);
                    for (int i=0; i<array.length(); i++){
                        JSONObject obj = array.getJSONObject(i);
                        String id = !obj.isNull("product_id") ? obj.getString("product_id") : "";
                        String name = !obj.isNull("product_name") ? obj.getString("product_name") : "";
                        String url = "";
                        if (!obj.isNull("image")) {
                            // The image field is a file name appended to a fixed image folder URL;
                            // without it the URL stays empty.
                            url = "https://www.store.example/images/imageproduct/500/"+obj.getString("image");
                        }
                        ArrayList<String> status = new ArrayList<>();
                        if (!obj.isNull("stock_status")) {
                            String statuses = obj.getString("stock_status");
                            if (statuses != null && statuses.length() > 0) {
                                // For example, 'a,,b' becomes [a, b], while ',,' splits to no
                                // elements at all.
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
                        int origin_price = !obj.isNull("list_price") ? obj.getInt("list_price") : 0;
                        int sell_price = !obj.isNull("sell_price") ? obj.getInt("sell_price") : 0;
                        // Only products with a positive list_price are kept.
                        if (origin_price > 0) {
                            items.add(new ProductItem(id, name, url, origin_price, sell_price, status));
                        }
                    }
                }catch (Exception e){
                    Logger.error(TAG, "Get product item from json object error : "+e.getMessage());
                    return null;
                }
                return items;
            }
            return null;
        }
    }
}
