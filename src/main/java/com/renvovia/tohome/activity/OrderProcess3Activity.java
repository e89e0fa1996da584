/*
 * Shows the final checkout summary and submits the order. onCreate loads the basket rows from
 * OrderAddressDao, then showOrder fills the address, delivery, payment, item and price views from
 * the shared ShippingAddressCache and computes totalAmount. Tapping confirm runs SaveOrderTask,
 * which builds the JSON with buildOrder, adds the amounts, posts it through ShopApiClient off the
 * UI thread and passes the reply to keepOrder. The orderSaved flag is set only once the store
 * records the order, and it switches back from a cancel prompt to reopening the main menu.
 */
package com.renvovia.tohome.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renvovia.tohome.R;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.helper.PieceListRenderer;
import com.renvovia.tohome.labels.DeliveryTypeNames;
import com.renvovia.tohome.labels.PaymentTypeNames;
import com.renvovia.tohome.p.FlagCallback;
import com.renvovia.tohome.prefs.ShippingAddressCache;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.product.Product;
import com.renvovia.tohome.service.ShopApiClient;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.Logger;
import com.renvovia.tohome.util.NetworkUtils;
import com.renvovia.tohome.view.CancelPaymentDialog;
import com.renvovia.tohome.view.ProgressDialogHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last checkout step: shows the order that ShippingAddressCache holds with the basket's items and
 * submits it to the store, which answers the order number. No card is charged here.
 */
public class OrderProcess3Activity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = OrderProcess3Activity.class.getSimpleName();

    /**
     * The cache is a process-wide singleton filled by the earlier checkout steps. This screen
     * reads from it, and keepOrder writes the order results back into it.
     */
    private ShippingAddressCache orderInfo = ShippingAddressCache.getInstance();
    private List<Product> productItems;
    /**
     * Set by showOrder and sent as the order total, so showOrder must run before any SaveOrderTask
     * starts.
     */
    private double totalAmount;
    /**
     * Becomes true only after keepOrder returns an order number. onBackPressed reads it to choose
     * its path.
     */
    private boolean orderSaved = false;

    /**
     * The address line OrderProcess2Activity and this screen show: Bangkok has its own sub-district
     * and district words and no province word; the province is shown by its Thai name.
     */
    public static String formatAddress(ShippingAddressCache info) {
        String province = info.getProvince();
        // A null or empty province returns only the street line, without the sub-district,
        // district or post code.
        if (province == null || province.length() == 0)
            return info.getCustomerAddress();

        // The match is exact and case sensitive. For "Bangkok" the province word is the empty
        // string, so the line reads: street, Bangkok sub-district word and name, Bangkok district
        // word and name, then the province key and post code.
        boolean bangkok = province.equals("Bangkok");
        return info.getCustomerAddress() + " "
                + AppUtils.getStringResource(bangkok ? R.string.sub_district_short_bangkok : R.string.sub_district_short)
                + info.getCustomerSubDistrict() + " "
                + AppUtils.getStringResource(bangkok ? R.string.district_short_bangkok : R.string.district_short)
                + info.getCustomerDistrict() + " "
                + (bangkok ? "" : AppUtils.getStringResource(R.string.province_short))
                + new OrderAddressDao().getProvinceByNameEn(province).key + " " + info.getPostCode();
    }

    /**
     * The fields a basket order and an instalment order share: customer, address, delivery,
     * payment and the items. Callers add the amounts that differ.
     */
    public static JSONObject buildOrder(List<Product> items) throws JSONException {
        // Reads the same singleton as the screen, so the values are whatever the earlier steps
        // last stored in it.
        ShippingAddressCache info = ShippingAddressCache.getInstance();
        JSONObject order = new JSONObject();
        // The email comes from the logged-in user's cache, not from the shipping cache.
        order.put("cus_email", UserCache.getInstance().getEmail());
        order.put("name", info.getFirstName() + " " + info.getLastName());
        order.put("address", formatAddress(info));
        order.put("phone", info.getPhoneNo());
        order.put("post_code", info.getPostCode());
        order.put("delivery_type_id", info.getDeliveryTypeId());
        order.put("delivery_type", info.getDeliveryType());
        order.put("delivery_amount", info.getDeliveryAmount());
        order.put("payment_type_id", info.getPaymentTypeId());
        order.put("payment_by", info.getPaymentBy());
        order.put("transfer_bank_id", info.getPaymentTransferBankId());

        // Each basket row becomes one object with its code, name, quantity and unit price. The
        // price sent is the unit price, not the price times the quantity that the summary shows.
        JSONArray rows = new JSONArray();
        for (Product item : items) {
            rows.put(new JSONObject()
                    .put("itemcode", item.getItemCode())
                    .put("name", item.getName())
                    .put("qty", item.getCount())
                    .put("price", item.getPrice()));
        }
        order.put("items", rows);
        return order;
    }

    /**
     * When the store recorded the order, keeps its number, invoice, date and status in the cache,
     * empties the basket and returns the number. Otherwise shows the store's message and returns
     * null.
     */
    public static String keepOrder(String reply) {
        // This generic retry text is shown when the reply is null, is not a JSON array, or its
        // first object has no status.
        String message = AppUtils.getStringResource(R.string.wrong_please_try_again);
        if (reply != null) {
            try {
                // Only the first object of the reply array is read. An empty array throws
                // JSONException, so the generic message is left in place.
                JSONObject object = new JSONArray(reply).getJSONObject(0);
                message = object.getString("status");
                // Only this exact status counts as success. Any other status text stays in message
                // and is shown as it is below.
                if (message.equals("insert complete")) {
                    ShippingAddressCache info = ShippingAddressCache.getInstance();
                    info.setOrderNo(object.getString("OrderNo"));
                    info.setInvoiceNo(object.getString("InvoiceNo"));
                    info.setOrderDate(object.getString("OrderDate"));
                    info.setOrderStatus(object.getString("OrderStatus"));
                    // Clears every row of the tb_order table, through the same DAO class that
                    // supplies the basket items.
                    new OrderAddressDao().deleteAllItems("tb_order");
                    return info.getOrderNo();
                }
            } catch (JSONException e) {
                Logger.error(TAG, "Save order error : " + e.getMessage());
            }
        }
        // A toast must be shown on the UI thread. Here keepOrder is called from onPostExecute,
        // which runs there.
        AppUtils.showLongToast(message);
        return null;
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();

        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }
    }

    /**
     * Fills the summary from the cache and sets totalAmount, which SaveOrderTask later sends. For
     * example, products 1,000, delivery 50, gift wrap 30 and discount 100 give a total of 980. A
     * delivery amount of 0 shows the free-shipping text instead of a price.
     */
    private void showOrder() {
        // The leading space puts a gap between each amount and the currency word.
        String currency = " " + AppUtils.getStringResource(R.string.currency);
        TextView addressTitle = (TextView) findViewById(R.id.textAddressTitle);

        // Pickup shows the store's pickup note in place of the customer's address.
        if (orderInfo.getDeliveryTypeId().equals(DeliveryTypeNames.getPickUpName())) {
            addressTitle.setText(AppUtils.getStringResource(R.string.pickup_at_tohome));
            findViewById(R.id.layoutShippingAddress).setVisibility(View.GONE);
            findViewById(R.id.layoutPickupAtToHome).setVisibility(View.VISIBLE);
        } else {
            addressTitle.setText(AppUtils.getStringResource(R.string.shipping_address));
            ((TextView) findViewById(R.id.textName)).setText(orderInfo.getFirstName() + " " + orderInfo.getLastName());
            ((TextView) findViewById(R.id.textAddress)).setText(formatAddress(orderInfo));
            ((TextView) findViewById(R.id.textPhone)).setText(orderInfo.getPhoneNo());
        }

        ((TextView) findViewById(R.id.textDeliveryType)).setText(orderInfo.getDeliveryType());

        // A bank transfer names the bank chosen in OrderProcess2Activity, in its bank order.
        String payment = orderInfo.getPaymentBy();
        if (payment.equals(PaymentTypeNames.getBankTransferName())) {
            // The stored transfer bank id is used as an index into this array, so ids must run 0
            // to 3 in this order. Any other id throws ArrayIndexOutOfBoundsException.
            int[] banks = { R.string.label_bank_kbank, R.string.label_bank_scb, R.string.label_bank_bbk, R.string.label_bank_ktb };
            payment += " " + AppUtils.getStringResource(banks[orderInfo.getPaymentTransferBankId()]);
        }
        ((TextView) findViewById(R.id.textTermOfPayment)).setText(payment);

        // A null list from getOrders skips the item rows. The amounts below are still filled in.
        if (productItems != null)
            PieceListRenderer.addPieceRows(this, (LinearLayout) findViewById(R.id.productItemLayout), productItems);

        // Total = products + delivery + gift wrap - discount, as OrderProcess2Activity computes it.
        totalAmount = orderInfo.getOrderAmount() + orderInfo.getDeliveryAmount()
                + orderInfo.getGiftWrapCost() - orderInfo.getDiscountAmount();

        ((TextView) findViewById(R.id.textProductValue)).setText(AppUtils.formatWholeNumber(orderInfo.getOrderAmount()) + currency);
        ((TextView) findViewById(R.id.textShippingValue)).setText(orderInfo.getDeliveryAmount() > 0
                ? AppUtils.formatWholeNumber(orderInfo.getDeliveryAmount()) + currency
                : AppUtils.getStringResource(R.string.free_shipping));
        ((TextView) findViewById(R.id.textWrapGiftValue)).setText(AppUtils.formatWholeNumber(orderInfo.getGiftWrapCost()) + currency);
        ((TextView) findViewById(R.id.textCouponDiscount)).setText(AppUtils.formatWholeNumber(orderInfo.getDiscountAmount()) + currency);
        ((TextView) findViewById(R.id.textOrderValue)).setText(AppUtils.formatWholeNumber(totalAmount) + currency);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_process_3);

        // Read once, before showOrder renders it. SaveOrderTask sends this same list rather than
        // reading the DAO again.
        productItems = new OrderAddressDao().getOrders();

        setupToolbar();
        findViewById(R.id.btnConfirmOrder).setOnClickListener(this);
        // Runs inside onCreate, so totalAmount is set before any tap on confirm can start
        // SaveOrderTask.
        showOrder();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow goes through onBackPressed, so it also shows the cancel
            // prompt, or reopens the main menu once the order is saved.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Before the order is sent, back asks first; once it is recorded, back returns to the main
     * menu.
     */
    @Override
    public void onBackPressed() {
        if (orderSaved) {
            // After a saved order the usual back navigation is skipped.
            ACMainMenu.reopen(this);
            return;
        }

        CancelPaymentDialog dialog = new CancelPaymentDialog(this);
        // The dialog reports the choice through FlagCallback. Only true leaves the screen, using
        // the normal back behaviour; false keeps the customer on the summary.
        dialog.setListener(new FlagCallback() {
            @Override
            public void onFlag(boolean flag) {
                if (flag)
                    OrderProcess3Activity.super.onBackPressed();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnConfirmOrder) {
            // The network is checked only at tap time. Each tap while the button is visible starts
            // a new task.
            if (NetworkUtils.isNetworkAvailable())
                new SaveOrderTask().execute();
            else
                AppUtils.showToastFromResource(R.string.please_connect_internet);
        }
    }

    /**
     * Sends the order with its gift wrap, coupon and total, then shows the number the store gave
     * it.
     */
    class SaveOrderTask extends AsyncTask<Void, Void, String> {
        /**
         * Created in onPreExecute and hidden in onPostExecute, both of which run on the UI thread.
         */
        private ProgressDialogHelper progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialogHelper(OrderProcess3Activity.this);
            progressDialog.setMessage(AppUtils.getStringResource(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread. A JSONException while building returns null, which keepOrder
            // turns into the generic retry message.
            try {
                JSONObject order = buildOrder(productItems);
                int giftWrap = orderInfo.getGiftWrapCost();
                // The flag follows the amount: a cost of 30 sends Y with 30, and a cost of 0 sends
                // N with 0.
                order.put("gift_wrap", giftWrap > 0 ? "Y" : "N");
                order.put("gift_wrap_amount", giftWrap);
                // A code that gave no discount is not sent with the order.
                order.put("discount_code", orderInfo.getDiscountAmount() > 0 ? orderInfo.getDiscountCode() : "");
                order.put("discount", orderInfo.getDiscountAmount());
                // The total is the value showOrder computed; it is not recalculated here.
                order.put("total", totalAmount);
                return ShopApiClient.getInstance().saveOrder(order.toString());
            } catch (JSONException e) {
                Logger.error(TAG, "Build order error : " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String reply) {
            super.onPostExecute(reply);
            progressDialog.hide();

            // A null number means keepOrder has already shown the message, so only a success
            // changes the screen.
            String orderNo = keepOrder(reply);
            if (orderNo != null) {
                orderSaved = true;
                // Hiding confirm stops this screen from submitting the same order a second time.
                findViewById(R.id.btnConfirmOrder).setVisibility(View.GONE);
                TextView textOrderNo = (TextView) findViewById(R.id.textOrderNo);
                textOrderNo.setText(getString(R.string.order_complete_number, orderNo));
                textOrderNo.setVisibility(View.VISIBLE);
            }
        }
    }
}
