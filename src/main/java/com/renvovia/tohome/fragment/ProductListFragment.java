/*
 * Shows one product page, chosen by the page_name argument, as a grid that opens product details
 * on tap. onViewCreated reads the page name and calls loadProducts, which cancels any running
 * ProductListService, starts a new one and passes its result to showProducts. Swipe refresh and
 * the no-connection retry both call loadProducts again. Clearance pages get extra handling: the
 * service is built with page 1, the adapter gets a filter with a page number and a wider trailing
 * item, and pull-to-refresh resets that page counter. Any running service is cancelled when the
 * fragment is destroyed.
 */
package com.renvovia.tohome.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvovia.tohome.ProductTypes;
import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.ProductDetailAC;
import com.renvovia.tohome.adapter.ConnectionAdapter;
import com.renvovia.tohome.adapter.NoContentAdapter;
import com.renvovia.tohome.adapter.ProductAdapter;
import com.renvovia.tohome.product.ProductItem;
import com.renvovia.tohome.service.ProductListService;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.IntentExtras;
import com.renvovia.tohome.util.NetworkUtils;
import com.renvovia.tohome.util.SpacingItemDecoration;

import java.util.List;

public class ProductListFragment extends Fragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Kept so that a newer load or onDestroy can cancel the request still running.
     */
    private ProductListService loader;
    /**
     * Default page when no arguments are set; onViewCreated replaces it from page_name.
     */
    private String pageName = ProductTypes.labelOf(ProductTypes.ProductCategory.BestSeller);
    /**
     * Page counter used only on clearance pages; showProducts increments it before passing it on,
     * so the first result passes 2.
     */
    private int pageNumber = 1;

    private void showProducts(final List<ProductItem> products) {
        // A null result is treated the same as an empty one.
        if (products == null || products.size() == 0) {
            showEmptyState();
        }
        else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),
                    AppUtils.getIntegerResource(R.integer.best_seller_item_column));
            ProductAdapter adapter = new ProductAdapter(products);

            if (pageName.equals(ProductTypes.labelOf(ProductTypes.ProductCategory.Clearance))) {
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The item after the last product spans two columns
                        if (position == products.size()) return 2;
                        else return 1;
                    }
                });

                // Pre-increment: after a refresh resets the counter to 1, this passes 2; a second
                // result without a reset, such as after a retry, passes 3.
                adapter.setFilter(true, pageName, ++pageNumber);
            }

            recyclerView.setLayoutManager(gridLayoutManager);
            adapter.setListener(new ProductAdapter.ProductClickListener() {
                @Override
                public void onItemClick(ProductItem item, int position, View view) {
                    Intent intent = new Intent(getActivity(), ProductDetailAC.class);
                    // Only the product id goes into the intent.
                    intent.putExtra(IntentExtras.getExtraProductId(), item.id);
                    getActivity().startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    public static ProductListFragment newInstance(String pageName) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        // The page name travels in the arguments so that onViewCreated can read it back.
        args.putString("page_name", pageName);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        // Init swipe refresh layout
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(AppUtils.getColor(R.color.colorPrimary));

        // Init recycler view
        int spacing = AppUtils.getDimensionPixels(R.dimen.grid_spacing_xx_small);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(spacing, spacing, spacing, spacing);
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                AppUtils.getIntegerResource(R.integer.best_seller_item_column)));
        refreshLayout.setOnRefreshListener(() -> {
            // Only clearance pages reset the page counter before reloading.
            if (pageName.equals(ProductTypes.labelOf(ProductTypes.ProductCategory.Clearance))) {
                pageNumber = 1;
            }
            loadProducts();
        });
    }

    private void stopRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void loadProducts() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoConnection();
            return;
        }

        // Turned on here so a load started without a pull also shows the spinner; the listener
        // turns it off again.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // The earlier service is cancelled before the field drops its reference, while it can
        // still be reached.
        if (loader != null) loader.cancelTask();
        loader = new ProductListService(pageName);

        // Clearance pages use the constructor that also takes a page, always 1 here, and the
        // instance built on the line above is discarded.
        if (pageName.equals(ProductTypes.labelOf(ProductTypes.ProductCategory.Clearance))) {
            loader = new ProductListService(pageName, 1);
        }

        loader.setListener(new ProductListService.ProductListListener() {
            @Override
            public void onProductsLoaded(List<ProductItem> items) {
                stopRefreshing();
                showProducts(items);
            }
        });

        loader.load();
    }

    private void showEmptyState() {
        // Stops the spinner even when detached; the no-content adapter is only set while a Context
        // is available.
        stopRefreshing();
        Context context = getContext();
        if (context != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new NoContentAdapter());
        }
    }

    private void showNoConnection() {
        stopRefreshing();
        Context context = getContext();
        if (context != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            ConnectionAdapter adapter = new ConnectionAdapter();
            // When the retry listener reports ready, this page loads again; otherwise a toast is
            // shown and this screen stays.
            adapter.setRetryListener(new ConnectionAdapter.RetryListener() {
                @Override
                public void onRetryResult(boolean ready) {
                    if (ready) {
                        loadProducts();
                    }
                    else AppUtils.showToastFromResource(R.string.check_your_connection);
                }
            });

            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_recyclerview_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // Without arguments, the best seller default set on the field is kept; getString also
        // falls back to it when page_name is absent.
        if (getArguments() != null) {
            pageName = getArguments().getString("page_name",
                    ProductTypes.labelOf(ProductTypes.ProductCategory.BestSeller));
        }

        // initViews must run before this, because loadProducts uses refreshLayout.
        loadProducts();
    }

    @Override
    public void onDestroy() {
        // Cancels any request still running when the fragment goes away.
        if (loader != null) loader.cancelTask();
        super.onDestroy();
    }
}
