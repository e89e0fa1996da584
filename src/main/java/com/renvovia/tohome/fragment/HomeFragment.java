/*
 * Builds the home screen as one mixed grid whose rows come from five loaders that run one after
 * another, each started from the previous one's callback. loadHome shows a preloader, bumps the
 * load counter and empties the shared products list. Categories and brands are appended first,
 * then showProducts installs the grid adapter over that list, and best sellers, special price and
 * new arrivals are appended after it. Every callback compares its captured round with loadRound
 * and stops the chain once a newer load has begun. No network leads to a retry screen, and an
 * empty list after brands leads to a no-content screen.
 */
package com.renvovia.tohome.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.ConnectionAdapter;
import com.renvovia.tohome.adapter.HomeAdapter;
import com.renvovia.tohome.adapter.NoContentAdapter;
import com.renvovia.tohome.adapter.PreLoaderAdapter;
import com.renvovia.tohome.product.Category;
import com.renvovia.tohome.product.Label;
import com.renvovia.tohome.product.ProductItem;
import com.renvovia.tohome.product.RequestBundle;
import com.renvovia.tohome.service.BestSellerService;
import com.renvovia.tohome.service.BrandLoader;
import com.renvovia.tohome.service.CategoryLoader;
import com.renvovia.tohome.service.ClearanceService;
import com.renvovia.tohome.service.NewArrivalLoader;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.NetworkUtils;
import com.renvovia.tohome.util.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created only in showProducts; any chain that reaches loadNewArrivals has passed through
     * showProducts, so the adapter is set by the time it is notified there.
     */
    private HomeAdapter adapter;
    /**
     * Rows of the home grid, appended in load order by the loader callbacks; one instance is kept,
     * emptied at the start of each load and handed to HomeAdapter in showProducts.
     */
    private List<RequestBundle> products;
    /** Counts the loads; a section that answers for an earlier load (refreshed since) is dropped. */
    private int loadRound;

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_recyclerview_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Views must exist first, because loadHome uses refreshLayout and recyclerView straight
        // away.
        loadHome();
    }

    /**
     * Reached only from the brands callback, so the list holds at most the category and brand rows
     * here; if both came back empty, the three product sections are never requested and the
     * no-content screen stays.
     */
    private void showProducts() {
        if (products.size() == 0) {
            showEmptyState();
        }
        else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            adapter = new HomeAdapter(getContext(), products);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 5 takes half a row, view type 7 the whole row
                    switch (adapter.getItemViewType(position)) {
                        case 5:
                            return 2;

                        case 7:
                            return 4;

                        // Every other view type takes one of the four columns, so four such items
                        // share a row.
                        default: return 1;
                    }
                }
            });

            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);
            // The grid is now showing, and the product sections loaded from here on are appended
            // to the same list.
            loadBestSellers();
        }
    }

    /**
     * Stops the spinner even when the fragment is detached; the no-content adapter is only set
     * while a Context is available.
     */
    private void showEmptyState() {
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
            // When the retry listener reports ready, the whole home load runs again; otherwise
            // only a toast is shown and this screen stays.
            adapter.setRetryListener(new ConnectionAdapter.RetryListener() {
                @Override
                public void onRetryResult(boolean ready) {
                    if (ready) {
                        loadHome();
                    }
                    else AppUtils.showToastFromResource(R.string.check_your_connection);
                }
            });

            recyclerView.setAdapter(adapter);
        }
    }

    // Initial views
    private void initViews(View view) {
        // Init swipe refresh layout
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(AppUtils.getColor(R.color.colorPrimary));

        // Init recycler view
        int spacing = AppUtils.getDimensionPixels(R.dimen.grid_spacing_xx_small);

        recyclerView = view.findViewById(R.id.recyclerView);
        // Padding of one spacing unit on every side, with clipping off so rows scroll through the
        // padding instead of being cut off at it.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(spacing, spacing, spacing, spacing);
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
        // Placeholder layout; loadHome swaps in a linear one for the preloader, and showProducts
        // the four-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                AppUtils.getIntegerResource(R.integer.best_seller_item_column)));
        // A pull restarts the full load, including a new round that drops any callbacks still
        // pending.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHome();
            }
        });
    }

    /**
     * Only changes the spinner when it is on; callers use this to end a pull-to-refresh.
     */
    private void stopRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Each section adds a header row, its items and its list tile, and only when it returned at
     * least one item. The next loader starts whether or not this one had results.
     */
    private void loadBestSellers() {
        // Captured before the request, so the callback can tell whether a refresh happened in the
        // meantime.
        final int round = loadRound;
        BestSellerService bestSellerService = new BestSellerService();
        bestSellerService.setListener(new BestSellerService.BestSellerListener() {
            @Override
            public void onProductsLoaded(List<ProductItem> items) {
                // A stale answer also ends the chain here, because the next loader is never
                // started for that round.
                if (round != loadRound) return;
                if (items != null && items.size() > 0) {
                    products.add(new RequestBundle(AppUtils.getStringResource(R.string.best_seller_product)));
                    for (ProductItem item: items) {
                        products.add(new RequestBundle(item));
                    }
                    addListTile(R.string.best_seller_product, items);
                }
                loadSpecialPrice();
            }
        });

        bestSellerService.load();
    }

    /**
     * The section's tile (type 14) under its title, which opens the whole list in ProductsAC; it
     * shows the section's first product image.
     */
    private void addListTile(int titleRes, List<ProductItem> items) {
        // Precondition: items is non-empty, since get(0) would throw otherwise; every caller
        // checks size() > 0 first.
        RequestBundle tile = new RequestBundle(AppUtils.getStringResource(titleRes));
        tile.type = 14;
        tile.imageUrl = items.get(0).imageUrl;
        products.add(tile);
    }

    private void loadBrands() {
        final int round = loadRound;
        BrandLoader brandLoader = new BrandLoader();
        brandLoader.setListener(new BrandLoader.BrandListener() {
            @Override
            public void onBrandsLoaded(List<Label> items) {
                if (round != loadRound) return;
                if (items != null && items.size() > 0) {
                    // A literal header title, not taken from resources like the product section
                    // titles.
                    products.add(new RequestBundle("แบรนด์สินค้า"));
                    for (Label label: items) {
                        products.add(new RequestBundle(label));
                    }
                }
                showProducts();
            }
        });

        brandLoader.start();
    }

    private void loadSpecialPrice() {
        final int round = loadRound;
        ClearanceService clearance = new ClearanceService();
        clearance.setListener(new ClearanceService.ClearanceListener() {
            @Override
            public void onProductsLoaded(List<ProductItem> items) {
                if (round != loadRound) return;
                if (items != null && items.size() > 0) {
                    products.add(new RequestBundle(AppUtils.getStringResource(R.string.special_price_product)));
                    for (ProductItem item: items) {
                        products.add(new RequestBundle(item));
                    }
                    addListTile(R.string.special_price_product, items);
                }
                loadNewArrivals();
            }
        });

        clearance.load();
    }

    // Loads the sections one after another: categories, brands, best sellers, special price, new arrivals
    private void loadHome() {
        // Checked before anything changes, so without a network the old rows stay in products and
        // only the screen is replaced.
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoConnection();
            return;
        }

        // The spinner is turned off right away, and the preloader rows below show progress
        // instead.
        stopRefreshing();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new PreLoaderAdapter());
        // The list is cleared in place rather than replaced, so a refresh starts again from the
        // first section; sections still coming for an earlier load are dropped.
        final int round = ++loadRound;
        if (products != null) {
            products.clear();
        }
        else products = new ArrayList<>();

        CategoryLoader categoryLoader = new CategoryLoader();
        categoryLoader.setListener(new CategoryLoader.CategoryListener() {
            @Override
            public void onCategoriesLoaded(List<Category> items) {
                if (round != loadRound) return;
                if (items != null && items.size() > 0) {
                    // Categories and brands get a header only, with no list tile like the product
                    // sections have.
                    products.add(new RequestBundle("หมวดหมู่สินค้า"));
                    for (Category category: items) {
                        products.add(new RequestBundle(category));
                    }
                }
                loadBrands();
            }
        });

        categoryLoader.start();
    }

    private void loadNewArrivals() {
        final int round = loadRound;
        NewArrivalLoader newArrivalLoader = new NewArrivalLoader();
        newArrivalLoader.setListener(new NewArrivalLoader.NewArrivalListener() {
            @Override
            public void onProductsLoaded(List<ProductItem> items) {
                if (round != loadRound) return;

                if (items != null && items.size() > 0) {
                    products.add(new RequestBundle(AppUtils.getStringResource(R.string.new_arrival_product)));

                    for (ProductItem item: items) {
                        products.add(new RequestBundle(item));
                    }
                    addListTile(R.string.new_arrival_product, items);
                }
                // This is the only notify in the chain; it redraws the grid with the best seller,
                // special price and new arrival rows appended since showProducts set the adapter.
                adapter.notifyDataSetChanged();
            }
        });

        newArrivalLoader.start();
    }
}
