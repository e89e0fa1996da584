/*
 * Fetches the brand list on a background AsyncTask and hands it to a listener on the main thread.
 * start() first cancels any earlier task, so only the newest request is kept. doInBackground
 * downloads a JSON array, parseBrands turns each element into a Label, and onPostExecute delivers
 * the result. The listener receives null when the request fails, the body is missing, the array is
 * empty or the outer array can't be parsed, so set the listener before start().
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovia.tohome.product.Label;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandLoader {

    public interface BrandListener {
        void onBrandsLoaded(List<Label> brands);
    }
    private static final String TAG = "BrandLoader";
    private BrandTask task;
    private BrandListener listener;

    /**
     * Only a task in RUNNING state is cancelled; a pending or finished task is just dropped, and
     * the field is cleared in every case.
     */
    private void cancelTask() {
        if(task != null) {
            if(task.getStatus() == AsyncTask.Status.RUNNING)
                task.cancel(true);

            task = null;
        }
    }

    public void start() {
        cancelTask();

        task = new BrandTask();
        task.execute();
    }

    public void setListener(BrandListener listener) {
        this.listener = listener;
    }

    @SuppressLint("StaticFieldLeak")
    private class BrandTask extends AsyncTask<Void,Void,List<Label>> {
        
        /**
         * Returns null for a null response, an empty array or an unparseable array; otherwise one
         * Label per element, with empty strings for a missing keyword or img.
         */
        private List<Label> parseBrands(String response) {
            List<Label> brands = null;
            if (response != null) {
                try {
                    JSONArray obj = new JSONArray(response);
                    if (obj.length() > 0) {
                        brands = new ArrayList<>();
                        for(int i = 0; i < obj.length(); i++) {
                            JSONObject brand = obj.getJSONObject(i);

                            String id = "";
                            if(!brand.isNull("keyword"))
                                id = brand.getString("keyword");

                            String imageUrl = "";
                            if(!brand.isNull("img")) {
                                String imageName = brand.getString("img");
                                // The img value is appended to a fixed image folder URL, so an
                                // image name x.png yields that folder plus x.png; with no img the
                                // URL stays empty.
                                imageUrl = "https://www.store.example/images/ic/br/" + imageName;
                            }

                            brands.add(new Label(imageUrl,id));
                        }
                    }
                } catch (JSONException e) {
                    // The list is created before the loop, so an error on a later element returns
                    // the Labels parsed so far, while an error on the outer array returns null.
                    Log.e(TAG, "Extract brand object error, " + e.getMessage());
                    e.printStackTrace();
                }
            }

            return brands;
        }

        @Override
        protected List<Label> doInBackground(Void... voids) {

            // create http client
            OkHttpClient client = new OkHttpClient.Builder().build();

            // create request
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://www.store.example/api/brands.aspx");
            requestBuilder.get();

            Request request = requestBuilder.build();

            try {
                // execute() blocks until the reply arrives, which works here because
                // doInBackground runs off the main thread.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful() && response.body() != null) {
                    String json = response.body().string();
                    // The body is read fully into a string before the response is closed, so
                    // parsing doesn't need the connection.
                    response.close();

                    return parseBrands(json);
                } else {
                    response.close();
                }

            } catch (IOException e) {
                Log.e(TAG, "Get brand error : " + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Label> brands) {
            super.onPostExecute(brands);
            if(listener != null)
                listener.onBrandsLoaded(brands);
        }
    }
}
