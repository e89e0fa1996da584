/*
 * Downloads the list of instalment agreement texts and hands it to a listener on the main thread.
 * start cancels any earlier task and runs InstallmentAgreementTask. That task sends a GET with no
 * parameters, takes the title_th string from each element of the JSON array reply and delivers the
 * list from onPostExecute. A failed request, a reply that is not an array, and an empty array all
 * reach the listener as null.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallmentAgreementFetcher {

    private static final String TAG = "InstallmentAgreementFetcher";

    private InstallmentAgreementListener listener;

    private InstallmentAgreementTask task;

    public void start() {
        // Cancelling first ensures only the latest download reports to the listener.
        cancelTask();
        task = new InstallmentAgreementTask();
        task.execute();
    }

    public void setListener(InstallmentAgreementListener listener) {
        this.listener = listener;
    }

    public void cancelTask() {
        if (task != null) {
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
            task = null;
        }
    }

    public interface InstallmentAgreementListener {
        void onAgreementsLoaded(List<String> agreements);
    }

    @SuppressLint("StaticFieldLeak")
    private class InstallmentAgreementTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... params) {

            OkHttpClient client = new OkHttpClient.Builder().build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://www.store.example/sv/installment-agreement.aspx");
            requestBuilder.get();
            Request request = requestBuilder.build();
            try {
                Response response = client.newCall(request).execute();
                // A non-success status closes the response and returns null. Only IOException is
                // caught.
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    response.close();
                    return parseAgreements(responseData);
                }
                response.close();
            } catch (IOException e) {
                Log.e(TAG, "Get installment agreement error : " + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        private List<String> parseAgreements(String jSon) {
            List<String> agreementList = null;
            if (jSon != null) {
                try {
                    JSONArray jArr = new JSONArray(jSon);
                    // The list exists only for a non-empty array, which keeps the add below from
                    // running on null.
                    if (jArr.length() > 0) agreementList = new ArrayList<>();
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject json_obj = jArr.getJSONObject(i);
                        // Elements whose title_th is missing or null are skipped. The list can
                        // therefore be shorter than the array, and even empty.
                        if (!json_obj.isNull("title_th"))
                            agreementList.add(json_obj.getString("title_th"));
                    }
                } catch (JSONException e) {
                    // A malformed element ends parsing, and the titles read before it are kept.
                    Log.e(TAG, "Extract installment agreement object error, " + e.getMessage());
                    e.printStackTrace();
                }
            }
            return agreementList;
        }

        @Override
        protected void onPostExecute(List<String> agreements) {
            super.onPostExecute(agreements);
            if (listener != null) listener.onAgreementsLoaded(agreements);
        }

    }

}
