/*
 * Shows a loading row and asks CouponLoader for the coupons of the email held in UserCache. When
 * the listener answers, it swaps the list's adapter: CouponAdapter for a list, NoContentAdapter
 * for null. The loader is kept in a field so that onDestroy can cancel it.
 */
package com.renvovia.tohome.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.CouponAdapter;
import com.renvovia.tohome.adapter.NoContentAdapter;
import com.renvovia.tohome.adapter.PreLoaderAdapter;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.product.Coupon;
import com.renvovia.tohome.service.CouponLoader;

import java.util.List;

/**
 * Lists the signed-in customer's coupons as cards.
 */
public class CheckCouponAC extends AppCompatActivity {
    private RecyclerView recyclerView;
    private CouponLoader couponLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_coupon);
        setupToolbar();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // PreLoaderAdapter is the loading row shown until the listener replaces the adapter.
        recyclerView.setAdapter(new PreLoaderAdapter());

        // The email is read once, when the screen is created.
        couponLoader = new CouponLoader(UserCache.getInstance().getEmail());
        couponLoader.setListener(new CouponLoader.CouponListener() {
            @Override
            public void onCouponsLoaded(List<Coupon> coupons) {
                // A null list, from a failed request or an empty reply, shows the no-content row.
                if (coupons == null) {
                    recyclerView.setAdapter(new NoContentAdapter());
                } else {
                    recyclerView.setAdapter(new CouponAdapter(CheckCouponAC.this, coupons));
                }
            }
        });
        couponLoader.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // couponLoader is always assigned in onCreate before this can run, so it needs no null
        // check here.
        couponLoader.cancelTask();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow set in setupToolbar returns like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the title with a white back arrow. getSupportActionBar is checked for null before
     * it is used.
     */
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
