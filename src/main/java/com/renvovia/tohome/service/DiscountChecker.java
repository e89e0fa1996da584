/*
 * Asks the tohome checkDiscount endpoint what discount, shop, delivery options and payment options
 * apply to a cart, and reports them to a listener on the main thread. The constructor captures the
 * customer email, cart total, coupon id, products, weight and postcode; start replaces any earlier
 * DiscountTask and runs a new one. On the background thread the task packs those values into a
 * one-element JSON array sent as the form field data, then reads the first element of the reply
 * into its own fields. onPostExecute passes those fields to the listener, so a failed call reports
 * discount 0, an empty shop id and null lists.
 */
package com.renvovia.tohome.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.renvovia.tohome.R;
import com.renvovia.tohome.product.Installment;
import com.renvovia.tohome.product.LabelInfo;
import com.renvovia.tohome.product.Product;
import com.renvovia.tohome.util.AppUtils;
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

public class DiscountChecker {
    private static final String TAG = "DiscountChecker";
    /**
     * These values are read only when the task runs, on its background thread; no setter changes
     * them, so a changed cart needs a new checker.
     */
    private String email;
    private double totalAmount;
    private String couponId;
    private String totalWeight;
    private String postcode;
    private List<Product> products;
    private DiscountListener listener;
    private DiscountTask task;

    public DiscountChecker(String email, double totalAmount, String couponId, List<Product> products, String totalWeight, String postcode){
        this.email = email;
        this.totalAmount = totalAmount;
        this.couponId = couponId;
        this.products = products;
        this.totalWeight = totalWeight;
        this.postcode = postcode;
    }

    /**
     * Maps each payment row to a LabelInfo. Every row starts as a bank transfer, with the
     * localized bank-transfer name, id "Bank Transfer" and the bank icon, then takes PAYMENT_TYPE
     * and PAYMENT_TYPE_ID from the row when they are present and not JSON null.
     */
    private List<LabelInfo> parsePaymentTypes(JSONArray jsArr) {
        if(jsArr == null) return null;

        List<LabelInfo> paymentTypes = new ArrayList<>();
        try {
            String paymentName;
            String paymentTypeId;
            String paymentTypeEnName;
            int iconResId;
            for (int i = 0; i < jsArr.length(); i++) {
                paymentName = AppUtils.getStringResource(R.string.payment_by_bank_transfer);
                paymentTypeId = "Bank Transfer";
                paymentTypeEnName = "Bank Transfer";
                iconResId = R.drawable.ic_payment_type_bank_transfer;

                JSONObject jsRowObj = jsArr.getJSONObject(i);
                if (!jsRowObj.isNull("PAYMENT_TYPE")) {
                    paymentName = jsRowObj.getString("PAYMENT_TYPE");
                }

                if (!jsRowObj.isNull("PAYMENT_TYPE_ID")) {
                    paymentTypeId = jsRowObj.getString("PAYMENT_TYPE_ID");
                }

                // Only the id picks the English name and icon, ignoring case: "p013" gives Online
                // Credit Card with the card icon, P001 gives Cash on Delivery with the green icon,
                // and any other id keeps Bank Transfer and its icon while still showing the row's
                // own PAYMENT_TYPE name.
                if (paymentTypeId.equalsIgnoreCase("P013")) {
                    paymentTypeEnName = "Online Credit Card";
                    iconResId = R.drawable.ic_payment_type_credit_card;
                } else if (paymentTypeId.equalsIgnoreCase("P001")) {
                    paymentTypeEnName = "Cash on Delivery";
                    iconResId = R.drawable.icon_cashondelivery_green;
                }

                paymentTypes.add(new LabelInfo(paymentTypeId, paymentName, paymentTypeEnName, iconResId, ""));
            }
        } catch (JSONException e) {
            // A bad row stops the loop, but the rows parsed before it are still returned.
            e.printStackTrace();
        }
        return paymentTypes;
    }

    private void cancelTask() {
        if (task != null) {
            // A cancelled running task gets onCancelled rather than onPostExecute, so its result
            // never reaches the listener.
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
            task = null;
        }
    }

    public void start(){
        // Each AsyncTask can run once, so start always builds a fresh task after stopping the
        // previous one.
        cancelTask();

        task = new DiscountTask();
        task.execute();
    }

    public void setListener(DiscountListener listener){
        this.listener = listener;
    }

    @SuppressLint("StaticFieldLeak")
    private class DiscountTask extends AsyncTask<Void, Void, Void> {
        /**
         * These defaults are what the listener receives for any part the reply leaves out or the
         * call fails to fetch; the two lists stay null unless their keys are present.
         */
        private int discount = 0;
        private String shopId = "";
        private List<Installment> deliveryTypes;
        private List<LabelInfo> paymentTypes;

        @Override
        protected Void doInBackground(Void... params) {
            // Item codes are joined by commas with no trailing comma, e.g. "A", "B", "C" gives
            // "A,B,C".
            final int count = products.size();
            // An empty product list leaves this builder empty, so the product value is sent as an
            // empty string.
            StringBuilder product = new StringBuilder();
            for (int i = 0; i < count; i++) {
                product.append(i == (count - 1) ? products.get(i).getItemCode() : products.get(i).getItemCode() + ",");
            }

            // The amount is cut to an int before sending, so 199.99 is sent as "199". Values are
            // quoted as JSON strings, so a quote in any of them stays part of its value.
            String data = "[{\"cus_email\":"+JSONObject.quote(email)+",\"coupon_id\":"+JSONObject.quote(couponId)+",\"total_amount\":\""+((int) totalAmount)+"\",\"total_weight\":"+JSONObject.quote(totalWeight)+",\"postcode\":"+JSONObject.quote(postcode)+",\"product\":"+JSONObject.quote(product.toString())+"}]";

            final String url = "https://www.tohome.com/sv/checkDiscount.aspx";

            OkHttpClient client = new OkHttpClient.Builder().build();

            try {
                // The whole request travels as one form field named data holding the JSON text.
                FormBody formBody = new FormBody.Builder().add("data", data).build();
                Request request = new Request.Builder().url(url).post(formBody).build();
                Response response = client.newCall(request).execute();
                // A non-2xx reply or a missing body is closed and leaves every field at its
                // default.
                if(response.isSuccessful() && response.body() != null) {
                    String responseBodyStr = response.body().string();
                    response.body().close();

                    try {
                        JSONArray discountInfo = new JSONArray(responseBodyStr);
                        // Only the first element of the reply is read; any further elements are
                        // ignored.
                        if (discountInfo.length() > 0) {
                            JSONObject discountObj = discountInfo.getJSONObject(0);
                            if (!discountObj.isNull("shop_id")) {
                                shopId = discountObj.getString("shop_id");
                            }
                            // getInt also accepts a numeric string such as "50", while a
                            // non-numeric value throws and the catch below leaves this and every
                            // later field unset, keeping shop_id read before it. For a reply
                            // [{"shop_id":"S1","discount":50}] the listener gets 50, "S1" and two
                            // null lists.
                            if (!discountObj.isNull("discount")) {
                                discount = discountObj.getInt("discount");
                            }
                            if (!discountObj.isNull("delivery")) {
                                deliveryTypes = parseDeliveryTypes(discountObj.getJSONArray("delivery"));
                            }
                            if (!discountObj.isNull("payment")) {
                                paymentTypes = parsePaymentTypes(discountObj.getJSONArray("payment"));
                            }
                        }
                    } catch (JSONException e) {
                        Logger.error(TAG, "Get discount error : " + e.getMessage());
                    }
                } else {
                    response.close();
                }
            } catch (Exception e) {
                Logger.error(TAG, "checkDiscount error : " + e.getMessage());
            }

            return null;
        }

        /**
         * Builds the delivery list. Each row starts as the localized messenger option with id
         * "messenger", cost 0 and the orange icon, then takes DELIVERY_TYPE and DELIVERY_COST from
         * the row when present.
         */
        private List<Installment> parseDeliveryTypes(JSONArray jsArr) {
            if(jsArr == null) return null;

            List<Installment> deliveryTypes = new ArrayList<>();
            try {
                for (int i = 0; i < jsArr.length(); i++) {
                    String deliveryName = AppUtils.getStringResource(R.string.delivery_by_messenger);
                    String deliveryTypeId = "messenger";
                    int totalPrice = 0;
                    int iconRes = R.drawable.icon_deliveryman_orange;

                    JSONObject jsRowObj = jsArr.getJSONObject(i);
                    if (!jsRowObj.isNull("DELIVERY_TYPE")) {
                        deliveryTypeId = jsRowObj.getString("DELIVERY_TYPE");
                    }

                    if (!jsRowObj.isNull("DELIVERY_COST")) {
                        totalPrice = jsRowObj.getInt("DELIVERY_COST");
                    }

                    // Ids are compared ignoring case: messenger3 switches to the speed name and
                    // blue icon, messenger4 to the cash-on-delivery name and green icon, and any
                    // other id keeps the messenger name and icon but its own cost.
                    if (deliveryTypeId.equalsIgnoreCase("messenger3")) {
                        deliveryName = AppUtils.getStringResource(R.string.delivery_type_name_messenger_speed);
                        iconRes = R.drawable.icon_expressdelivery_blue;
                    }

                    if (deliveryTypeId.equalsIgnoreCase("messenger4")){
                        deliveryName = AppUtils.getStringResource(R.string.delivery_type_name_cod);
                        iconRes = R.drawable.icon_cashondelivery_green;
                    }

                    deliveryTypes.add(new Installment(deliveryTypeId, deliveryName, totalPrice, iconRes));
                }
            } catch (JSONException e) {
                // A bad row stops the loop but keeps the rows added before it.
                e.printStackTrace();
            }

            // The pickup option with id "here" and cost 0 is appended last every time this runs,
            // even after a parse error, so two server rows give three entries.
            deliveryTypes.add(new Installment("here", AppUtils.getStringResource(R.string.pickup_at_tohome), 0, R.drawable.ic_shipping_pick_up));

            return deliveryTypes;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The listener is read at completion on the main thread, so one set after start still
            // gets the result.
            if(listener != null){
                listener.onDiscountLoaded(discount, shopId, deliveryTypes, paymentTypes);
            }
        }
    }

    public interface DiscountListener{
        void onDiscountLoaded(int discount, String shopId, List<Installment> deliveryTypes, List<LabelInfo> paymentTypes);
    }
}
