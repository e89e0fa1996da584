/*
 * Shows a grid of products for one category, fetched with a set of filter values (category, page,
 * sort, price range, brand, promotion, keyword) that live in fields of this activity. onCreate
 * reads the category and brand from the intent and starts two requests: one for products and one
 * for the sub-categories that feed the category filter. loadProducts swaps in a loading adapter,
 * and the loader's callback stores the price bounds and hands the list to showProducts. The price
 * and category dialogs change the filter fields, reset page and sort, and reload. The adapter on
 * the recycler also marks the screen's state: if it is still the loading one on resume, no answer
 * arrived.
 */
package com.renvovia.tohome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.ConnectionAdapter;
import com.renvovia.tohome.adapter.NoContentAdapter;
import com.renvovia.tohome.adapter.PagedProductAdapter;
import com.renvovia.tohome.adapter.PreLoaderAdapter;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.p.DeliveryCallback;
import com.renvovia.tohome.p.RectCallback;
import com.renvovia.tohome.product.Category;
import com.renvovia.tohome.product.ProductItem;
import com.renvovia.tohome.service.CatalogFilterLoader;
import com.renvovia.tohome.service.SubCategoryLoader;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.IntentExtras;
import com.renvovia.tohome.util.NetworkUtils;
import com.renvovia.tohome.util.SpacingItemDecoration;
import com.renvovia.tohome.view.CategoryFilterDialog;
import com.renvovia.tohome.view.PriceFilterDialog;

import java.util.List;

/**
 * This activity use for show list product category
 */
public class ProductAC extends AppCompatActivity implements View.OnClickListener {

    /**
     * Current category filter. It is changed by the category dialog and restored from
     * rootCategoryId when the "all" entry is picked.
     */
    private String categoryId;
    private String rootCategoryId;
    /**
     * These filter values go to both CatalogFilterLoader and PagedProductAdapter. Every refresh
     * and filter change puts pageNo and sortType back to 1, and nothing here sets sortType to
     * anything else.
     */
    private int pageNo = 1;
    private int sortType = 1;
    private int minPrice = 0;
    /**
     * The 300000 default equals maxPriceBound and the value the category filter resets to, so "no
     * price filter" means the full 0 to 300000 range.
     */
    private int maxPrice = 300000;
    private String brandId = "";
    private String promotionId = "";
    private String keyword = "";
    private RecyclerView productRecycler;
    private SwipeRefreshLayout swipeRefresh;
    private CatalogFilterLoader productLoader;
    /**
     * Price limits reported by the last product response. They are offered to the price dialog as
     * its range, while minPrice/maxPrice are the values the user chose inside it.
     */
    private int minPriceBound = 0;
    private int maxPriceBound = 300000;
    private TextView cartCountView;
    /**
     * Stays null until SubCategoryLoader answers, and stays null for good if there is no category
     * id; showCategoryFilter checks for this.
     */
    private List<Category> categories;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // btnCart is registered in setupToolbar; the two filter labels are registered in
        // initViews.
        switch (v.getId()) {
            case R.id.textPriceFilter:
                showPriceFilter();
                break;
            case R.id.textBrandFilter:
                showCategoryFilter();
                break;
            case R.id.btnCart:
                openCart();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_product);

        // Views must be bound before loadProducts runs, because it reads swipeRefresh and
        // productRecycler straight away.
        setupToolbar();
        initViews();

        categoryId = getIntent().getStringExtra("extra_category_id");
        // When the extra is missing this replaces the "" default with null, and that value is
        // passed on to the loader unchanged.
        brandId = getIntent().getStringExtra("extra_pfdid1");
        // Keeps the category the screen was opened with, so choosing "all" in the category dialog
        // can return to it.
        rootCategoryId = categoryId;
        AppUtils.setSoftInputAlwaysHidden(this);
        loadProducts(categoryId);
        loadCategories(categoryId);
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
    protected void onPause() {
        // cancelProductLoad always leaves productLoader null, so after a pause onResume can decide
        // whether to reload by looking at the adapter alone.
        cancelProductLoad();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume so the badge reflects items added on other screens. A count of 0
        // or less hides the badge.
        int totalOrder = new OrderAddressDao().getOrderCount();
        if (totalOrder > 0) {
            cartCountView.setVisibility(View.VISIBLE);
            cartCountView.setText(String.valueOf(totalOrder));
        } else {
            cartCountView.setVisibility(View.GONE);
        }
        // A product request that onPause cancelled before it answered starts again.
        if (productLoader == null && productRecycler.getAdapter() instanceof PreLoaderAdapter) loadProducts(categoryId);
    }

    // Initial view
    private void initViews() {
        productRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        productRecycler.addItemDecoration(new SpacingItemDecoration(AppUtils.getDimensionPixels(R.dimen.grid_spacing_xx_small)));
        cartCountView = (TextView) findViewById(R.id.textOrderCount);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh keeps every current filter and only goes back to the first
                // page.
                pageNo = 1;
                loadProducts(categoryId);
            }
        });
        findViewById(R.id.textPriceFilter).setOnClickListener(this);
        findViewById(R.id.textBrandFilter).setOnClickListener(this);
    }

    private void loadCategories(String categoryId) {
        // Without a category id no sub-category request is made, and the category filter then
        // shows a toast instead of a dialog.
        if (categoryId == null || categoryId.isEmpty()) return;
        SubCategoryLoader loader = new SubCategoryLoader(categoryId);
        loader.setListener(new SubCategoryLoader.SubCategoryListener() {
            @Override
            public void onCategoriesLoaded(List<Category> categories) {
                ProductAC.this.categories = categories;
            }
        });
        loader.start();
    }

    private void showProducts(final List<ProductItem> products) {
        // Verify if have product
        if (products == null || products.size() <= 0) {
            showEmptyState();
            return;
        }
        // The column count comes from resources, so it can differ by screen configuration.
        final int column = AppUtils.getIntegerResource(R.integer.best_seller_item_column);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, column);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The position equal to products.size() is one past the last product, and it takes
                // the full row; every product takes one column. For example, with 2 columns and 10
                // products, positions 0 to 9 are single cells and position 10 spans 2.
                return position == products.size() ? column : 1;
            }
        });
        productRecycler.setLayoutManager(gridLayoutManager);
        // The adapter receives the whole filter set and the current page together with the first
        // results.
        PagedProductAdapter adapter = new PagedProductAdapter(products, categoryId, pageNo, sortType, brandId, promotionId,
                keyword, minPrice, maxPrice);
        adapter.setOnItemClickListener(new PagedProductAdapter.PagedProductClickListener() {
            @Override
            public void onItemClick(ProductItem item, int pos, View itemView) {
                openProductDetail(item.id);
            }
        });
        productRecycler.setAdapter(adapter);
    }

    // Load product from web
    private void loadProducts(String categoryId) {
        // Any earlier request is dropped first, so a response for old filters cannot replace the
        // list for the new ones.
        cancelProductLoad();
        // When offline, the connection adapter is shown and productLoader stays null. A later
        // onResume then does not retry, because the adapter is no longer the loading one.
        if (!NetworkUtils.isNetworkAvailable()) {
            swipeRefresh.setRefreshing(false);
            showErrorState();
            return;
        }
        // The swipe spinner is dismissed because the loading adapter shows progress in its place.
        if (swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
        showLoadingState();
        productLoader = new CatalogFilterLoader(categoryId, pageNo, sortType, minPrice, maxPrice,
                brandId, promotionId, keyword);
        productLoader.setListener(new CatalogFilterLoader.FilterListener() {
            @Override
            public void onProductsLoaded(List<ProductItem> products, int minPrice, int maxPrice) {
                // The callback's minPrice/maxPrice parameters hide the fields of the same name.
                // They go into the bounds only, not into the user's chosen range.
                minPriceBound = minPrice;
                maxPriceBound = maxPrice;
                showProducts(products);
            }
        });
        productLoader.start();
    }

    // Open detail product
    private void openProductDetail(String id) {
        Intent i = new Intent(this, ProductDetailAC.class);
        i.putExtra(IntentExtras.getExtraProductId(), id);
        startActivity(i);
    }

    /**
     * pop up set price filter
     */
    private void showPriceFilter() {
        // The dialog gets the server's bounds as limits and the current choice as its starting
        // values.
        PriceFilterDialog dialog = new PriceFilterDialog(this, minPriceBound, maxPriceBound,
                minPrice, maxPrice);
        dialog.setListener(new RectCallback() {
            @Override
            public void onBounds(int left, int top, final int first, final int second) {
                // Only first and second are used, as the new minimum and maximum; left and top are
                // ignored. The label then reads "<min>-<max>" using the app's number format.
                minPrice = first;
                maxPrice = second;
                pageNo = 1;
                sortType = 1;
                TextView textPriceFilter = (TextView) findViewById(R.id.textPriceFilter);
                textPriceFilter.setText(AppUtils.formatWholeNumber(first) + "-" + AppUtils.formatWholeNumber(second));
                loadProducts(categoryId);
            }
        });
        dialog.show();
    }

    /**
     * pop up set category filter
     */
    private void showCategoryFilter() {
        // The list is filled by loadCategories. A null or empty list shows a toast and opens no
        // dialog.
        if (categories == null || categories.size() == 0) {
            AppUtils.showToast(AppUtils.getStringResource(R.string.not_have_type_filter));
            return;
        }
        CategoryFilterDialog categoryFilterDialog = new CategoryFilterDialog(this, categories, categoryId);
        categoryFilterDialog.setListener(new DeliveryCallback() {
            @Override
            public void onDelivery(Category item) {
                // The "all" entry is recognised by comparing its display name with the string
                // resource, not by id. It restores the root category and clears the brand.
                if (item.name.equals(AppUtils.getStringResource(R.string.all))) {
                    categoryId = rootCategoryId;
                    brandId = "";
                } else {
                    // Any other entry sets both the category and the brand from the picked item.
                    categoryId = item.id;
                    brandId = item.pfdId1;
                }
                Log.e("TAG", "Category name : " + item.name);
                pageNo = 1;
                sortType = 1;
                // Changing category resets the price range to the screen's starting 0 to 300000
                // until the next response supplies real bounds.
                minPriceBound = 0;
                maxPriceBound = 300000;
                // The chosen range is set to the full default bounds, so the next request carries
                // no price restriction.
                minPrice = minPriceBound;
                maxPrice = maxPriceBound;
                TextView textBrand = (TextView) findViewById(R.id.textBrandFilter);
                textBrand.setText(item.name);
                TextView textPrice = (TextView) findViewById(R.id.textPriceFilter);
                // The price label returns to its default text, matching the range that was just
                // cleared.
                textPrice.setText(AppUtils.getStringResource(R.string.price_length));
                loadProducts(categoryId);
            }
        });
        categoryFilterDialog.show();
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
        // The cart button lives inside the toolbar layout, so it is looked up from the toolbar.
        toolbar.findViewById(R.id.btnCart).setOnClickListener(this);
    }

    /**
     * The three state helpers each put a linear layout and a single-purpose adapter on the same
     * recycler, replacing the product grid. The loading one is what onResume checks for.
     */
    private void showEmptyState() {
        productRecycler.setLayoutManager(new LinearLayoutManager(this));
        productRecycler.setAdapter(new NoContentAdapter());
    }

    private void showErrorState() {
        productRecycler.setLayoutManager(new LinearLayoutManager(this));
        productRecycler.setAdapter(new ConnectionAdapter());
    }

    private void showLoadingState() {
        productRecycler.setLayoutManager(new LinearLayoutManager(this));
        productRecycler.setAdapter(new PreLoaderAdapter());
    }

    private void openCart() {
        Intent i = new Intent(this, BasketAC.class);
        startActivity(i);
    }

    /**
     * Safe to call repeatedly: it cancels the request only when one is held, then drops the
     * reference.
     */
    private void cancelProductLoad() {
        if (productLoader != null) {
            productLoader.cancelRunning();
            productLoader = null;
        }
    }

}
