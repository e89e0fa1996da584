/*
 * Runs the search screen, which shows either a grid of categories or a grid of products in one
 * RecyclerView. Each state (loading, empty, offline, categories, products) swaps in its own layout
 * manager and adapter. Every edit in the search field starts a keyword search through
 * SearchLoader, and tapping a category starts a CatalogFilterLoader request for that category.
 * Both search tasks are kept in fields so cancelRequests can stop them before a new search and on
 * pause. onResume restarts a search whose loading rows are still showing. Loaded categories are
 * cached so the grid can be shown again later.
 */
package com.renvovia.tohome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.ConnectionAdapter;
import com.renvovia.tohome.adapter.NoContentAdapter;
import com.renvovia.tohome.adapter.PreLoaderAdapter;
import com.renvovia.tohome.adapter.ProductAdapter;
import com.renvovia.tohome.p.SelectionCallback;
import com.renvovia.tohome.category.CategoryAdapter2;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.product.Category;
import com.renvovia.tohome.product.ProductItem;
import com.renvovia.tohome.service.CatalogFilterLoader;
import com.renvovia.tohome.service.CategoryLoader;
import com.renvovia.tohome.service.SearchLoader;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.IntentExtras;
import com.renvovia.tohome.util.NetworkUtils;
import com.renvovia.tohome.util.SpacingItemDecoration;

import java.util.List;

public class SearchAC extends AppCompatActivity implements View.OnClickListener {

    private EditText searchInput;
    private RecyclerView recyclerView;
    /**
     * Kept so cancelRequests can stop them. cancelRequests also sets both back to null, and
     * onResume reads two nulls as "no search pending".
     */
    private CatalogFilterLoader productSearchTask;
    private SearchLoader keywordSearchTask;
    /**
     * Starts empty. The text watcher keeps it equal to the search field, and an empty value means
     * the category grid is wanted.
     */
    private String keyword = "";
    private TextView orderCountView;
    /**
     * Filled by the CategoryLoader answer and stays null until then. showCategories draws only
     * from this cache.
     */
    private List<Category> categories;
    /**
     * Set to true when a category is tapped and cleared when the category grid is drawn again.
     * onBackPressed and onResume decide by it.
     */
    private boolean showingSearchResults;
    /** The category whose products were last asked for, so a search cancelled by onPause can start again. */
    private String searchedCategoryId;

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Added only once here because decorations build up with each addItemDecoration call, and
        // this one stays through every adapter and layout manager swap below.
        recyclerView.addItemDecoration(new SpacingItemDecoration(AppUtils.getDimensionPixels(R.dimen.grid_spacing_xx_small)));

        orderCountView = (TextView) findViewById(R.id.textOrderCount);
        searchInput = (EditText) findViewById(R.id.textSearch);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs for every change, including setText calls made by this class. So
                // setText in onCreate and onBackPressed also ends up in filterByKeyword.
                keyword = s.toString();
                filterByKeyword(keyword);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Records the category for a restart in onResume, stops any running search, shows the loading
     * rows and starts the category request. The price range in the answer is ignored here, and
     * only the product list is drawn.
     */
    private void searchProducts(String categoryId) {
        searchedCategoryId = categoryId;
        cancelRequests();
        showLoading();
        showLoading();

        // A new loader is built for each request because cancelRequests drops the old one.
        productSearchTask = new CatalogFilterLoader(categoryId);
        productSearchTask.setListener(new CatalogFilterLoader.FilterListener() {
            @Override
            public void onProductsLoaded(List<ProductItem> data, int minPrice, int maxPrice) {
                showProducts(data);
            }
        });
        productSearchTask.start();
    }

    /**
     * A null or empty list shows the no-content row instead of an empty grid. Each call builds a
     * new adapter, and tapping a product opens its detail screen by id.
     */
    private void showProducts(List<ProductItem> products) {
        if (products == null || products.size() <= 0) {
            showEmptyState();
            return;
        }

        // The column count comes from an integer resource, so it can differ between screen
        // configurations.
        int columnSize = AppUtils.getIntegerResource(R.integer.best_seller_item_column);

        GridLayoutManager gridlayoutManager = new GridLayoutManager(this, columnSize);
        recyclerView.setLayoutManager(gridlayoutManager);

        ProductAdapter adapter = new ProductAdapter(products);
        adapter.setListener(new ProductAdapter.ProductClickListener() {
            @Override
            public void onItemClick(ProductItem item, int position, View v) {
                openProductDetail(item.id);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * An empty keyword returns to the cached categories with no request. If the categories have
     * not loaded yet (the screen opened with a keyword), they are loaded.
     */
    private void filterByKeyword(final String keyword) {
        // Each keystroke cancels the previous search before starting its own. For example, typing
        // "tea" starts searches for "t", "te" and "tea", and the first two are cancelled in turn.
        cancelRequests();
        if (keyword.isEmpty()) {
            if (categories == null) loadCategories(); else showCategories();
            return;
        }

        showLoading();

        keywordSearchTask = new SearchLoader(keyword);
        keywordSearchTask.setListener(new SearchLoader.SearchListener() {
            @Override
            public void onProductsLoaded(List<ProductItem> data) {
                showProducts(data);
            }
        });
        keywordSearchTask.start();
    }

    private void openProductDetail(String productId) {
        Intent intent = new Intent(this, ProductDetailAC.class);
        // The product id goes under the key that IntentExtras supplies, which the detail screen
        // reads.
        intent.putExtra(IntentExtras.getExtraProductId(), productId);
        startActivity(intent);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }

        // The cart button sits inside the toolbar and is routed through onClick.
        toolbar.findViewById(R.id.btnCart).setOnClickListener(this);
    }

    /**
     * Without a network connection, the connection row is shown and nothing is requested, and
     * there is no retry from here. This loader is not kept in a field, so cancelRequests does not
     * stop it.
     */
    private void loadCategories() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showOfflineState();
            return;
        }

        showLoading();

        CategoryLoader categoryLoader = new CategoryLoader();
        categoryLoader.setListener(new CategoryLoader.CategoryListener() {
            @Override
            public void onCategoriesLoaded(List<Category> categories) {
                // The result is cached even when it is null or empty. showCategories then shows
                // the empty state.
                SearchAC.this.categories = categories;
                showCategories();
            }
        });
        categoryLoader.start();
    }

    private void showCategories() {
        if (categories == null || categories.size() <= 0) {
            showEmptyState();
            return;
        }

        // Cleared only when there are categories to draw. An empty or missing list returns above
        // and leaves the flag as it was.
        showingSearchResults = false;
        int columnSize = AppUtils.getIntegerResource(R.integer.category_item_column_display);

        GridLayoutManager gridlayoutManager = new GridLayoutManager(this, columnSize);
        recyclerView.setLayoutManager(gridlayoutManager);

        CategoryAdapter2 adapter = new CategoryAdapter2(this, categories);
        adapter.setItemClickListener(new SelectionCallback() {
            @Override
            public void onSelected(Category category, int position) {
                // Set before the search starts, so back and a resume while products load are
                // treated as category results.
                showingSearchResults = true;
                searchProducts(category.id);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void showEmptyState() {
        // The three status views use a single-row linear layout. onResume checks for
        // PreLoaderAdapter to find a search that never got its answer.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new NoContentAdapter());
    }

    private void showOfflineState() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ConnectionAdapter());
    }

    private void showLoading() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PreLoaderAdapter());
    }

    private void openBasket() {
        startActivity(new Intent(this, BasketAC.class));
    }

    /**
     * Stops both kinds of search, but not a CategoryLoader that is still running.
     */
    private void cancelRequests() {
        if (productSearchTask != null) {
            productSearchTask.cancelRunning();
            productSearchTask = null;
        }

        if (keywordSearchTask != null) {
            keywordSearchTask.cancelRunning();
            keywordSearchTask = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving category results returns to the category grid first
        if (showingSearchResults) {
            // Clearing the field fires the text watcher, so filterByKeyword("") cancels any search
            // and shows (or loads) the categories before showCategories draws them again.
            searchInput.setText("");
            showCategories();
            showingSearchResults = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCart) {
            // The cart button is the only view routed here.
            openBasket();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search);
        setupToolbar();
        initViews();

        AppUtils.setSoftInputAlwaysHidden(this);

        if (getIntent().getExtras() != null) {
            // Another screen can open this one with a keyword under the "KEYWORD" extra. If the
            // extra is absent, the default is empty.
            keyword = getIntent().getExtras().getString("KEYWORD", "");
        }

        if (keyword != null && !keyword.isEmpty()) {
            // setText then fires the text watcher, so the search runs a second time for the same
            // keyword and the first request is cancelled. setSelection puts the cursor after the
            // text.
            filterByKeyword(keyword);
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
        } else {
            loadCategories();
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
    protected void onPause() {
        cancelRequests();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read from the local database on every resume, so the badge shows changes made on other
        // screens. A count of zero hides it.
        int items = new OrderAddressDao().getOrderCount();
        if (items > 0) {
            orderCountView.setVisibility(View.VISIBLE);
            orderCountView.setText(String.valueOf(items));
        } else {
            orderCountView.setVisibility(View.GONE);
        }
        // A search that onPause cancelled before it answered starts again.
        if (recyclerView.getAdapter() instanceof PreLoaderAdapter && productSearchTask == null && keywordSearchTask == null) {
            // A keyword takes priority, so a category search is restarted only when the field is
            // empty.
            if (!keyword.isEmpty()) {
                filterByKeyword(keyword);
            } else if (showingSearchResults) {
                searchProducts(searchedCategoryId);
            }
        }
    }
}
