/*
 * Posts an email, old password and new password on a background AsyncTask and reports success plus
 * the server's message to a listener on the main thread. The credentials are fixed at
 * construction, and start() cancels any earlier task before running a new one. The task's response
 * field carries text from doInBackground to onPostExecute. It holds the parsed "response" value
 * when one was read, the raw body when the array is empty or parsing fails, and an empty string
 * when no body was read.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.renvovia.tohome.util.Logger;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordChanger {

    public interface PasswordListener {
        void onResult(boolean success, String response);
    }

    private final String TAG = PasswordChanger.class.getSimpleName();
    private String email;
    private String oldPassword;
    private String newPassword;
    private PasswordListener listener;
    private ChangePasswordTask task;

    public PasswordChanger(String email, String oldPassword, String newPassword) {
        this.email = email;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public void start() {
        cancelTask();

        task = new ChangePasswordTask();
        task.execute();
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    /**
     * Public, unlike in the loaders, so callers can stop the request; cancel(true) also interrupts
     * the running background thread.
     */
    public void cancelTask() {
        if(task != null) {
            if(task.getStatus() == AsyncTask.Status.RUNNING)
                task.cancel(true);

            task = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ChangePasswordTask extends AsyncTask<Void,Void,Boolean> {

        /**
         * Overwritten first with the raw body and then with the parsed message, so the listener
         * gets whatever the last step reached.
         */
        private String response = "";

        @Override
        protected Boolean doInBackground(Void... voids) {
            OkHttpClient cl = new OkHttpClient.Builder().build();

            try {
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("cus_email", email);
                formBuilder.add("old_pass", oldPassword);
                formBuilder.add("new_pass", newPassword);

                FormBody formBody = formBuilder.build();

                // create request
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url("https://www.store.example/sv/changePassword.aspx");
                requestBuilder.post(formBody);

                Request request = requestBuilder.build();

                Response result = cl.newCall(request).execute();
                if (result.isSuccessful() && result.body() != null) {
                    response = result.body().string();
                    result.body().close();

                    JSONArray arr = null;
                    try {
                        arr = new JSONArray(response);
                        if (arr.length() > 0) {
                            JSONObject obj = arr.getJSONObject(0);
                            response = obj.getString("response");
                            // Succeeds only when the message equals this text, ignoring case; any
                            // other message returns false but is still passed to the listener.
                            return response.equalsIgnoreCase("Password changed successfully");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    result.close();
                }
            } catch(Exception e) {
                // Any exception from building or sending the request ends in false, with response
                // left at its last value.
                Logger.error(TAG, "Change password error : " + e.getMessage());
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(listener != null)
                listener.onResult(result,response);
        }
    }
}
