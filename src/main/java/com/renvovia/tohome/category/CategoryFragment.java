/*
 * Lists categories in a grid with pull-to-refresh. onViewCreated sets up the views and starts a
 * load. loadCategories checks the network first and shows a retry row when offline; otherwise a
 * CategoryLoader's callback stops the refresh spinner and shows the categories or an empty-state
 * row. The same RecyclerView serves all three states by swapping its layout manager and adapter.
 * Tapping a category starts CategoryAC with the tapped position as the "position" extra.
 */
package com.renvovia.tohome.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.ConnectionAdapter;
import com.renvovia.tohome.adapter.NoContentAdapter;
import com.renvovia.tohome.p.SelectionCallback;
import com.renvovia.tohome.product.Category;
import com.renvovia.tohome.service.CategoryLoader;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.NetworkUtils;
import com.renvovia.tohome.util.SpacingItemDecoration;

import java.util.List;

public class CategoryFragment extends Fragment implements SelectionCallback {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    /**
     * A non-empty list gets a grid; a null or empty one goes to the empty-state row.
     */
    private void showCategories(List<Category> categories) {
        if (categories != null && categories.size() > 0) {
            final FragmentActivity activity = getActivity();
            // Skipped when the fragment has no activity, since the loader's callback can arrive
            // after the screen is gone.
            if (activity != null) {
                // The column count comes from an integer resource, so it can differ by device
                // configuration.
                final int spanCount = AppUtils.getIntegerResource(R.integer.category_item_column_display);
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
                CategoryAdapter2 adapter = new CategoryAdapter2(activity, categories);
                adapter.setItemClickListener(this);
                recyclerView.setAdapter(adapter);
            }
        } else {
            showEmptyList();
        }
    }

    private void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(AppUtils.getColor(R.color.colorPrimary));
        // The same spacing serves as the list padding and as the gap between items; with
        // clipToPadding off, items scroll into the padding.
        final int spacing = AppUtils.getDimensionPixels(R.dimen.grid_spacing_xx_small);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(spacing, spacing, spacing, spacing);
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
            }
        });
    }

    private void stopRefreshing() {
        // Checked first so the call does nothing when no refresh is running.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void loadCategories() {
        boolean isConnected = NetworkUtils.isNetworkAvailable();
        // When offline no loader is started; the retry row takes over.
        if (!isConnected) {
            showConnectionError();
        } else {
            // Each load, including each pull-to-refresh, makes a new loader whose result comes
            // back through the listener.
            CategoryLoader categoryLoader = new CategoryLoader();
            categoryLoader.setListener(new CategoryLoader.CategoryListener() {
                @Override
                public void onCategoriesLoaded(List<Category> categories) {
                    stopRefreshing();
                    showCategories(categories);
                }
            });
            categoryLoader.start();
        }
    }

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    private void showEmptyList() {
        final Context context = getContext();
        // Without a context nothing is shown; otherwise a one-column list holds the no-content
        // row.
        if (context == null) {
            return;
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            NoContentAdapter adapter = new NoContentAdapter();
            recyclerView.setAdapter(adapter);
        }
    }

    private void showConnectionError() {
        // The spinner is stopped first so a pull-to-refresh made while offline does not keep
        // spinning.
        stopRefreshing();
        final Context context = getContext();
        if (context == null) {
            return;
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            ConnectionAdapter adapter = new ConnectionAdapter();
            adapter.setRetryListener(new ConnectionAdapter.RetryListener() {
                @Override
                public void onRetryResult(boolean isConnected) {
                    // A successful retry reloads from the start, so the network is checked again
                    // inside loadCategories.
                    if (isConnected) {
                        loadCategories();
                    } else {
                        AppUtils.showToastFromResource(R.string.check_your_connection);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the swipeRefreshLayout and recyclerView ids read in initViews.
        return inflater.inflate(R.layout.layout_recyclerview_refresh, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before loadCategories, because loading and its callbacks use both
        // views.
        initViews(view);
        loadCategories();
    }

    @Override
    public void onSelected(Category category, int clickPosition) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent showCategory = new Intent(activity, CategoryAC.class);
        // Only the clicked position goes into the Intent; the Category object itself is not
        // passed.
        showCategory.putExtra("position", clickPosition);
        activity.startActivity(showCategory);
    }
}
