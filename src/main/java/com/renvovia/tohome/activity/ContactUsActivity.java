/*
 * Lets the customer reach the store from three buttons. onCreate sets up the toolbar and sends all
 * three clicks to onClick. onClick builds an implicit Intent from one of the constant URIs and
 * hands it to startActivity. If no installed app accepts the intent, a retry toast is shown
 * instead of a crash. The toolbar's up arrow behaves like the back key.
 */
package com.renvovia.tohome.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renvovia.tohome.R;
import com.renvovia.tohome.util.AppUtils;

/**
 * Contact us: each button hands the store's phone number, map location or messenger page to an
 * app of the system. The values are placeholders.
 */
public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The tel: scheme makes ACTION_DIAL open the dialer with this number already filled in.
     */
    private static final String PHONE_URI = "tel:020000000";
    /**
     * A geo URI gives the point twice: once as the map centre and once as the q query, which map
     * apps use to drop a pin on it.
     */
    private static final String MAP_URI = "geo:13.7563,100.5018?q=13.7563,100.5018";
    private static final String MESSENGER_URI = "https://m.me/shop.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_us);
        setupToolbar();

        findViewById(R.id.btnCall).setOnClickListener(this);
        findViewById(R.id.btnMap).setOnClickListener(this);
        findViewById(R.id.btnMessenger).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnCall:
                // Dialing only fills in the number, so no call permission is needed.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(PHONE_URI));
                break;
            case R.id.btnMap:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MAP_URI));
                break;
            case R.id.btnMessenger:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MESSENGER_URI));
                break;
            // Any other view id is ignored, so intent is always assigned before it is used below.
            default:
                return;
        }
        // startActivity throws ActivityNotFoundException when no app on the device handles the
        // intent, for example on a device with no map app.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            AppUtils.showToastFromResource(R.string.wrong_please_try_again);
        }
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

        // The null guard lets setup go on without an action bar. When there is one, the title is
        // hidden and a white back arrow replaces the default up icon.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }
    }
}
