/*
 * Finds the children of one category by downloading the full category tree from the same endpoint
 * CategoryLoader uses and searching it for the given id. The JSON is walked three levels deep:
 * top-level groups, then their sub-categories, where the id is matched, then the matched entry's
 * own items, which become the result. start() cancels any earlier task, doInBackground fetches and
 * parses off the main thread, and onPostExecute hands the list or null to the listener.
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

public class SubCategoryLoader {

    public interface SubCategoryListener {
        void onCategoriesLoaded(List<Category> categories);
    }
    private static final String TAG = "SubCategoryLoader";
    /**
     * Compared with equals against second-level ids only, so it must match the id text exactly; a
     * top-level id or a null id never matches and gives a null result.
     */
    private String categoryId;
    private SubCategoryTask task;
    private SubCategoryListener listener;


    public SubCategoryLoader(String categoryId) {
        this.categoryId = categoryId;
    }

    private void cancelTask() {
        if(task != null) {
            if(task.getStatus() == AsyncTask.Status.RUNNING)
                task.cancel(true);

            task = null;
        }
    }

    public void start() {
        cancelTask();

        task = new SubCategoryTask();
        task.execute();
    }

    public void setListener(SubCategoryListener listener) {
        this.listener = listener;
    }

    @SuppressLint("StaticFieldLeak")
    private class SubCategoryTask extends AsyncTask<Void,Void,List<Category>> {
        
        private List<Category> parseSubCategories(String response) {
            // Read on each parse; name_en is chosen only for "en" in any case, and name_th
            // otherwise.
            LanguageCache lan = new LanguageCache();
            String language = lan.getLanguage();

            if(response != null) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (!obj.isNull("items")) {
                        JSONArray items = obj.getJSONArray("items");
                        if (items.length() > 0) {
                            // Stays null unless the matched entry has a non-empty items array, so
                            // a match with no children also gives null.
                            List<Category> categories = null;

                            for(int i = 0; i < items.length(); i++) {
                                JSONObject groupObject = items.getJSONObject(i);
                                if (!groupObject.isNull("items")) {

                                    JSONArray arr = groupObject.getJSONArray("items");

                                    if (arr.length() > 0) {
                                        for(int j = 0; j < arr.length(); j++) {
                                            JSONObject subCat = arr.getJSONObject(j);

                                            String id = "";
                                            if (!subCat.isNull("id"))
                                                id = subCat.getString("id");

                                            // The search stops at the first second-level entry
                                            // whose id matches, so later entries with the same id
                                            // are never read.
                                            if (id.equals(categoryId)) {

                                                if (!subCat.isNull("items")) {
                                                    JSONArray subItems = subCat.getJSONArray("items");

                                                    if (subItems != null && subItems.length() > 0) {
                                                        categories = new ArrayList<>();
                                                        for (int k = 0; k < subItems.length(); k++) {
                                                            JSONObject sub = subItems.getJSONObject(k);

                                                            // id is reused for the child's own id; the match has
                                                            // already been decided, and the method returns right
                                                            // after this loop.
                                                            id = "";
                                                            if (!sub.isNull("id"))
                                                                id = sub.getString("id");

                                                            String name = "";
                                                            // icon is never read from the JSON, so every child
                                                            // gets an empty icon.
                                                            String icon = "";

                                                            if (language.equalsIgnoreCase("en")) {

                                                                if (!sub.isNull("name_en"))
                                                                    name = sub.getString("name_en");
                                                            } else {

                                                                if (!sub.isNull("name_th"))
                                                                    name = sub.getString("name_th");
                                                            }

                                                            // pfdid1 fills the fourth Category slot, which
                                                            // CategoryLoader leaves empty; a missing value keeps
                                                            // it "".
                                                            String pfdid = "";
                                                            if (!sub.isNull("pfdid1"))
                                                                pfdid = sub.getString("pfdid1");

                                                            categories.add(new Category(id, name, icon, pfdid, null));
                                                        }
                                                    }
                                                }
                                                // Returns on the first match even when the list is
                                                // still null, so no further groups are searched.
                                                return categories;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error at any level discards any list built so far, and the method
                    // returns null.
                    Log.e(TAG, "Extract category object error, " + e.getMessage());
                    e.printStackTrace();
                }
            }

            // Also reached when no second-level id equals categoryId or the top-level "items" is
            // missing or empty.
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
                // Only a successful response is parsed; any other status closes the response and
                // returns null, as does an IOException.
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    response.close();
                    return parseSubCategories(json);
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
            // Runs on the main thread; a null list means no match, no children or a failure, and
            // the listener can't tell these apart.
            super.onPostExecute(categories);
            if(listener != null)
                listener.onCategoriesLoaded(categories);
        }
    }
}
