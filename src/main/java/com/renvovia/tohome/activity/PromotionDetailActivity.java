/*
 * Opens a web page inside the app. onCreate reads the address from the extra_url intent extra and
 * loads it into the layout's WebView with JavaScript enabled. The toolbar's up arrow behaves like
 * the back key.
 */
package com.renvovia.tohome.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renvovia.tohome.R;

/**
 * Shows the promotion web page whose address comes in the "extra_url" extra.
 */
public class PromotionDetailActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promotion_detail);
        setupToolbar();

        String url = getIntent().getStringExtra("extra_url");
        // A null or empty address leaves the screen showing only its toolbar and an empty web
        // view.
        if (url == null || url.isEmpty()) return;
        WebView webView = (WebView) findViewById(R.id.webView);
        // JavaScript is turned on so the page's scripts run. The lint suppression on onCreate
        // covers this call.
        webView.getSettings().setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport zooms the page out, so a page wider than the
        // screen fits the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Links open inside this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
