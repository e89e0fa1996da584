/*
 * Loads the districts of one province from the tohome getDistrict endpoint and passes them to a
 * listener on the main thread. The province name given to the constructor is posted as the form
 * field province_name. The JSON array reply is turned into one Ticket per element, pairing its
 * Thai and English names. start replaces any earlier task, and onPostExecute hands the list, or
 * null on any failure, to the current listener.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovia.tohome.product.Ticket;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistrictLoader {
    private static final String TAG = "DistrictLoader";
    /**
     * Null or empty means no request is made and the listener receives null.
     */
    private String provinceName;
    private DistrictListener listener;
    private DistrictTask task;

    public DistrictLoader(String provinceTitle){
        this.provinceName = provinceTitle;
    }

    public void start(){
        // An AsyncTask runs only once, so each start stops the running task and makes a new one.
        cancelTask();

        task = new DistrictTask();
        task.execute();
    }

    public void setListener(DistrictListener listener){
        this.listener = listener;
    }

    public void cancelTask(){
        if (task != null) {
            // A cancelled running task gets onCancelled instead of onPostExecute and so never
            // reports to the listener.
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
            task = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class DistrictTask extends AsyncTask<Void, Void, List<Ticket>> {
        @Override
        protected List<Ticket> doInBackground(Void... params) {
            if(provinceName != null && !provinceName.isEmpty()) {
                FormBody formBody = new FormBody.Builder().add("province_name", provinceName).build();
                OkHttpClient client = new OkHttpClient.Builder().build();
                Request request = new Request.Builder().url("https://www.tohome.com/api/getDistrict.aspx").post(formBody).build();
                String responseBodyStr = null;
                try {
                    Response response = client.newCall(request).execute();
                    // A non-2xx reply or a missing body falls through to close and a null result.
                    if(response.isSuccessful() && response.body() != null) {
                        responseBodyStr = response.body().string();
                        response.close();
                        return parseDistricts(responseBodyStr);
                    }
                    response.close();
                } catch (IOException e) {
                    // Only IOException is caught here; JSON errors are handled inside
                    // parseDistricts.
                    Log.e(TAG, "Get districts error : " + e.getMessage());
                    e.printStackTrace();
                }
            }
            return null;
        }

        private List<Ticket> parseDistricts(String responseStr){
            List<Ticket> districts = null;
            if(responseStr != null) {
                try {
                    JSONArray jsArr = new JSONArray(responseStr);
                    // An empty array gives null, not an empty list, so the listener sees the same
                    // value as for a failed request.
                    if (jsArr.length() > 0) {
                        districts = new ArrayList<>();
                        for (int i = 0; i < jsArr.length(); i++) {
                            // Missing or JSON null names stay empty, so an element {"name_th":"X"}
                            // becomes a Ticket of "X" and "".
                            String districtTitleTh = "", districtName = "";
                            JSONObject districtObj = jsArr.getJSONObject(i);
                            if (!districtObj.isNull("name_th")) {
                                districtTitleTh = districtObj.getString("name_th");
                            }
                            if (!districtObj.isNull("name_en")) {
                                districtName = districtObj.getString("name_en");
                            }
                            districts.add(new Ticket(districtTitleTh, districtName));
                        }
                    }
                } catch (JSONException e) {
                    // A bad element ends parsing but returns the districts already added before
                    // it.
                    Log.e(TAG, "Extract district object error, " + e.getMessage());
                    e.printStackTrace();
                }
            }
            return districts;
        }

        @Override
        protected void onPostExecute(List<Ticket> tickets) {
            super.onPostExecute(tickets);
            // The listener is read at completion on the main thread, so one set after start still
            // gets the result.
            if(listener != null){
                listener.onDistrictsLoaded(tickets);
            }
        }
    }

    public interface DistrictListener{
        void onDistrictsLoaded(List<Ticket> districts);
    }
}
