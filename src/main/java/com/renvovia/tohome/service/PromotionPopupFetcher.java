/*
 * Fetches the current promotion popup, records whether it is enabled along with the given email,
 * and hands the promotion details to a listener on the main thread. start cancels an earlier task
 * and runs PromotionPopupTask. That task sends a GET and reads one JSON object from the reply. It
 * writes the enabled flag and email to a new PopupCache, then builds a Promotion from the
 * remaining fields. The listener gets null when the request fails or the reply is not a JSON
 * object.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovia.tohome.prefs.PopupCache;
import com.renvovia.tohome.product.Promotion;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionPopupFetcher {

    private static final String TAG = "PromotionPopupFetcher";

    private PromotionPopupListener listener;

    private String email;

    private PromotionPopupTask task;

    public PromotionPopupFetcher(String email) {
        this.email = email;
    }

    public void start() {
        cancelTask();
        task = new PromotionPopupTask();
        task.execute();
    }

    public void setListener(PromotionPopupListener listener) {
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

    public interface PromotionPopupListener {
        void onPopupLoaded(Promotion popup);
    }

    @SuppressLint("StaticFieldLeak")
    private class PromotionPopupTask extends AsyncTask<Void, Void, Promotion> {

        @Override
        protected Promotion doInBackground(Void... params) {

            OkHttpClient client = new OkHttpClient.Builder().build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://www.store.example/api/promotion/popup.aspx");
            requestBuilder.get();
            Request request = requestBuilder.build();
            try {
                Response response = client.newCall(request).execute();
                // Both a success status and a body are required. Anything else closes the response
                // and returns null.
                if (response.isSuccessful() && response.body() != null) {
                    String responseData = response.body().string();
                    response.close();
                    // The popup settings are cached before the promotion is returned
                    PopupCache popupCache = new PopupCache();
                    JSONObject json_obj = new JSONObject(responseData);
                    // The popup counts as enabled only when popup_enable is present and its string
                    // form equals "1". A missing key, null or any other value stores false.
                    final boolean enable = !json_obj.isNull("popup_enable")
                            && json_obj.getString("popup_enable").equals("1");
                    // The cache is written on the background thread before the Promotion is built.
                    // It is written even when the popup is disabled, and even if the listener is
                    // gone.
                    popupCache.setEnabled(enable);
                    popupCache.setEmail(email);
                    // Absent or null fields become empty strings, so any parsed object yields a
                    // Promotion, whether or not the popup is enabled.
                    String productId = json_obj.isNull("product_id") ?
                            "" : json_obj.getString("product_id");
                    String imagePath = json_obj.isNull("image") ?
                            "" : json_obj.getString("image");
                    String linkPath = json_obj.isNull("link") ?
                            "" : json_obj.getString("link");
                    String promotionType = json_obj.isNull("promotion_type") ?
                            "" : json_obj.getString("promotion_type");
                    return new Promotion(productId, imagePath, linkPath, promotionType);
                }
                response.close();
            } catch (IOException e) {
                Log.e(TAG, "Get Popup error : " + e.getMessage());
                e.printStackTrace();
            } catch (JSONException e) {
                // Malformed JSON is only printed, and the method then returns null.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Promotion popupObj) {
            super.onPostExecute(popupObj);

            if (listener != null) listener.onPopupLoaded(popupObj);
        }

    }

}
