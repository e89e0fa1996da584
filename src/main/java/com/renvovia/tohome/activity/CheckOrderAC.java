/*
 * Checks the network first. With a connection it loads the orders at once; without one it shows a
 * retry panel whose button checks again. Loading puts a PreLoaderAdapter in the list and asks
 * CouponOrderFetcher for the orders of the email in UserCache. When the listener answers, it
 * replaces the adapter with TrackingOrderAdapter, or with NoContentAdapter for null. The fetcher
 * is kept in a field so that onDestroy can cancel it.
 */
package com.renvovia.tohome.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.NoContentAdapter;
import com.renvovia.tohome.adapter.PreLoaderAdapter;
import com.renvovia.tohome.adapter.TrackingOrderAdapter;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.product.Shipping;
import com.renvovia.tohome.service.CouponOrderFetcher;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.NetworkUtils;

import java.util.List;

/**
 * Lists the signed-in customer's orders; a row opens TrackingDetailActivity for that order.
 */
public class CheckOrderAC extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Stays null until loadOrders runs, which never happens if the device stays offline.
     */
    private CouponOrderFetcher orderFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_order);
        setupToolbar();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Offline, the retry panel is shown and the orders load once a retry finds a connection.
        if (NetworkUtils.isNetworkAvailable()) {
            loadOrders();
        } else {
            findViewById(R.id.layoutCheckYourConnection).setVisibility(View.VISIBLE);
            findViewById(R.id.btnRetryConnectNetwork).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While still offline the panel stays and a toast says so, and the button can
                    // be tapped again any number of times.
                    if (NetworkUtils.isNetworkAvailable()) {
                        findViewById(R.id.layoutCheckYourConnection).setVisibility(View.GONE);
                        loadOrders();
                    } else {
                        AppUtils.showToastFromResource(R.string.not_connect_to_network);
                    }
                }
            });
        }
    }

    /**
     * A null list, from a failed request or an empty reply, shows the no-content row.
     */
    private void loadOrders() {
        // The loading row replaces whatever the list showed, so a load after a retry also starts
        // from the loading state.
        recyclerView.setAdapter(new PreLoaderAdapter());
        // The email is read when the load starts, so a later retry uses the current value.
        orderFetcher = new CouponOrderFetcher(UserCache.getInstance().getEmail());
        orderFetcher.setListener(new CouponOrderFetcher.CouponOrderListener() {
            @Override
            public void onOrdersLoaded(List<Shipping> orders) {
                if (orders == null) {
                    recyclerView.setAdapter(new NoContentAdapter());
                } else {
                    recyclerView.setAdapter(new TrackingOrderAdapter(CheckOrderAC.this, orders));
                }
            }
        });
        orderFetcher.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers leaving the screen while offline, before any load was started.
        if (orderFetcher != null) {
            orderFetcher.cancelTask();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back key and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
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
}
