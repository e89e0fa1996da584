/*
 * Shows a category list beside an item list for the selected category. The item list holds that
 * category's sub-categories, a title row with its name, and then its products, which arrive later
 * from a CatalogFilterLoader. Categories load once through CategoryLoader, and the starting
 * selection comes from the "position" extra. Selecting another category rebuilds the list adapter
 * and refills the shared items list in place. Only one product loader is kept at a time.
 */
package com.renvovia.tohome.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.p.SelectionCallback;
import com.renvovia.tohome.product.Category;
import com.renvovia.tohome.product.ProductItem;
import com.renvovia.tohome.product.RequestParams;
import com.renvovia.tohome.service.CatalogFilterLoader;
import com.renvovia.tohome.service.CategoryLoader;
import com.renvovia.tohome.util.NetworkUtils;
import com.renvovia.tohome.util.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CategoryAC extends AppCompatActivity implements SelectionCallback {
    private RecyclerView listRecyclerView;

    private RecyclerView itemRecyclerView;
    private List<Category> list;
    /**
     * An index into list. It must fall within the loaded categories, because showItems and
     * loadItems read list.get(selectedIndex).
     */
    private int selectedIndex;

    /**
     * Shared by reference with CategoryItemAdapter, so it is cleared and refilled, never replaced,
     * and notifyDataSetChanged is enough after each change.
     */
    private List<RequestParams> items = new ArrayList<>();
    private CategoryItemAdapter adapter;
    /**
     * Non-null only while a load is pending. The listener sets it to null when products arrive, so
     * onResume does not restart a finished load.
     */
    private CatalogFilterLoader itemLoader;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_category);
        setupToolbar();
        bindViews();

        selectedIndex = 0;
        if (getIntent() != null) {
            Intent i = getIntent();
            Bundle args = i.getExtras();
            // When the key is missing, the selection stays 0.
            selectedIndex = args.getInt("position", 0);
        }
        loadCategories();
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
    protected void onPause() {
        // Cancels the product load on pause so a late result does not touch the list; the loader
        // is kept, so onResume starts it again.
        if(itemLoader != null) {
            itemLoader.cancelRunning();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A product load that the pause cancelled before it finished is started again.
        if(itemLoader != null) {
            itemLoader.start();
        }
    }

    private void showItems(List<Category> subCategories) {
        // For example, 3 sub-categories give 3 link entries plus one title entry, and 4 products
        // loaded later bring the list to 8. With no sub-categories the list stays cleared and gets
        // no title row, yet products are still loaded.
        items.clear();
        if (subCategories != null && subCategories.size() > 0) {
            for (int i = 0; i < subCategories.size(); i++) {
                items.add(new RequestParams(subCategories.get(i)));
            }

            items.add(new RequestParams(list.get(selectedIndex).name));

            // The adapter is created once; later calls only notify it, because it already sees
            // this same list object.
            if (adapter == null) {
                adapter = new CategoryItemAdapter(this, items);
                itemRecyclerView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadItems();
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
    }

    private void loadCategories() {
        // When offline, nothing loads and both lists stay empty; no retry is set up here.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        CategoryLoader categoryLoader = new CategoryLoader();
        categoryLoader.setListener(new CategoryLoader.CategoryListener() {
            @Override
            public void onCategoriesLoaded(List<Category> categories) {
                if (categories != null && categories.size() > 0) {
                    list = categories;
                    showCategoryList();
                    showItems(categories.get(selectedIndex).subCategories);
                }
            }
        });
        categoryLoader.start();
    }

    private void loadItems() {
        if(itemLoader != null) {
            // Cancelling the previous loader first keeps a late result for an earlier category out
            // of the freshly cleared list.
            itemLoader.cancelRunning();
            itemLoader = null;
        }
        itemLoader = new CatalogFilterLoader(list.get(selectedIndex).id);
        itemLoader.setListener(new CatalogFilterLoader.FilterListener() {
            @Override
            public void onProductsLoaded(List<ProductItem> products, int minPrice, int maxPrice) {
                itemLoader = null;
                if (products != null && products.size() > 0) {
                    for (ProductItem item : products) {
                        // Products are appended after the sub-category and title entries.
                        items.add(new RequestParams(item));
                    }

                    if (adapter == null) {
                        adapter = new CategoryItemAdapter(CategoryAC.this, items);
                        itemRecyclerView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        itemLoader.start();
    }

    private void showCategoryList() {
        // A new adapter with the current index is built on each selection, so the highlighted row
        // follows selectedIndex.
        CategoryAdapter2 adapter = new CategoryAdapter2(this, list, true, selectedIndex);
        adapter.setItemClickListener(this);
        listRecyclerView.setAdapter(adapter);
        listRecyclerView.smoothScrollToPosition(selectedIndex);
    }

    private void bindViews() {
        listRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewCategory);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        int spacing = (int) getResources().getDimension(R.dimen.grid_spacing_xx_small);
        listRecyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
        listRecyclerView.setLayoutManager(llm);

        itemRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewItem);
        itemRecyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
        itemRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onSelected(Category item, int index) {
        // Tapping the category that is already selected does nothing, so its products are not
        // reloaded.
        if (index != selectedIndex) {
            selectedIndex = index;
            showCategoryList();

            showItems(item.subCategories);
        }
    }
}
