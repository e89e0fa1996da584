/*
 * Lists the products of one promotion type, taken from the intent extras with "flashsale" as the
 * fallback, in a grid built by HomeAdapter. loadPromotions shows a loading adapter and starts
 * PromotionProductService, whose callback passes the results to showItems. onStop cancels a
 * request still in flight, and onRestart starts it again if the loading adapter is still in place.
 * onDestroy detaches the adapter from the recycler.
 */
package com.renvovia.tohome.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.HomeAdapter;
import com.renvovia.tohome.adapter.NoContentAdapter;
import com.renvovia.tohome.adapter.PreLoaderAdapter;
import com.renvovia.tohome.product.RequestBundle;
import com.renvovia.tohome.service.PromotionProductService;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.NetworkUtils;
import com.renvovia.tohome.util.SpacingItemDecoration;

import java.util.List;

/**
 * This activity use for show promotion product list
 */
public class ProductListAC extends AppCompatActivity {

    private RecyclerView productRecycler;
    /**
     * Held while a request may be running, and nulled whenever it is cancelled.
     */
    private PromotionProductService promotionLoader = null;
    private String promotionType = "flashsale";
    /**
     * Built from the first non-empty result; later calls to showItems reuse this same instance.
     */
    private HomeAdapter homeAdapter;

    private void showItems(final List<RequestBundle> products) {
        // An empty result shows the no-content adapter in a linear layout in place of the grid.
        if (products.size() == 0) {
            productRecycler.setLayoutManager(new LinearLayoutManager(this));
            productRecycler.setAdapter(new NoContentAdapter());
        } else {
            if (homeAdapter == null) {
                homeAdapter = new HomeAdapter(this, products);
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, AppUtils.getIntegerResource(R.integer.home_fragment_item_column));
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Items of type 5 take one column; every other type spans the full row. For
                    // example, with 2 columns, type-5 items sit two per row and any other item
                    // takes a whole row.
                    if (products.get(position).type == 5) {
                        return 1;
                    }
                    return AppUtils.getIntegerResource(R.integer.home_fragment_item_column);
                }
            });
            productRecycler.setLayoutManager(gridLayoutManager);
            productRecycler.setAdapter(homeAdapter);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }
    }

    private void loadPromotions() {
        // When offline, the method returns before touching the recycler, so no loading adapter is
        // set and onRestart will not retry.
        if (!NetworkUtils.isNetworkAvailable()) return;
        // Any earlier request is cancelled, so only one callback can reach showItems.
        if (promotionLoader != null) {
            promotionLoader.cancelTask();
            promotionLoader = null;
        }
        productRecycler.setLayoutManager(new LinearLayoutManager(this));
        productRecycler.setAdapter(new PreLoaderAdapter());
        // An empty promotion type replaces the loading adapter with the no-content one and sends
        // no request.
        if (promotionType != null && promotionType.length() != 0) {
            promotionLoader = new PromotionProductService(promotionType);
            promotionLoader.setListener(new PromotionProductService.PromotionProductListener() {
                @Override
                public void onPromotionProductsLoaded(List<RequestBundle> requests) {
                    showItems(requests);
                }
            });
            promotionLoader.load();
        } else {
            productRecycler.setAdapter(new NoContentAdapter());
        }
    }

    private void setupRecycler() {
        // The same size is used for the padding and the item spacing. With
        // setClipToPadding(false), items scroll through the padded edge.
        int padding = AppUtils.getDimensionPixels(R.dimen.grid_spacing_xx_small);
        productRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        productRecycler.setClipToPadding(false);
        productRecycler.setPadding(padding, padding, padding, padding);
        productRecycler.addItemDecoration(new SpacingItemDecoration(padding));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recyclerview_toolbar);
        setupToolbar();
        setupRecycler();
        if (getIntent().getExtras() != null) {
            // Falls back to "flashsale" when the extra (or any extra) is missing.
            promotionType = getIntent().getExtras().getString("promotion_type", "flashsale");
        }
        loadPromotions();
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
    protected void onRestart() {
        super.onRestart();
        // A load that onStop cancelled before it answered starts again.
        if (productRecycler.getAdapter() instanceof PreLoaderAdapter) loadPromotions();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping cancels a request still in flight; onRestart restarts it when the loading
        // adapter shows that no answer came.
        if(promotionLoader !=null){
            promotionLoader.cancelTask();
            promotionLoader = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter stops its countdown, which would otherwise hold this screen.
        productRecycler.setAdapter(null);
        super.onDestroy();
    }
}
