package com.renvovia.tohome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.CursorProductAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProductsACTest extends AppTestCase {

    private static ActivityController<ProductsAC> newArrivals() {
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
        assertEquals(rows, list.getChildCount());
        waitUntil(() -> !refresh.isRefreshing());
    }

    @Test
    public void offlineRefreshStopsItsSpinner() {
        ProductsAC screen = newArrivals().get();
        shown(screen);
        goOffline();
        SwipeRefreshLayout refresh = screen.findViewById(R.id.swipeRefreshLayout);
        pullToRefresh(refresh);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aLoadCutShortByLeavingRunsAgainOnReturn() {
        ActivityController<ProductsAC> controller = newArrivals();
        controller.pause().stop().restart().start().resume();
        shown(controller.get());
    }
}
