/*
 * Loads the full province list from the tohome getProvince endpoint with a plain GET and passes it
 * to a listener on the main thread. Each element of the JSON array reply becomes a TitleValue
 * pairing its Thai and English names. start replaces any earlier task, and onPostExecute hands the
 * list, or null on failure, to the current listener.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovia.tohome.product.TitleValue;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceLoader {
    private static final String TAG = "ProvinceLoader";
    private ProvinceListener listener;
    private ProvinceTask task;

    public void start(){
        // An AsyncTask runs once, so each start stops the running task and builds a new one; the
        // stopped task gets onCancelled and never reports.
        cancelTask();

        task = new ProvinceTask();
        task.execute();
    }

    public void setListener(ProvinceListener listener){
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
    private class ProvinceTask extends AsyncTask<Void, Void, List<TitleValue>> {
        @Override
        protected List<TitleValue> doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient.Builder().build();
            String responseBodyStr = null;
            Request request = new Request.Builder().url("https://www.tohome.com/api/getProvince.aspx").get().build();

            try {
                Response response = client.newCall(request).execute();
                // A non-2xx reply or a missing body is closed and yields null; only IOException is
                // caught here.
                if(response.isSuccessful() && response.body() != null) {
                    responseBodyStr = response.body().string();
                    response.close();
                    return parseProvinces(responseBodyStr);
                }
                response.close();
            } catch (IOException e) {
                Log.e(TAG, "Get province error : " + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        private List<TitleValue> parseProvinces(String responseStr){
            List<TitleValue> provinces = null;
            if(responseStr != null) {
                try {
                    JSONArray jsArr = new JSONArray(responseStr);
                    // An empty array gives null, so the listener cannot tell no provinces from a
                    // failed call.
                    if (jsArr.length() > 0) {
                        provinces = new ArrayList<>();
                        for (int i = 0; i < jsArr.length(); i++) {
                            // Missing or JSON null names stay empty strings, e.g. an element with
                            // only name_en gives an empty Thai title.
                            String provinceTitleTh = "", provinceName = "";
                            JSONObject provinceObj = jsArr.getJSONObject(i);
                            if (!provinceObj.isNull("name_th")) {
                                provinceTitleTh = provinceObj.getString("name_th");
                            }
                            if (!provinceObj.isNull("name_en")) {
                                provinceName = provinceObj.getString("name_en");
                            }
                            provinces.add(new TitleValue(provinceTitleTh, provinceName));
                        }
                    }
                } catch (JSONException e) {
                    // A bad element stops parsing, but the provinces added before it are still
                    // returned.
                    Log.e(TAG, "Extract brand object error, " + e.getMessage());
                    e.printStackTrace();
                }
            }
            return provinces;
        }

        @Override
        protected void onPostExecute(List<TitleValue> provinces) {
            super.onPostExecute(provinces);
            // The listener is read at completion on the main thread, so one set after start still
            // gets the result.
            if(listener != null){
                listener.onProvincesLoaded(provinces);
            }
        }
    }

    public interface ProvinceListener{
        void onProvincesLoaded(List<TitleValue> provinces);
    }
}
