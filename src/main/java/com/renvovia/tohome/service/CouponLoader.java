/*
 * Fetches the coupon list for one customer email from the tohome sendCoupon endpoint and hands it
 * to a listener on the main thread. start cancels any earlier task and runs a fresh CouponTask.
 * That task's doInBackground posts the email as the form field cus_email, reads the reply body and
 * turns its JSON array into Coupon objects. onPostExecute then passes that list, or null, to
 * whatever listener is set at that moment. The loader keeps at most one task reference in its task
 * field.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovia.tohome.product.Coupon;
import com.renvovia.tohome.util.Logger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponLoader {
    private static final String TAG = "CouponLoader";
    /**
     * Read on the background thread when the task runs; no setter changes it, so a different
     * customer needs a new loader.
     */
    private String email;
    private CouponListener listener;
    private CouponTask task;

    public CouponLoader(String email){
        this.email = email;
    }

    public void start(){
        // An AsyncTask can be executed only once, so each start makes a new one after stopping the
        // previous. A cancelled task gets onCancelled instead of onPostExecute, so a replaced task
        // that was still running does not report.
        cancelTask();

        task = new CouponTask();
        task.execute();
    }

    public void setListener(CouponListener listener){
        this.listener = listener;
    }

    public void cancelTask(){
        if (task != null) {
            // Only a running task is cancelled, but the reference is dropped in every case, so a
            // second call does nothing.
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
            task = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class CouponTask extends AsyncTask<Void, Void, List<Coupon>> {
        @Override
        protected List<Coupon> doInBackground(Void... params) {
            final String url = "https://www.tohome.com/sv/sendCoupon.aspx";

            OkHttpClient client = new OkHttpClient.Builder().build();

            try {
                FormBody formBody = new FormBody.Builder().add("cus_email", email).build();
                Request request = new Request.Builder().url(url).post(formBody).build();
                Response response = client.newCall(request).execute();
                // A non-2xx reply or a missing body ends with null, the same result as a network
                // or parse exception caught below.
                if(response.isSuccessful() && response.body() != null) {
                    String responseBodyStr = response.body().string();
                    response.body().close();
                    // The body string is read fully before the body is closed, so parsing works on
                    // a complete copy.
                    return parseCoupons(responseBodyStr);
                } else {
                    response.close();
                }
            } catch (Exception e) {
                Logger.error(TAG, "Get coupon error : " + e.getMessage());
            }

            return null;
        }

        private List<Coupon> parseCoupons(String responseStr){
            List<Coupon> coupons = null;
            if(responseStr != null) {
                try {
                    JSONArray jsArr = new JSONArray(responseStr);
                    // An empty array yields null rather than an empty list, so listeners see null
                    // both for no coupons and for a failed request.
                    if (jsArr.length() > 0) {
                        coupons = new ArrayList<>();
                        for (int i = 0; i < jsArr.length(); i++) {
                            // Any field that is missing or JSON null stays the empty string, e.g.
                            // an element with only COUPON_NAME gives a Coupon with empty id,
                            // expiry date and status.
                            String couponExpireDate = "", couponTitle = "", couponId = "", couponStatus = "";

                            JSONObject couponObj = jsArr.getJSONObject(i);
                            if (!couponObj.isNull("COUPON_EXPIREDATE")) {
                                couponExpireDate = couponObj.getString("COUPON_EXPIREDATE");
                            }

                            if (!couponObj.isNull("COUPON_NAME")) {
                                couponTitle = couponObj.getString("COUPON_NAME");
                            }

                            if (!couponObj.isNull("Coupon_ID")) {
                                couponId = couponObj.getString("Coupon_ID");
                            }

                            // The coupon status, when present, is the coupon's use status
                            if(!couponObj.isNull("coupon_status")){
                                couponStatus = couponObj.getString("coupon_status");
                            }

                            coupons.add(new Coupon(couponId, couponTitle, couponExpireDate, couponStatus));
                        }
                    }
                } catch (JSONException e) {
                    // If an element fails mid-loop, the coupons already added before it are still
                    // returned, because the list was created before the loop.
                    Log.e(TAG, "Extract coupon arr object error, " + e.getMessage());
                    e.printStackTrace();
                }
            }
            return coupons;
        }

        @Override
        protected void onPostExecute(List<Coupon> coupons) {
            super.onPostExecute(coupons);
            // The listener is read here on the main thread at completion, so one set after start
            // still gets the result.
            if(listener != null){
                listener.onCouponsLoaded(coupons);
            }
        }
    }

    public interface CouponListener{
        void onCouponsLoaded(List<Coupon> coupons);
    }
}
