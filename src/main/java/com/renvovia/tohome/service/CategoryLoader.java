/*
 * Downloads the category tree on a background AsyncTask and passes it to a listener on the main
 * thread. start() cancels any earlier task before launching a new one. doInBackground fetches the
 * JSON, parseCategories builds top-level Category objects that each hold one level of
 * sub-categories, and onPostExecute delivers the list. Names come from name_en when the cached
 * language is "en" in any case and from name_th otherwise. A failed request, a missing or empty
 * "items" array, or a parse error before the first element yields null.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovia.tohome.prefs.LanguageCache;
import com.renvovia.tohome.product.Category;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryLoader {

    public interface CategoryListener {
        void onCategoriesLoaded(List<Category> categories);
    }
    private static final String TAG = "CategoryLoader";
    private CategoryTask task;
    private CategoryListener listener;

    /**
     * Only a RUNNING task is cancelled; the reference is dropped in every case so the next start()
     * begins with a new task.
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

        task = new CategoryTask();
        task.execute();
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    @SuppressLint("StaticFieldLeak")
    private class CategoryTask extends AsyncTask<Void,Void,List<Category>> {
        
        /**
         * The language is read on every parse, so a change of language takes effect at the next
         * start() without building a new loader.
         */
        private List<Category> parseCategories(String response) {
            LanguageCache lan = new LanguageCache();
            String language = lan.getLanguage();

            if( response != null) {
                // on a parse error the categories read so far are returned
                List<Category> categories = null;
                try {
                    JSONObject obj = new JSONObject(response);
                    // The body must be a JSON object holding an "items" array; a body that is a
                    // bare array throws JSONException and ends in null.
                    if(!obj.isNull("items")) {
                        JSONArray items = obj.getJSONArray("items");
                        if (items.length() > 0) {
                            categories = new ArrayList<>();
                            for(int i = 0; i < items.length(); i++) {
                                JSONObject itemObject = items.getJSONObject(i);

                                String id = "";
                                if(!itemObject.isNull("id"))
                                    id = itemObject.getString("id");

                                String name = "";
                                // For example, a language of "EN" picks name_en, while "th" or any
                                // other value picks name_th; a missing name field leaves the name
                                // empty.
                                if(language.equalsIgnoreCase("en")) {
                                    if(!itemObject.isNull("name_en"))
                                        name = itemObject.getString("name_en");
                                } else {
                                    if(!itemObject.isNull("name_th"))
                                        name = itemObject.getString("name_th");
                                }

                                String icon = "";
                                if(!itemObject.isNull("icon_url"))
                                    icon = itemObject.getString("icon_url");

                                // subCat stays null when the item has no "items" key or an empty
                                // array, so callers must treat a null child list as a leaf.
                                List<Category> subCat = null;
                                if(!itemObject.isNull("items")) {
                                    JSONArray arr = itemObject.getJSONArray("items");

                                    if(arr.length() > 0) {
                                        subCat = new ArrayList<>();
                                        for(int j = 0; j < arr.length(); j++) {
                                            JSONObject sub = arr.getJSONObject(j);
                                            String sid = "";

                                            if(!sub.isNull("id"))
                                                sid = sub.getString("id");

                                            String sname = "";
                                            if(language.equalsIgnoreCase("en")) {
                                                if(!sub.isNull("name_en"))
                                                    sname = sub.getString("name_en");
                                            } else {
                                                if(!sub.isNull("name_th"))
                                                    sname = sub.getString("name_th");
                                            }

                                            String sicon = "";
                                            if(!sub.isNull("icon_url"))
                                                sicon = sub.getString("icon_url");

                                            // Sub-categories get an empty fourth argument and no
                                            // children, so only two levels are kept and deeper
                                            // nesting in the JSON is ignored.
                                            subCat.add(new Category(sid, sname, sicon, "", null));
                                        }
                                    }
                                }

                                // Top-level entries also get an empty string in the fourth
                                // argument; only SubCategoryLoader fills that slot, from pfdid1.
                                categories.add(new Category(id, name, icon, "", subCat));
                            }
                            // Normal exit once every element has been read.
                            return categories;
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Extract category object error, " + e.getMessage());
                    e.printStackTrace();
                }
                // Also reached when "items" is missing or empty; categories is still null then.
                return categories;
            }

            return null;
        }

        @Override
        protected List<Category> doInBackground(Void... voids) {

            // create http client
            OkHttpClient client = new OkHttpClient.Builder().build();

            // create request
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://www.store.example/sv/category.aspx");
            requestBuilder.get();

            Request request = requestBuilder.build();

            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    response.close();
                    // Parsing also runs on the background thread, so the main thread only receives
                    // the finished list.
                    return parseCategories(json);
                } else {
                    response.close();
                }

            } catch (IOException e) {
                Log.e(TAG, "Get category error : " + e.getMessage());
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Category> categories) {
            super.onPostExecute(categories);
            if(listener != null)
                listener.onCategoriesLoaded(categories);
        }
    }
}
