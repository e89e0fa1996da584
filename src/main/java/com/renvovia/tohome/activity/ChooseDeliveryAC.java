package com.renvovia.tohome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.DeliveryAdapter;
import com.renvovia.tohome.adapter.PaymentAdapter;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.fragment.PickupFragment;
import com.renvovia.tohome.fragment.ShippingAddressFragment;
import com.renvovia.tohome.installment.InstalmentConfirmActivity;
import com.renvovia.tohome.labels.DeliveryTypeNames;
import com.renvovia.tohome.labels.PaymentTypeNames;
import com.renvovia.tohome.prefs.ShippingAddressCache;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.product.Installment;
import com.renvovia.tohome.product.LabelInfo;
import com.renvovia.tohome.product.ModelFactory;
import com.renvovia.tohome.service.DiscountChecker;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.view.ProgressDialogHelper;

import java.util.List;

/**
 * Instalment step after the card plan: offers the store's delivery and payment choices for the
 * stored order, shows the pickup or shipping address, and writes the chosen delivery into
 * ShippingAddressCache for the confirmation screen.
 */
public class ChooseDeliveryAC extends AppCompatActivity implements View.OnClickListener {

    /**
     * The shared order object; the confirmation screen reads the choices written here.
     */
    private ShippingAddressCache orderInfo = ShippingAddressCache.getInstance();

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
     * Writes the delivery into the order and swaps the address panel: pickup shows the store's
     * pickup note, any other delivery the customer's address.
     */
    private void selectDelivery(Installment option) {
        // The id, title and cost are written together, so the three always come from one option.
        orderInfo.setDeliveryTypeId(option.id);
        orderInfo.setDeliveryType(option.title);
        orderInfo.setDeliveryAmount(option.cost);

        // The choice is matched on the option's id, so an option must carry an id.
        boolean pickup = option.id.equals(DeliveryTypeNames.getPickUpName());
        // Runs on the first selection too, so the address panel is filled as soon as the choices
        // arrive.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.addressViewContainer, pickup ? PickupFragment.newInstance() : ShippingAddressFragment.newInstance())
                .commit();
    }

    /**
     * Asks the store for the delivery and payment choices of the stored order, with no coupon. The
     * adapters highlight the first row of each, so the first delivery is written to the order.
     */
    private void loadChoices() {
        final ProgressDialogHelper progressDialog = new ProgressDialogHelper(this);
        progressDialog.setMessage(AppUtils.getStringResource(R.string.please_wait));
        // Hidden only in the listener, so it stays until the store's answer, or the fallback, has
        // been handled.
        progressDialog.show();

        OrderAddressDao dao = new OrderAddressDao();
        // getTotalPrice also stores the order weight that is sent along.
        double totalPrice = dao.getTotalPrice();
        // The empty string means no coupon. The weight is read after getTotalPrice above has
        // stored it.
        DiscountChecker deliveryLoader = new DiscountChecker(UserCache.getInstance().getEmail(), totalPrice, "",
                dao.getOrders(), orderInfo.getTotalOrderWeight(), orderInfo.getPostCode());
        deliveryLoader.setListener(new DiscountChecker.DiscountListener() {
            @Override
            public void onDiscountLoaded(int discount, String shopId, List<Installment> deliveryTypes, List<LabelInfo> paymentTypes) {
                progressDialog.hide();

                // Without an answer from the store, the app's own instalment delivery list is offered.
                if (deliveryTypes == null)
                    deliveryTypes = ModelFactory.loadInstallments();

                DeliveryAdapter deliveryAdapter = new DeliveryAdapter(ChooseDeliveryAC.this, deliveryTypes);
                deliveryAdapter.setListener(new DeliveryAdapter.DeliverySelectListener() {
                    @Override
                    public void onDeliverySelected(Installment deliveryOption) {
                        selectDelivery(deliveryOption);
                    }
                });
                ((RecyclerView) findViewById(R.id.recyclerViewDelivery)).setAdapter(deliveryAdapter);
                // The list must hold at least one row. This matches the first row that the adapter
                // highlights.
                selectDelivery(deliveryTypes.get(0));

                // Without a payment list, that panel stays empty and the payment stays the card
                // set in onCreate.
                if (paymentTypes != null) {
                    PaymentAdapter paymentAdapter = new PaymentAdapter(ChooseDeliveryAC.this, paymentTypes);
                    paymentAdapter.setListener(new PaymentAdapter.PaymentSelectListener() {
                        @Override
                        public void onSelected(LabelInfo label) {
                            // Only the payment label changes; the English name and the id keep the
                            // values set in onCreate.
                            orderInfo.setPaymentBy(label.label);
                        }
                    });
                    ((RecyclerView) findViewById(R.id.recyclerViewPayment)).setAdapter(paymentAdapter);
                }

                // Next appears only once a delivery has been written, so the confirmation screen
                // never opens without one.
                findViewById(R.id.btnNext).setVisibility(View.VISIBLE);
            }
        });
        deliveryLoader.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_delivery);

        setupToolbar();
        ((RecyclerView) findViewById(R.id.recyclerViewDelivery)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findViewById(R.id.recyclerViewPayment)).setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btnNext).setOnClickListener(this);

        // An instalment is paid by card; the order starts with the card payment, as
        // OrderProcess2Activity's does.
        orderInfo.setPaymentBy(PaymentTypeNames.getCreditDebitCardName());
        orderInfo.setPaymentByEn(PaymentTypeNames.getCreditDebitCardNameEn());
        orderInfo.setPaymentTypeId(PaymentTypeNames.getCreditDebitCardId());

        loadChoices();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnNext) {
            // This screen stays underneath, so back returns here with the same choices.
            startActivity(new Intent(this, InstalmentConfirmActivity.class));
        }
    }
}
