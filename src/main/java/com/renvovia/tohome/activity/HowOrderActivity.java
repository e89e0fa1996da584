/*
 * Shows the ordering guide as swipeable pages in a ViewPager fed by HowOrderPagerAdapter. Below it
 * is a row of dots in layoutIndex, which AppUtils.drawPageIndicators redraws whenever the selected
 * page changes. The toolbar's up arrow behaves like the back key.
 */
package com.renvovia.tohome.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.HowOrderPagerAdapter;
import com.renvovia.tohome.util.AppUtils;

/**
 * The how-to-order guide: one page per step, with a dot per page marking the current one.
 */
public class HowOrderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_how_order);
        setupToolbar();

        final HowOrderPagerAdapter adapter = new HowOrderPagerAdapter(this);
        final LinearLayout layoutIndex = (LinearLayout) findViewById(R.id.layoutIndex);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        // The pager reports no selection for its first page, so the dots are drawn once here with
        // page 0 marked. Without this call the row stays empty until the first swipe.
        AppUtils.drawPageIndicators(layoutIndex, adapter.getCount(), 0);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each change redraws the whole row from the adapter's count. For example, swiping
                // to the third of four pages draws four dots with index 2 marked.
                AppUtils.drawPageIndicators(layoutIndex, adapter.getCount(), position);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow takes the same path as the back key and returns to the previous screen.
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
