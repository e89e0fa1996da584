/*
 * Shows a static page: onCreate sets the layout from getLayoutId() and a toolbar whose up arrow
 * acts as the back key.
 */
package com.renvovia.tohome.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renvovia.tohome.R;

/**
 * The shop's privacy policy. The text is in the layout, from string resources.
 */
public class CompanyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Going through getLayoutId lets a subclass swap the page and keep the toolbar setup. Any
        // layout returned must contain R.id.toolbar, because setupToolbar looks it up.
        setContentView(getLayoutId());
        setupToolbar();
    }

    /**
     * The page's layout; DeliveryInformationActivity shows its own text in the same screen.
     */
    protected int getLayoutId() {
        return R.layout.activity_company_policy;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow returns like the back key.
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
