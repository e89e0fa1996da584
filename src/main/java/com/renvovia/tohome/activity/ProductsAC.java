/*
 * Shows a list of products of one type, fetched from the network, in a grid with a full-width row
 * after the last product, and opens a detail screen when a product is tapped. onCreate builds the
 * toolbar and list, reads the optional type and paging id from the launching intent, then calls
 * loadProducts. Pull-to-refresh and onRestart call loadProducts too. loadProducts keeps at most
 * one ProductLoader in productLoader and cancels any earlier one. Its callback stores the result
 * in products and hands it to showProducts, which picks an empty-content adapter or a product
 * adapter with its grid layout. onStop cancels any running loader.
 */
package com.renvovia.tohome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.CursorProductAdapter;
import com.renvovia.tohome.adapter.NoContentAdapter;
import com.renvovia.tohome.adapter.PreLoaderAdapter;
import com.renvovia.tohome.product.ProductItem;
import com.renvovia.tohome.service.ProductLoader;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.IntentExtras;
import com.renvovia.tohome.util.NetworkUtils;
import com.renvovia.tohome.util.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ProductsAC extends AppCompatActivity {

	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;

	/**
	 * Last page of products received. It stays null until the first load answers, and each answer
	 * replaces it whole.
	 */
	private List<ProductItem> products;

	/**
	 * The one request in flight, or null. It is kept so a new load or onStop can cancel it.
	 */
	private ProductLoader productLoader = null;

	/**
	 * Product type sent with every request. It is 0 unless the intent carries the type extra.
	 */
	private int productType = 0;
	private String lastProductId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_recyclerview_refresh_title_with_tollbar);

		setupToolbar();

		// Views must exist before loadProducts runs, since it reads swipeRefreshLayout and
		// recyclerView straight away.
		setupViews();

		// Extras are read before the first load so the requested type goes into the first
		// ProductLoader.
		readIntentExtras();

		loadProducts();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// A missing extra leaves its field at the default: a null id or type 0.
		if (intent.getExtras() != null) {

			String lastProductIdExtra = "key_last_product_id";
			String productTypeExtra = "key_product_type";
			// A failure while reading the extras is only printed, and the defaults stay.
			try {
				if (intent.getExtras().containsKey(lastProductIdExtra)) {
					lastProductId = intent.getExtras().getString(lastProductIdExtra, null);
				}

				if (intent.getExtras().containsKey(productTypeExtra)) {
					productType = intent.getExtras().getInt(productTypeExtra, 0);
				}

			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);

			actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
		}
	}

	private void setupViews() {

		// The same spacing pads the list edges and separates items. With clip-to-padding off, rows
		// scroll through the padded edge instead of being cut at it.
		int spacing = AppUtils.getDimensionPixels(R.dimen.grid_spacing_xx_small);

		recyclerView = findViewById(R.id.recyclerView);

		recyclerView.setClipToPadding(false);
		recyclerView.setPadding(spacing, spacing, spacing, spacing);
		recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));

		swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeColors(AppUtils.getColor(R.color.colorPrimary));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadProducts();
            }
        });
	}

	private void loadProducts() {
		if (NetworkUtils.isNetworkAvailable()) {
			// The earlier loader is cancelled before it is replaced, so only the newest one is
			// held and onStop cancels the right one.
			if (productLoader != null) {
				productLoader.cancelTask();
				productLoader = null;
			}

			// The indicator is turned on here because onCreate and onRestart also call this
			// method, and there no pull gesture has started it.
			if (!swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.setRefreshing(true);
			}

			// The paging id and the current list are reset before each load, so every load starts
			// again from the first page. The list shown stays with its adapter until the new one
			// replaces it.
			lastProductId = null;
			if (products != null) {
				products = new ArrayList<>();
			}

			productLoader = new ProductLoader(productType, lastProductId);
			productLoader.setListener(new ProductLoader.ProductListener() {
				@Override
				public void onProductsLoaded(List<ProductItem> data) {
					// The indicator goes off before the list is rebuilt. data may be null or
					// empty, and showProducts handles both.
					if (swipeRefreshLayout.isRefreshing()) {
						swipeRefreshLayout.setRefreshing(false);
					}
					products = data;
					showProducts();
				}
			});

			productLoader.start();
		} else {
			// With no network, a linear list with the preloader adapter is shown and no request is
			// started; a pull-to-refresh's indicator stops.
			swipeRefreshLayout.setRefreshing(false);
			recyclerView.setLayoutManager(new LinearLayoutManager(this));
			recyclerView.setAdapter(new PreLoaderAdapter());
		}
	}

	private void showProducts() {
		// A null list and an empty list both lead to the single no-content row.
		if (products == null || products.size() == 0) {
			recyclerView.setLayoutManager(new LinearLayoutManager(this));
			recyclerView.setAdapter(new NoContentAdapter());
		} else {
			final CursorProductAdapter adapter = new CursorProductAdapter(products);
			// The type and the last product's id go into the adapter's paging state. With ten
			// products, the tenth one's id is passed.
			adapter.setPagingState(true, productType, products.get(products.size() - 1).id);

			// The column count comes from an integer resource, and the span lookup below reads it
			// back through getSpanCount.
			final GridLayoutManager layoutManager = new GridLayoutManager(this, AppUtils.getIntegerResource(R.integer.home_fragment_item_column));
			layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				// positions within the product list take one column, anything past it spans the row
				@Override
				public int getSpanSize(int position) {
					// With 10 products, positions 0 through 9 take one column and the load-more row
					// at 10 takes the whole row.
					if (products.size() > position) {
						return 1;
					}
					return layoutManager.getSpanCount();
				}
			});

			adapter.setOnItemClickListener(new CursorProductAdapter.ProductClickListener() {
				@Override
				public void onItemClick(ProductItem item, int position, View v) {
					Intent intent = new Intent(ProductsAC.this, ProductDetailAC.class);
					// Only the product id travels to the detail screen.
					intent.putExtra(IntentExtras.getExtraProductId(), item.id);
					startActivity(intent);
				}
			});

			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setAdapter(adapter);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A load that onStop cancelled before it answered still shows its indicator: it starts again.
		if (swipeRefreshLayout.isRefreshing()) {
			loadProducts();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Cancelling here keeps a load from answering into a stopped screen. The refresh indicator
		// is left as it was, which is what onRestart checks.
		if (productLoader != null) {
			productLoader.cancelTask();
			productLoader = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the toolbar's up arrow is handled here, and it acts like the back button.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
