/*
 * Tests for the product list chosen by key_product_type: 1 in newArrivals and 0 in the best-seller
 * test. They cover a refresh that keeps the shown rows, refresh while offline, a load rerun after
 * leaving, and paging that asks for each page only once. shown waits until the
 * CursorProductAdapter is set. show scrolls and lays the list out 400 pixels tall, so only a few
 * rows around the target are bound.
 */
package com.renvovia.tohome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.CursorProductAdapter;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProductsACTest extends AppTestCase {

    private static ActivityController<ProductsAC> newArrivals() {
        // Returns the controller instead of the activity so that callers can drive its lifecycle.
        return Robolectric.buildActivity(ProductsAC.class, new Intent().putExtra("key_product_type", 1)).setup();
    }

    private static RecyclerView shown(ProductsAC screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() instanceof CursorProductAdapter);
        return list;
    }

    @Test
    public void refreshKeepsTheShownListUntilTheNewOneArrives() {
        ProductsAC screen = newArrivals().get();
        RecyclerView list = shown(screen);
        int rows = list.getAdapter().getItemCount();
        SwipeRefreshLayout refresh = screen.findViewById(R.id.swipeRefreshLayout);
        pullToRefresh(refresh);
        // the products stay laid out under the spinner
        texts(list);
        // Every row stays a laid-out child while the spinner runs, so the child count still equals
        // the item count taken before the refresh.
        assertEquals(rows, list.getChildCount());
        // Waits for the refresh to finish so the test does not end with a load still running.
        waitUntil(() -> !refresh.isRefreshing());
    }

    @Test
    public void offlineRefreshStopsItsSpinner() {
        ProductsAC screen = newArrivals().get();
        shown(screen);
        // The list is shown before going offline, so only the refresh meets the missing network.
        goOffline();
        SwipeRefreshLayout refresh = screen.findViewById(R.id.swipeRefreshLayout);
        pullToRefresh(refresh);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aLoadCutShortByLeavingRunsAgainOnReturn() {
        ActivityController<ProductsAC> controller = openedUnanswered(ProductsAC.class, new Intent().putExtra("key_product_type", 1));
        // Leaves and returns while the first load is unanswered; shown then waits for the adapter
        // the rerun sets.
        controller.pause().stop().restart().resume();
        shown(controller.get());
    }

    @Test
    public void bestSellerListAsksForEachPageOnce() {
        RecyclerView list = shown(Robolectric.buildActivity(ProductsAC.class, new Intent().putExtra("key_product_type", 0)).setup().get());
        // the load-more row after the first 10 comes into view, leaves and comes back before page 2
        // arrives; with no view cache, as after a longer scroll, it is bound again
        list.setItemViewCacheSize(0);
        // Scrolling to row 10, then 0, then 10 again brings the load-more row into view twice
        // before page 2 arrives.
        show(list, 10);
        show(list, 0);
        show(list, 10);
        waitUntil(() -> list.getAdapter().getItemCount() >= 20);
        // The extra second lets any duplicate page request arrive before the rows are counted.
        waitFor(1000);

        texts(list);
        Set<String> names = new HashSet<>();
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.textProductName);
            // Only children with a product-name view are counted, which skips the load-more row.
            if (name != null) {
                names.add(((TextView) name).getText().toString());
                rows++;
            }
        }
        // the 20 best sellers, each once
        assertEquals(20, rows);
        // A page fetched twice would show repeated names or extra rows, so both counts must be
        // exactly 20.
        assertEquals(20, names.size());
    }

    /** Lays a short list out with the given row in view. */
    private static void show(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
    }
}
