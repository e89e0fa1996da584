/*
 * Submits the instalment order once, on screen open, and then shows its result. onCreate checks
 * the network and starts SaveInstallmentTask. The task builds the order JSON from the stored order
 * rows through OrderProcess3Activity.buildOrder and adds the comment, tax and instalment values
 * kept in ShippingAddressCache. It posts the JSON through ShopApiClient.saveInstallmentOrder and
 * hands the reply to OrderProcess3Activity.keepOrder. The orderSaved flag is shared between the
 * task's onPostExecute and onBackPressed.
 */
package com.renvovia.tohome.installment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.ACMainMenu;
import com.renvovia.tohome.activity.OrderProcess3Activity;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.prefs.ShippingAddressCache;
import com.renvovia.tohome.service.ShopApiClient;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.Logger;
import com.renvovia.tohome.util.NetworkUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of the instalment flow: submits the instalment order that ShippingAddressCache holds
 * and shows the number the store gave it. A failed submit returns to the confirmation screen.
 */
public class InstalmentCompleteActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "InstalmentComplete";

    /**
     * Set only in onPostExecute, after keepOrder returns an order number; onBackPressed reads it
     * to choose where back goes.
     */
    private boolean orderSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instalment_complete);

        // The home button is wired before the task starts, so it works even while the order is
        // still being sent.
        findViewById(R.id.btnBackToHome).setOnClickListener(this);

        // Without a connection the screen closes at once and no order is sent.
        if (NetworkUtils.isNetworkAvailable()) {
            new SaveInstallmentTask().execute();
        } else {
            AppUtils.showToastFromResource(R.string.not_connect_internet);
            finish();
        }
    }

    /**
     * Once the order is recorded the basket is gone, so back returns to the main menu.
     */
    @Override
    public void onBackPressed() {
        if (orderSaved) {
            ACMainMenu.reopen(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBackToHome) {
            ACMainMenu.reopen(this);
        }
    }

    /**
     * Non-static so that it can reach the activity's views and the orderSaved field; the lint
     * warning about holding the activity is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveInstallmentTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ProgressWheel) findViewById(R.id.progress_wheel)).spin();
        }

        /**
         * The instalment order has no gift wrap and no coupon. Its total is the price plus
         * delivery, as the confirmation screen shows it; the tax fields go only when a tax invoice
         * was requested.
         */
        @Override
        protected String doInBackground(Void... params) {
            ShippingAddressCache cache = ShippingAddressCache.getInstance();
            try {
                // buildOrder gets the rows read from OrderAddressDao; a JSONException from it or
                // from any put lands in the catch and makes the task return null, the same value
                // ShopApiClient gives for a failed post.
                JSONObject order = OrderProcess3Activity.buildOrder(new OrderAddressDao().getOrders());
                order.put("comment", cache.getOrderComment());
                if (cache.isTaxInvoiceRequested()) {
                    order.put("tax_name", cache.getTaxUserName());
                    order.put("tax_id", cache.getTaxId());
                    order.put("tax_branch", cache.getTaxBranch());
                    order.put("tax_address", cache.getTaxAddress());
                }
                order.put("total", cache.getOrderAmount() + cache.getDeliveryAmount());
                order.put("installment_month", cache.getInstallmentMonth());
                // Only the rate is turned into text with String.valueOf; the month and the
                // per-month amount go in as the cache returns them.
                order.put("installment_rate", String.valueOf(cache.getInstallmentInterestValue()));
                order.put("installment_amount", cache.getInstallmentPayPerMonth());
                return ShopApiClient.getInstance().saveInstallmentOrder(order.toString());
            } catch (JSONException e) {
                Logger.error(TAG, "Build instalment order error : " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String reply) {
            super.onPostExecute(reply);
            ((ProgressWheel) findViewById(R.id.progress_wheel)).stopSpinning();

            // keepOrder turns the server reply into the order number; null means no order number
            // came back, and the screen closes.
            String orderNo = OrderProcess3Activity.keepOrder(reply);
            if (orderNo == null) {
                finish();
                return;
            }

            // The instalment values in the cache are cleared only after a successful save, so a
            // failed attempt leaves them in place for the previous screen.
            orderSaved = true;
            ShippingAddressCache.getInstance().clearInstallment();
            ((TextView) findViewById(R.id.textOrderNo)).setText(getString(R.string.order_complete_number, orderNo));
            findViewById(R.id.layoutOrderComplete).setVisibility(View.VISIBLE);
        }
    }
}
