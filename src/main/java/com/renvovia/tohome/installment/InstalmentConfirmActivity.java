/*
 * Shows the confirmation screen for an instalment order: the first stored order item from
 * OrderAddressDao, plus the card plan, delivery choice and address held in the
 * ShippingAddressCache singleton. onCreate clears the tax-invoice flag in the cache, then wires
 * the toolbar, the tax toggle and the confirm button, and fills the product, payment and address
 * sections. The tax checkbox writes the flag into the cache and shows or hides the tax form. On
 * confirm, that flag decides whether the tax fields are checked and stored; then the order comment
 * is saved and the completion screen opens. The cache carries data in from earlier screens and out
 * to the next one.
 */
package com.renvovia.tohome.installment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import com.renvovia.tohome.R;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.labels.DeliveryTypeNames;
import com.renvovia.tohome.prefs.ShippingAddressCache;
import com.renvovia.tohome.product.Product;
import com.renvovia.tohome.util.ViewAnimations;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.view.VGShippingAddressView;

import java.util.List;

public class InstalmentConfirmActivity extends AppCompatActivity implements View.OnClickListener{

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installment_confirm);

        // Default we set to no-tax-invoice in case it is enabled.
        ShippingAddressCache.getInstance().setTaxInvoiceRequested(false);
        setupToolbar();
        // Runs after the flag is cleared and collapses the tax form, so the hidden form matches
        // the cleared flag until the checkbox changes.
        setupTaxToggle();
        bindConfirmButton();
        bindProductSummary();
        bindPaymentInfo();
        bindShippingAddress();
    }

    private void setupTaxToggle() {
        final View taxLayout = findViewById(R.id.taxLayout);
        ViewAnimations.collapse(taxLayout);//First we hide variable layout

        AppCompatCheckBox taxCheckBox = (AppCompatCheckBox) findViewById(R.id.checkBoxTax);
        // The listener keeps the cache flag and the form's visibility in step. onClick reads only
        // the cache flag, so a checked box means the tax fields must pass validateTaxInfo before
        // the order can continue.
        taxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ShippingAddressCache.getInstance().setTaxInvoiceRequested(isChecked);

                if (isChecked) {
                    ViewAnimations.expand(taxLayout);
                } else {
                    ViewAnimations.collapse(taxLayout);
                }
            }
        });
    }

    private void bindShippingAddress() {
        String deliveryType = ShippingAddressCache.getInstance().getDeliveryTypeId();

        VGShippingAddressView shippingView = (VGShippingAddressView) findViewById(R.id.layoutShippingAddress);
        View pickupView = findViewById(R.id.layoutPickupAtToHome); // Pickup address view

        TextView shippingAddressTitle = (TextView) findViewById(R.id.textShippingAddressTitle); // Title for shipping address

        // Pickup hides the shipping view with INVISIBLE, which keeps its layout space. The general
        // branch removes the pickup view with GONE, which frees its space.
        if(deliveryType.equals(DeliveryTypeNames.getPickUpName())){ // Pickup delivery method
            shippingView.setVisibility(View.INVISIBLE);
            pickupView.setVisibility(View.VISIBLE);
            shippingAddressTitle.setText(AppUtils.getStringResource(R.string.installment_delivery_by_pickup_at_tohome));
        }else{ //GENERAL DELIVERY METHOD
            shippingAddressTitle.setText(AppUtils.getStringResource(R.string.shipping_address_data));

            shippingView.setVisibility(View.VISIBLE);
            pickupView.setVisibility(View.GONE);

            ShippingAddressCache cache = ShippingAddressCache.getInstance();

            String customerName = cache.getFirstName() + " " + cache.getLastName();
            shippingView.setName(customerName);

            shippingView.setContactNumber(cache.getPhoneNo());
            shippingView.setDelivery(cache.getDeliveryType()
            );

            String provinceNameLo = cache.getProvince();

            // Starts as the customer name, so when the cached province is null or empty the
            // address line shows the name instead of an address.
            String customerAddress = customerName;
            if (provinceNameLo != null && provinceNameLo.length() > 0) {
                // Bangkok uses its own sub-district and district labels and puts no label before
                // the province. Every other province uses the general labels and adds the province
                // label before the province value. Both branches build: street address,
                // label+sub-district, label+district, province value, post code, separated by
                // spaces.
                if(provinceNameLo.equals("Bangkok")){
                    String subDistrictShortName = AppUtils.getStringResource(R.string.sub_district_short_bangkok);
                    String districtShortName = AppUtils.getStringResource(R.string.district_short_bangkok);
                    // The province text comes from the value field of the row OrderAddressDao
                    // returns for the cached province name.
                    String provinceEnName = new OrderAddressDao().getProvinceByNameEn(provinceNameLo).value;
                    customerAddress = cache.getCustomerAddress() + " " + subDistrictShortName + cache.getCustomerSubDistrict() + " " + districtShortName + cache.getCustomerDistrict() + " " + provinceEnName + " " + cache.getPostCode();
                }else{
                    String subDistrictShortName = AppUtils.getStringResource(R.string.sub_district_short);
                    String districtShortName = AppUtils.getStringResource(R.string.district_short);
                    String provinceShortName = AppUtils.getStringResource(R.string.province_short);
                    String provinceEnName = new OrderAddressDao().getProvinceByNameEn(provinceNameLo).value;
                    customerAddress = cache.getCustomerAddress() + " " + subDistrictShortName + cache.getCustomerSubDistrict() + " " + districtShortName + cache.getCustomerDistrict() + " " + provinceShortName + provinceEnName + " " + cache.getPostCode();
                }
            }

            shippingView.setAddress(customerAddress);
        }

    }

    /**
     * Only the first stored order is shown. A null or empty list returns early and leaves the
     * product views as the layout defines them.
     */
    private void bindProductSummary() {
        OrderAddressDao dao = new OrderAddressDao();
        List<Product> products = dao.getOrders();
        if (products == null){
            return;
        }
        if (products.size() == 0){
            return;
        }
        Product prod = products.get(0);

        TextView productName = (TextView) findViewById(R.id.textProductName);
        TextView productPrice = (TextView) findViewById(R.id.textProductValue);
        TextView shippingAmount = (TextView) findViewById(R.id.textShippingValue);
        TextView productAmount = (TextView) findViewById(R.id.textOrderValue);

        productName.setText(prod.getName());
        productPrice.setText(AppUtils.formatWholeNumber(prod.getPrice()) + " " + AppUtils.getStringResource(R.string.currency));

        ShippingAddressCache cache = ShippingAddressCache.getInstance();

        // A delivery amount above zero is shown with the currency. Zero or less shows the
        // free-shipping text instead.
        if (cache.getDeliveryAmount() > 0) {
            shippingAmount.setText(AppUtils.formatWholeNumber(cache.getDeliveryAmount()) + " " +
                    AppUtils.getStringResource(R.string.currency));
        } else {
            shippingAmount.setText(AppUtils.getStringResource(R.string.free_shipping));
        }

        // The total is the product price plus the delivery amount. For example, a price of 12900
        // and delivery of 150 give 13050, and a free delivery of 0 gives the price alone.
        float totalAmount = prod.getPrice() + cache.getDeliveryAmount();
        productAmount.setText(AppUtils.formatWholeNumber(totalAmount));
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }
    }

    /**
     * Shows the plan that InstalmentCreditCardActivity.onStatus stored in the cache: the card
     * type, the interest rate with a "%" suffix, and the per-month amount with currency, then " x
     * ", the month count and the month label.
     */
    private void bindPaymentInfo() {
        TextView cardType = (TextView) findViewById(R.id.textCreditCardType);
        TextView interestPrice = (TextView) findViewById(R.id.textInterestValue);
        TextView installPerMonth = (TextView) findViewById(R.id.textInstallPayTerm);

        ShippingAddressCache cache = ShippingAddressCache.getInstance();

        cardType.setText(cache.getInstallmentCardType());
        interestPrice.setText(
                AppUtils.formatDecimalNumber(cache.getInstallmentInterestValue()) + " %");
        installPerMonth.setText(
                AppUtils.formatWholeNumber(cache.getInstallmentPayPerMonth()) + " " + AppUtils.getStringResource(R.string.currency) + " x "
                     +  cache.getInstallmentMonth() + " " + AppUtils.getStringResource(R.string.month)
        );
    }

    private void bindConfirmButton() {
        View confirmButton = findViewById(R.id.btnConfirmOrder);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow is routed to onBackPressed, so it acts like the system back
        // button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnConfirmOrder) {
            // Tax fields are checked only when the invoice was requested. A failed check returns
            // here, so the screen stays open with the bad field focused.
            if (ShippingAddressCache.getInstance().isTaxInvoiceRequested()) {
                if (!validateTaxInfo()) {
                    return;
                }
            }

            // The comment is stored as typed, including an empty string. The completion screen is
            // started without extras, so it depends on the cache for all order data.
            EditText comment = (EditText) findViewById(R.id.textOrderComment);
            ShippingAddressCache.getInstance().setOrderComment(comment.getText().toString());

            Intent completeIntent = new Intent(this, InstalmentCompleteActivity.class);
            startActivity(completeIntent);
        }
    }

    /**
     * Checks the name, then the tax id, then the branch, then the address, and stops at the first
     * failure with a toast and focus on that field. The tax id must be exactly 13 characters; only
     * the length is checked, so "12345" fails with the full-id message. Cached tax values are
     * written only after every check passes, so a failed attempt leaves earlier cached values
     * unchanged.
     */
    public boolean validateTaxInfo() {
        EditText name = (EditText) findViewById(R.id.textTaxName);
        String taxUserName = name.getText().toString();
        if (taxUserName.length() == 0) {
            return showToastAndFocus(name, R.string.enter_tax_name);
        }

        EditText taxId = (EditText) findViewById(R.id.textTaxId);
        String taxUserId = taxId.getText().toString();
        if (taxUserId.length() == 0) {
            return showToastAndFocus(taxId, R.string.enter_tax_id);
        }

        if(taxUserId.length() != 13){
            return showToastAndFocus(taxId, R.string.enter_tax_id_full);
        }

        EditText branch = (EditText) findViewById(R.id.textTaxBranch);
        String taxBranch = branch.getText().toString();
        if (taxBranch.length() == 0) {
            return showToastAndFocus(branch, R.string.enter_tax_branch);
        }

        EditText address = (EditText) findViewById(R.id.textTaxAddress);
        String taxAddress = address.getText().toString();

        if (taxAddress.length() == 0) {
            return showToastAndFocus(address, R.string.enter_tax_address);
        }

        ShippingAddressCache.getInstance().setTaxUserName(taxUserName);
        ShippingAddressCache.getInstance().setTaxId(taxUserId);
        ShippingAddressCache.getInstance().setTaxBranch(taxBranch);
        ShippingAddressCache.getInstance().setTaxAddress(taxAddress);
        return true;
    }

    /**
     * Always returns false, so validation steps can return its result directly as a failure.
     */
    private boolean showToastAndFocus(EditText field, int textResId) {
        AppUtils.showToastFromResource(textResId);
        field.requestFocus();
        return false;
    }

}
