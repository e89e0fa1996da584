/*
 * Lists instalment credit-card plans for the first stored order item and lets the user pick one
 * before choosing delivery. onCreate sets a reload flag in AppCache and loads the product, which
 * sets productId and price. It then fetches plans with CreditInstalmentFetcher when the network is
 * available, or shows a no-internet message. The fetch listener stores the plan sections and shows
 * them through a new adapter. The adapter reports choices through onStatus, which writes card
 * type, interest, per-month amount and month count into ShippingAddressCache and rebuilds the
 * adapter with the choice. Next continues only after a complete choice.
 */
package com.renvovia.tohome.installment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.ChooseDeliveryAC;
import com.renvovia.tohome.adapter.InstalmentCreditCardAdapter;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.p.StatusCallback;
import com.renvovia.tohome.prefs.AppCache;
import com.renvovia.tohome.prefs.CacheKeys;
import com.renvovia.tohome.prefs.ShippingAddressCache;
import com.renvovia.tohome.product.Notice;
import com.renvovia.tohome.product.Section;
import com.renvovia.tohome.product.Product;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.ImageLoaders;
import com.renvovia.tohome.util.NetworkUtils;
import com.renvovia.tohome.service.CreditInstalmentFetcher;
import com.renvovia.tohome.util2.Installments;
import com.renvovia.tohome.util2.NumberParser;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

public class InstalmentCreditCardActivity extends AppCompatActivity
        implements View.OnClickListener, StatusCallback {

    private RecyclerView creditCardList;
    /**
     * Stays null until the loader delivers sections. showPlans treats null and empty the same way.
     */
    private List<Section> plans = null;
    private TextView nextButton;
    private InstalmentCreditCardAdapter installmentAdapter;
    /**
     * The selection fields are passed into every new adapter, so rebuilding the list keeps the
     * current choice and scroll position.
     */
    private boolean paymentSelected = false;
    private int selectedPlanIndex = 0;
    private int selectedOptionIndex = 0;
    private CreditInstalmentFetcher planLoader;
    /**
     * Set by loadProduct and used both by the adapter and for the per-month amount. It stays 0
     * when there is no stored order.
     */
    private float price = 0;
    /**
     * Stays null when there is no stored order, and is passed to the fetcher as is.
     */
    private String productId = null;

    private void bindViews() {
        nextButton = (TextView) findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);

        View view = findViewById(R.id.btnTryAgain);
        view.setOnClickListener(this);

        creditCardList = (RecyclerView) findViewById(R.id.creditCardView);
        creditCardList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Builds a fresh adapter on every call rather than updating the old one, then scrolls to the
     * selected plan.
     */
    private void setupAdapter() {
        installmentAdapter = new InstalmentCreditCardAdapter(this, price, plans,
                paymentSelected,
                selectedPlanIndex, selectedOptionIndex);
        installmentAdapter.setListener(this);
        creditCardList.setAdapter(installmentAdapter);
        creditCardList.smoothScrollToPosition(selectedPlanIndex);
    }

    private void showPlans() {
        View messageView = findViewById(R.id.noContentView);

        TextView textMessage = (TextView) findViewById(R.id.textInformation);
        // The error text and the hidden Next button are set first, so a null or empty result
        // leaves the error message showing.
        textMessage.setText(
                AppUtils.getStringResource(R.string.wrong_please_try_again));
        nextButton.setVisibility(View.INVISIBLE);

        if (plans == null) {
            creditCardList.setAdapter(null);

            messageView.setVisibility(View.VISIBLE);
            return;
        }

        if (plans.size() == 0) {
            creditCardList.setAdapter(null);

            messageView.setVisibility(View.VISIBLE);
            return;
        }

        nextButton.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);

        // Reset the reload status as we get the content now.
        AppCache.getInstance().putBoolean(CacheKeys.getLoadInstalmentCreditCardKey(), false);
        setupAdapter();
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
     * Must run before fetchPlans, which reads productId. An empty or null order list returns early
     * and leaves productId null and price 0.
     */
    private void loadProduct() {
        OrderAddressDao dao = new OrderAddressDao();
        List<Product> products = dao.getOrders();
        if (products == null){
            return;
        }
        if (products.size() == 0){
            return;
        }
        Product prod = products.get(0);

        // The item code is used as the id passed to CreditInstalmentFetcher.
        productId = prod.getItemCode();
        price = prod.getPrice();
        ShippingAddressCache.getInstance().setOrderAmount(prod.getPrice());

        ImageView productImage = (ImageView) findViewById(R.id.imageProduct);
        TextView productName = (TextView) findViewById(R.id.textProductName);
        TextView listPrice = (TextView) findViewById(R.id.textListPrice);
        TextView sellPrice = (TextView) findViewById(R.id.textSellPrice);

        ImageLoaders.loadSquareImage(productImage, prod.getImageUrl());

        productName.setText(prod.getName());
        // The list price is followed by " - " and the sell price by the currency, so the two read
        // as one line.
        listPrice.setText(AppUtils.formatWholeNumber(prod.getListPrice()) + " - ");
        sellPrice.setText(AppUtils.formatWholeNumber(prod.getPrice())  + " " + AppUtils.getStringResource(R.string.currency));
    }

    private void showNoInternet() {
        View messageView = findViewById(R.id.noContentView);
        messageView.setVisibility(View.VISIBLE);

        TextView textMessage = (TextView) findViewById(R.id.textInformation);
        textMessage.setText(
                AppUtils.getStringResource(R.string.not_connect_internet));
        nextButton.setVisibility(View.INVISIBLE);

        ProgressWheel progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        progressWheel.stopSpinning();
    }

    private void openChooseDelivery() {
        Intent chooseDelivery = new Intent(this, ChooseDeliveryAC.class);
        startActivity(chooseDelivery);
    }

    /**
     * Each call creates a new fetcher and replaces planLoader, which is also how the try-again
     * button starts a new load.
     */
    private void fetchPlans() {
        final ProgressWheel progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        progressWheel.spin();

        planLoader = new CreditInstalmentFetcher(productId);
        CreditInstalmentFetcher.CreditInstalmentListener listener =
                new CreditInstalmentFetcher.CreditInstalmentListener() {
                    @Override
                    public void onInstalmentsLoaded(List<Section> plans) {
                        progressWheel.stopSpinning();

                        InstalmentCreditCardActivity.this.plans = plans;
                        showPlans();

                        // Clearing planLoader after delivery means onStop has nothing to cancel
                        // and onRestart does not start a finished load again.
                        cancelPlanLoad();
                    }
                };
        planLoader.setListener(listener);
        planLoader.start();
    }

    private void cancelPlanLoad() {
        if (planLoader != null) {
            planLoader.cancelTask();
            planLoader = null;
        }
    }

    @Override
    public void onStatus(boolean allFilledUp, int planIndex, int optionIndex) {
        paymentSelected = allFilledUp;
        selectedPlanIndex = planIndex;
        selectedOptionIndex = optionIndex;

        Section category = plans.get(planIndex);
        Notice plan = category.items.get(optionIndex);

        ShippingAddressCache cache = ShippingAddressCache.getInstance();
        cache.setInstallmentCardType(category.title);
        cache.setInstallmentInterestValue(NumberParser.parseFloat(plan.body));
        cache.setInstallmentPayPerMonth(Installments.calculateInstallment(this.price, plan.priority, NumberParser.parseFloat(plan.body) ));
        cache.setInstallmentMonth(plan.priority);

        setupAdapter();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instalment);

        // Set to true on each creation and reset to false only in showPlans when plans arrive, so
        // it stays true while no plans have loaded.
        AppCache.getInstance().putBoolean(CacheKeys.getLoadInstalmentCreditCardKey(), true);

        setupToolbar();
        bindViews();
        loadProduct();

        // Runs after loadProduct so the fetcher gets the product id. Without a network the spinner
        // is stopped and nothing is fetched until try-again.
        if (NetworkUtils.isNetworkAvailable()) {
            fetchPlans();
        } else {
            showNoInternet();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnNext){
            // paymentSelected is the allFilledUp value from the last onStatus call. Until the
            // adapter reports a complete choice, Next only shows a toast.
            if (!paymentSelected) {
                AppUtils.showLongToast(
                        AppUtils.getStringResource(R.string.installment_select_payment_method));
                return;
            }

            openChooseDelivery();

        } else if (id == R.id.btnTryAgain) {
            // Hides the message before fetching so the spinner and list are visible. Without a
            // network only a toast is shown and the message stays.
            if (NetworkUtils.isNetworkAvailable()) {
                View messageView = findViewById(R.id.noContentView);
                messageView.setVisibility(View.GONE);

                fetchPlans();
            } else {
                AppUtils.showToastFromResource(R.string.please_connect_internet);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // A pending load is cancelled when the screen stops, so its listener won't update views
        // that are no longer visible; the loader is kept, so onRestart starts it again.
        if (planLoader != null) {
            planLoader.cancelTask();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A load that the stop cancelled before it finished is started again.
        if (planLoader != null) {
            planLoader.start();
        }
    }
}
