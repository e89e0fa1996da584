/*
 * Hosts the login and register pages in a two-page ViewPager, with tabs that stay in step with
 * swipes in both directions. The launching intent controls two flags: one decides whether the up
 * arrow is shown, and the other is passed into each page's newInstance. Results of activities that
 * the pages start arrive here and are forwarded to the fragment on screen. The up arrow behaves
 * like the back key.
 */
package com.renvovia.tohome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renvovia.tohome.R;
import com.renvovia.tohome.fragment.LoginFragment;
import com.renvovia.tohome.fragment.RegisterFragment;
import com.renvovia.tohome.util.IntentExtras;

/**
 * Login and register tabs. Both pages get the "from logout" flag, and the page that succeeds
 * finishes this screen.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow appears only when the launcher set this boolean extra to true. Without
            // it the screen offers only the system back key.
            actionBar.setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra(IntentExtras.getExtraBoolean(), false));
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }

        // Read once and captured by the adapter below, so both pages get the same value for the
        // life of this screen.
        final boolean isFromLogout = getIntent().getBooleanExtra(IntentExtras.getExtraIsFromLogout(), false);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when the fragment for a page is not
                // already in the fragment manager. A recreated screen therefore reuses the
                // existing fragments instead of making new ones.
                return position == 0 ? LoginFragment.newInstance(isFromLogout) : RegisterFragment.newInstance(isFromLogout);
            }
        });

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.label_login));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.label_register));
        // These two listeners link the pager and the tabs: swiping selects the matching tab, and
        // tapping a tab scrolls the pager. Tab positions match page positions, with login at 0 and
        // register at 1.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    /**
     * The Facebook login button reports here; the CallbackManager of the page on screen (the one
     * whose menu the pager shows) takes the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.isMenuVisible()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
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
}
