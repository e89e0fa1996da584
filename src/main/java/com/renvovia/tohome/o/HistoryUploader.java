/*
 * Sends one purchase-history record for a customer to a remote endpoint and reports success
 * through a callback. start() drops any earlier task, then runs an UploadTask whose doInBackground
 * posts the email, a derived product id and the item code as a form body, and whose onPostExecute
 * hands the result to the listener. The inner task reads the outer email, itemCode and listener
 * fields, so the listener may be set before or after start() as long as it is set before the
 * request finishes. The result is true only when the server answers with a JSON "status" of "ok"
 * in any letter case.
 */
package com.renvovia.tohome.o;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryUploader {
    private static final String TAG = "HistoryUploader";

    private String email;
    private String itemCode;

    /**
     * Holds at most one task; start() and cancelTask() replace or clear it.
     */
    private UploadTask task;
    private ResultListener listener;

    public HistoryUploader(String email, String itemCode) {
        this.email = email;
        this.itemCode = itemCode;
    }

    public void start() {
        // Cancelling first means only the newest task is kept.
        cancelTask();
        task = new UploadTask();
        task.execute();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void cancelTask() {
        if (task != null) {
            // Only a running task gets cancel(true), which may interrupt the blocking network
            // call; the reference is cleared either way.
            if (task.getStatus() == AsyncTask.Status.RUNNING)
                task.cancel(true);
            task = null;
        }
    }

    public interface ResultListener {
        void onResult(boolean result);
    }

    @SuppressLint("StaticFieldLeak")
    private class UploadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Needs both values, and the item code needs at least three characters, since the
            // substring below drops its last three.
            if (email == null || email.isEmpty() || itemCode == null || itemCode.length() < 3)
                return false;

            OkHttpClient client = new OkHttpClient.Builder().build();

            // The product id is the item code without its last three characters.
            String productCode = itemCode.substring(0, itemCode.length() - 3);

            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("customer_email", email);
            formBuilder.add("product_id", productCode);
            formBuilder.add("item_code", itemCode);
            FormBody formBody = formBuilder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://www.shop.example/api/product/addHistoryProduct.aspx");
            requestBuilder.post(formBody);
            Request request = requestBuilder.build();

            try {
                // The call runs synchronously on the background thread.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful() && response.body() != null) {
                    String result = response.body().string();
                    // The body is read fully into result before the response is closed, so parsing
                    // works on that copy.
                    response.close();

                    JSONObject json = new JSONObject(result);
                    if (!json.isNull("status")) {
                        // A missing or null status falls through to the false at the end.
                        return json.getString("status").equalsIgnoreCase("ok");
                    }
                }
                response.close();
            } catch (IOException e) {
                Log.e(TAG, "Add history product error : " + e.getMessage());
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // A cancelled AsyncTask goes to onCancelled instead, so the listener hears nothing
            // after cancelTask().
            if (listener != null)
                listener.onResult(aBoolean);
        }
    }
}
