/*
 * Shows one product and its variants, loaded by the product id from the intent through
 * ProductDetailService. The response list is kept in products, and selectedIndex picks which
 * variant bindProduct draws: images, prices, discount, stock, promotion and shipping. Each bind
 * also reports the viewed item through HistoryUploader. The color list calls back through onIndex
 * to switch the variant. The buttons either add the variant to the local order table and open the
 * basket, or clear that table, add the variant and start the installment screen. The description
 * web view is loaded after the first bind and destroyed on back, and a null field marks that it is
 * gone.
 */
package com.renvovia.tohome.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.glide.slider.library.Indicators.PagerIndicator;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.BaseSliderView;
import com.glide.slider.library.SliderTypes.DefaultSliderView;
import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.ColorAdapter;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.installment.InstalmentAgreementActivity;
import com.renvovia.tohome.o.HistoryUploader;
import com.renvovia.tohome.p.IndexCallback;
import com.renvovia.tohome.product.ProductItem;
import com.renvovia.tohome.service.ProductDetailService;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.IntentExtras;
import com.renvovia.tohome.util.NetworkUtils;
import com.renvovia.tohome.util.SpacingItemDecoration;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Describe product detail
 */
public class ProductDetailAC extends AppCompatActivity implements View.OnClickListener, IndexCallback {

    private SliderLayout imageSlider;
    private TextView cartCountView;
    private TextView productNameView;
    private TextView percentDiscountView;
    private TextView listPriceView;
    private TextView sellPriceView;
    private TextView stockStatusView;
    private TextView promotionStatusView;
    private TextView stockInfoView;
    private TextView shippingStatusView;
    private WebView descWebView;
    private String productId;
    /**
     * Index into products of the variant on screen. It is set to 0 when a response arrives and
     * changed only through onIndex.
     */
    private int selectedIndex;
    /**
     * Null until the detail response arrives. recordHistory, addToCart and startInstallment index
     * into it with selectedIndex.
     */
    private List<ProductItem> products;
    private RecyclerView colorRecycler;
    private TextView addCartButton;
    private TextView installmentButton;
    /**
     * Set by bindProduct from the first stock text. It decides the button look and blocks both add
     * to cart and installment.
     */
    private boolean outOfStock;

    /**
     * Display product detail
     *
     * @param item includes attribute for product title, price, shipping status, stock status
     */

    private void bindProduct(final ProductItem item) {

        // The slider is emptied and auto-cycling stopped before the new variant's images are
        // added, so images from the previous variant never remain.
        imageSlider.removeAllSliders();
        imageSlider.stopAutoCycle();
        imageSlider.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));
        // One slide is added per entry in item.images, after the slider is cleared, so switching
        // variants replaces the images.
        for (String url : item.images) {
            BaseSliderView detail = new DefaultSliderView(this);
            detail.setBackgroundColor(Color.WHITE);
            detail.image(url);
            detail.setRequestOption(RequestOptions.centerCropTransform());
            imageSlider.addSlider(detail);
            imageSlider.startAutoCycle();
        }
        // Each bind starts at the first image, whichever variant was shown before.
        imageSlider.setCurrentPosition(0);
        productNameView.setText(item.name);
        StringBuilder priceText = new StringBuilder();
        // The list price is shown as the price label, the formatted list price and a trailing " -
        // ", followed by the sell price in its own view.
        priceText.append(AppUtils.getStringResource(R.string.price)).append(" ").append(AppUtils.formatWholeNumber(item.listPrice)).append(" - ");
        listPriceView.setText(priceText.toString());
        sellPriceView.setText(AppUtils.formatWholeNumber(item.sellPrice));
        // Below the minimum discount the badge is made INVISIBLE rather than GONE, so it still
        // takes up its place in the layout.
        if (item.discountPercent < IntentExtras.getMinDiscountPercent()) {//Display percent discount
            findViewById(R.id.viewPercentDiscount).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.viewPercentDiscount).setVisibility(View.VISIBLE);
            percentDiscountView.setText(String.valueOf(item.discountPercent));
        }

        // The first stock text is the status line; the rest are joined with a newline after each.
        // For example, three entries give a status from entry 0 and an info block of entries 1 and
        // 2. With no entries, the status view, button and outOfStock keep whatever the previous
        // bind set.
        int size = item.stockTexts.size();
        stockInfoView.setText("");
        if (size > 0) {//Display stock status
            String value = item.stockTexts.get(0);
            stockStatusView.setText(value);
            stockStatusView.setTextColor(item.stockColor);
            // Out of stock is detected only by the status text equalling "Out of stock", ignoring
            // case.
            outOfStock = value.equalsIgnoreCase("Out of stock");//Verify if out of stock
            if (outOfStock) {
                addCartButton.setBackgroundResource(R.drawable.shape_rec_grey);
                addCartButton.setText(AppUtils.getStringResource(R.string.out_of_stock_title));
            } else {
                addCartButton.setBackgroundResource(R.drawable.selector_rec_orange_light_bg);
                addCartButton.setText(AppUtils.getStringResource(R.string.order));
            }
            if (size > 1) {//Display stock information detail
                StringBuilder data = new StringBuilder();
                for (int a = 1; a < size; a++) {
                    data.append(item.stockTexts.get(a)).append("\n");
                }
                stockInfoView.setText(data);
            }
        }

        // The "not in promotion program" note is shown when item.visible is false and hidden
        // otherwise.
        if (!item.visible) {//Display promotion program
            promotionStatusView.setVisibility(View.VISIBLE);
            StringBuilder text = new StringBuilder();
            text.append("(").append(AppUtils.getStringResource(R.string.not_promotion_program)).append(")");
            promotionStatusView.setText(text);
        } else {
            promotionStatusView.setVisibility(View.INVISIBLE);

        }

        // A non-empty item.freeShipping is shown as the shipping status text; an empty one hides the
        // free-shipping row.
        if (item.freeShipping.isEmpty()) {//Display shipping status
            findViewById(R.id.viewFreeShipping).setVisibility(View.GONE);
        } else {
            findViewById(R.id.viewFreeShipping).setVisibility(View.VISIBLE);
            shippingStatusView.setText(item.freeShipping);
        }
        // recordHistory reads products.get(selectedIndex) rather than the item argument, so both
        // must already point at this item. Both callers set them before binding.
        recordHistory();
    }

    /**
     * Display product description web view
     *
     * @param url address of the description page
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadDescription(String url) {
        // The web view is gone when back was pressed before the product arrived.
        if (url == null || url.isEmpty() || descWebView == null) return;
        // JavaScript is enabled, and the wide viewport with overview mode makes the page fit the
        // view's width.
        descWebView.getSettings().setJavaScriptEnabled(true);
        descWebView.getSettings().setLoadWithOverviewMode(true);
        descWebView.getSettings().setUseWideViewPort(true);
        descWebView.getSettings().setLoadWithOverviewMode(true);
        descWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        descWebView.loadUrl(url);
    }

    /** Load product detail by id, or go back when the id is empty */
    private void loadProduct(String id) {
        // Without an id there is nothing to show, so the screen closes itself.
        if (id == null || id.length() == 0) {
            onBackPressed();
            return;
        }
        // The description page address is built from the same product id as the data request.
        final String url = "https://www.shop.example/m/m_detail.aspx?product_id=" + id;
        ProductDetailService detailService = new ProductDetailService(id);
        detailService.setListener(new ProductDetailService.ProductDetailListener() {
            @Override
            public void onProductsLoaded(List<ProductItem> items) {
                products = items;
                // A null or empty response binds nothing, and the screen keeps its empty views.
                if (products != null && products.size() > 0) {
                    selectedIndex = 0;
                    // The first variant is bound before the color picker is built, so the picker
                    // starts with index 0 selected. The description loads last.
                    bindProduct(products.get(selectedIndex));
                    updateColorPicker();
                    loadDescription(url);
                }
            }
        });
        detailService.load();
    }

    private void recordHistory() {
        // The upload sends the shown variant's item code with a fixed account string. It runs
        // again on each bind, so every variant switch is recorded too.
        String itemCode = products.get(selectedIndex).itemCode;
        HistoryUploader uploader = new HistoryUploader("shopper@mail.example", itemCode);
        uploader.setListener(new HistoryUploader.ResultListener() {
            @Override
            public void onResult(boolean result) {
                // Only success is logged; a failed upload is ignored.
                if (result) {
                    Log.i("TAG", "Add history product successfully.");
                }
            }
        });
        uploader.start();
    }

    private void addToCart() {
        // The first value stored is productId from the intent, not the item's own id; the quantity
        // is always 1.
        ProductItem item = products.get(selectedIndex);
        Log.e("TAG", "Cover " + item.imageUrl);
        OrderAddressDao dao = new OrderAddressDao();
        boolean addResult = dao.addOrder(productId, item.itemCode, item.name, item.color, item.imageUrl,
                item.listPrice, item.sellPrice, 1, item.weight, item.status);
        // The basket opens only when the insert reports success.
        if (addResult) {
            Intent intent = new Intent(this, BasketAC.class);
            startActivity(intent);
        }
    }

    // setting toolbar
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }
        toolbar.findViewById(R.id.btnCart).setOnClickListener(this);
    }

    // Show color picker when the product has more than one variant
    private void updateColorPicker() {
        // The color row is shown only for more than one variant. A single variant hides it and
        // builds no adapter.
        if (products.size() > 1) {
            findViewById(R.id.viewProductColors).setVisibility(View.VISIBLE);
            bindColorList();
        } else {
            findViewById(R.id.viewProductColors).setVisibility(View.GONE);
        }
    }

    private void bindColorList() {
        // A new adapter is made on each call with the current selectedIndex, so the highlighted
        // color follows the selection.
        ColorAdapter colorAdapter = new ColorAdapter(this, products, selectedIndex);
        colorAdapter.setOnColorSelectedListener(this);
        colorRecycler.setAdapter(colorAdapter);
    }

    private void startInstallment() {
        ProductItem item = products.get(selectedIndex);
        OrderAddressDao dao = new OrderAddressDao();
        // The "tb_order" table is emptied first, so the installment order holds only this item.
        // The clearing happens even when the variant is out of stock.
        dao.deleteAllItems("tb_order");
        if (outOfStock) {
            AppUtils.showToast(AppUtils.getStringResource(R.string.out_of_stock_alert));
        } else {
            // Same insert as addToCart, quantity 1. The installment screen opens only if the
            // insert succeeds.
            boolean result = new OrderAddressDao().addOrder(productId, item.itemCode, item.name, item.color,
                    item.imageUrl, item.listPrice, item.sellPrice, 1, item.weight, item.status);
            if (result) {
                Intent intent = new Intent(this, InstalmentAgreementActivity.class);
                startActivity(intent);
            }
        }

    }

    private void initViews() {
        descWebView = (WebView) findViewById(R.id.webView);
        imageSlider = (SliderLayout) findViewById(R.id.sliderLayout);
        cartCountView = (TextView) findViewById(R.id.textOrderCount);
        productNameView = (TextView) findViewById(R.id.textProductName);
        percentDiscountView = (TextView) findViewById(R.id.textPercentDiscount);
        listPriceView = (TextView) findViewById(R.id.textListPrice);
        sellPriceView = (TextView) findViewById(R.id.textSellPrice);
        stockStatusView = (TextView) findViewById(R.id.textStockStatus);
        promotionStatusView = (TextView) findViewById(R.id.textPromotionStatus);
        stockInfoView = (TextView) findViewById(R.id.textStockInformation);
        shippingStatusView = (TextView) findViewById(R.id.textShippingStatus);

        addCartButton = (TextView) findViewById(R.id.btnAddCart);
        addCartButton.setOnClickListener(this);
        cartCountView.setOnClickListener(this);

        installmentButton = (TextView) findViewById(R.id.btnInstallment);
        installmentButton.setOnClickListener(this);

        colorRecycler = (RecyclerView) findViewById(R.id.productColorRecyclerView);
        // The color list scrolls horizontally, with a small spacing decoration between items.
        LinearLayoutManager ln = new LinearLayoutManager(this);
        ln.setOrientation(LinearLayoutManager.HORIZONTAL);
        float dimension = getResources().getDimension(R.dimen.grid_spacing_x_small);
        colorRecycler.addItemDecoration(new SpacingItemDecoration((int) dimension));
        colorRecycler.setLayoutManager(ln);
    }

    @Override
    public void onIndex(int index) {
        // Tapping the color already selected does nothing, which avoids a rebind and another
        // history upload.
        if (index != selectedIndex) {// Select color for product
            selectedIndex = index;
            bindProduct(products.get(index));
            bindColorList();
        }
    }

    @Override
    public void onBackPressed() {
        // The web view is destroyed and the field nulled, so loadDescription and onResume skip it
        // when the load or resume comes late.
        if (descWebView != null) {
            descWebView.clearHistory();
            descWebView.destroy();
            descWebView = null;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCart:
                startActivity(new Intent(this, BasketAC.class));
                break;
            case R.id.btnAddCart:
                // The stock check for adding to cart is done here; for installment it is done
                // inside startInstallment.
                if (outOfStock) {
                    AppUtils.showToast(AppUtils.getStringResource(R.string.out_of_stock_alert));
                } else {
                    addToCart();
                }
                break;
            case R.id.btnInstallment:
                startInstallment();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_product_detail);
        initViews();
        setupToolbar();
        // When offline, the screen shows a toast and closes before reading the intent, so
        // productId stays null.
        if (!NetworkUtils.isNetworkAvailable()) {
            AppUtils.showToastFromResource(R.string.check_your_connection);
            onBackPressed();
            return;
        }
        if (getIntent() != null) {
            productId = getIntent().getStringExtra(IntentExtras.getExtraProductId());
            loadProduct(productId);
        }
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
    protected void onResume() {
        super.onResume();
        // The cart badge is refreshed on every resume, so it reflects orders added here or on the
        // basket screen. A count of 0 or less hides it.
        int totalOrder = new OrderAddressDao().getOrderCount();
        if (totalOrder > 0) {
            cartCountView.setVisibility(View.VISIBLE);
            cartCountView.setText(String.valueOf(totalOrder));
        } else {
            cartCountView.setVisibility(View.GONE);
        }
        // Resumes the web view only when it has not already been destroyed by a back press.
        if (descWebView != null) {
            descWebView.onResume();
        }
    }

}
