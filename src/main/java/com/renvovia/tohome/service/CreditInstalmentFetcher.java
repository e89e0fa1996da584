/*
 * Fetches the instalment plans offered for one item code and passes them, grouped by bank, to a
 * listener on the main thread. start cancels an earlier task and runs CreditInstalmentTask. That
 * task posts the item code and parses the JSON array reply into Section objects, each holding a
 * bank name, a logo and a list of Notice plans. It delivers the result in onPostExecute. A failed
 * request yields null, while a reply that reaches parsing gives a list, possibly empty. After
 * delivery the fetcher drops its task reference.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovia.tohome.product.Notice;
import com.renvovia.tohome.product.Section;
import com.renvovia.tohome.util.Logger;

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

public class CreditInstalmentFetcher {

    private static final String TAG = "CreditInstalmentFetcher";

    private CreditInstalmentListener listener;

    private String itemCode;

    private CreditInstalmentTask task;

    public CreditInstalmentFetcher(String itemCode) {
        this.itemCode = itemCode;
    }

    public void start() {
        // Any earlier task is cancelled first so its result cannot arrive after this one's. A new
        // instance is needed because an AsyncTask runs only once.
        cancelTask();
        task = new CreditInstalmentTask();
        task.execute();
    }

    public void setListener(CreditInstalmentListener listener) {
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

    public interface CreditInstalmentListener {
        void onInstalmentsLoaded(List<Section> instalments);
    }

    @SuppressLint("StaticFieldLeak")
    private class CreditInstalmentTask extends AsyncTask<Void, Void, List<Section>> {

        @Override
        protected List<Section> doInBackground(Void... params) {

            OkHttpClient client = new OkHttpClient.Builder().build();

            FormBody.Builder fb = new FormBody.Builder();
            fb.add("item_code", itemCode);
            FormBody requestBody = fb.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://www.store.example/sv/sendInstallment.aspx");
            requestBuilder.post(requestBody);
            Request request = requestBuilder.build();
            try {
                Response response = client.newCall(request).execute();
                // A non-success status closes the response and returns null. Only IOException is
                // caught here.
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    response.close();
                    return parseInstalments(responseData);
                }
                response.close();
            } catch (IOException e) {
                Log.e(TAG, "Get installment error : " + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        private List<Section> parseInstalments(String jSon) {
            if (jSon == null) return null;
            String bankName, bankLogo;
            String cardId, interest;
            int month;
            List<Notice> cardList;
            // The list is created before parsing starts. As a result, an empty array, or a parse
            // failure on the first bank, returns an empty list rather than null.
            List<Section> instalmentsCreditCard = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(jSon);
                int countCardType = jsonArray.length();
                if (countCardType > 0) {
                    for (int i = 0; i < countCardType; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString and getJSONArray throw on a missing key, so a bank without
                        // ins_name, ins_logo or ins_list ends the parse for it and for every later
                        // bank.
                        bankName = jsonObject.getString("ins_name");
                        bankLogo = jsonObject.getString("ins_logo");
                        JSONArray insList = jsonObject.getJSONArray("ins_list");

                        if (insList != null) {
                            int count = insList.length();
                            // A bank with an empty ins_list is still added, but with a null plan
                            // list instead of an empty one.
                            if (count > 0) {
                                cardList = new ArrayList<>();
                                for (int k = 0; k < count; k++) {
                                    JSONObject ins_obj = insList.getJSONObject(k);
                                    cardId = ins_obj.getString("ins_id");
                                    interest = ins_obj.getString("ins_interest");
                                    month = ins_obj.getInt("ins_month");
                                    // Each plan keeps its id, month count and interest exactly as
                                    // sent. The interest stays a string and is never read as a
                                    // number.
                                    Notice instalmentObj = new Notice(cardId, month, interest);
                                    cardList.add(instalmentObj);
                                }
                            } else cardList = null;
                        } else cardList = null;
                        instalmentsCreditCard.add(new Section(bankName, bankLogo, cardList));
                    }
                }
            } catch (JSONException e) {
                // Parsing stops at the first error, and the banks already built are returned.
                Logger.debug(TAG, "CreditInstalmentCreditCard Error : " + e.getMessage());
            }
            return instalmentsCreditCard;
        }

        @Override
        protected void onPostExecute(List<Section> instalments) {
            super.onPostExecute(instalments);
            // Clears the task reference before the listener is notified, so the fetcher holds no
            // finished task.
            cancelTask();
            if (listener != null) listener.onInstalmentsLoaded(instalments);
        }

    }

}
