/*
 * Hosts the home screen: a ViewPager filled by HomePagerAdapter, a TabLayout with six labelled
 * tabs kept in step with the pager, and a search button and search field that both open SearchAC.
 * onCreateView finds the pager before calling setupTabs, because setupTabs and the tab callbacks
 * use it. currentTab mirrors the selected page and changes through tab selection or through
 * selectTab called from outside.
 */
package com.renvovia.tohome.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.SearchAC;
import com.renvovia.tohome.adapter.HomePagerAdapter;

public class MainFragment extends Fragment implements View.OnClickListener {

    /**
     * Reset to 0 in each onCreateView and updated in onTabSelected and selectTab.
     */
    private int currentTab;
    private ViewPager viewPager;

    private void setupTabs(View rootView) {
        final TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);
        HomePagerAdapter pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Tabs and listeners are added in a posted runnable, so they run on a later main-thread
        // pass after the view exists; the adapter, however, is set at once.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tab1 = tabLayout.newTab();
                tab1.setText(getContext().getResources().getString(R.string.home));
                tabLayout.addTab(tab1);

                TabLayout.Tab tab2 = tabLayout.newTab();
                tab2.setText(getContext().getResources().getString(R.string.best_seller_product));
                tabLayout.addTab(tab2);

                TabLayout.Tab tab3 = tabLayout.newTab();
                tab3.setText(getContext().getResources().getString(R.string.promotion_product));
                tabLayout.addTab(tab3);

                TabLayout.Tab tab4 = tabLayout.newTab();
                tab4.setText(getContext().getResources().getString(R.string.new_arrival_product));
                tabLayout.addTab(tab4);

                TabLayout.Tab tab5 = tabLayout.newTab();
                tab5.setText(getContext().getResources().getString(R.string.special_price_product));
                tabLayout.addTab(tab5);

                TabLayout.Tab tab6 = tabLayout.newTab();
                tab6.setText(getContext().getResources().getString(R.string.category_product));
                tabLayout.addTab(tab6);

                // Makes the tab strip follow swipes; together with the listener below, the pager
                // and tabs stay linked in both directions.
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                // The tab position is passed straight to the pager, so the tab order above must
                // match the page order in HomePagerAdapter; for example, tapping the third tab
                // shows page index 2.
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        viewPager.setCurrentItem(tab.getPosition());
                        currentTab = tab.getPosition();
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }
                });
            }
        });
    }

    public static MainFragment newInstance() {
        MainFragment mainFragment = new MainFragment();
        Bundle bundle = new Bundle();
        mainFragment.setArguments(bundle);
        return mainFragment;
    }

    /**
     * Does nothing once the fragment is detached and getActivity() returns null.
     */
    private void openSearch() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(new Intent(getContext(), SearchAC.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        currentTab = 0;
        viewPager = rootView.findViewById(R.id.viewPager);
        setupTabs(rootView);

        rootView.findViewById(R.id.btnSearch).setOnClickListener(this);
        rootView.findViewById(R.id.textSearch).setOnClickListener(this);
        return rootView;
    }

    /**
     * Usable only after onCreateView has set viewPager; it animates to the page and records the
     * index.
     */
    public void selectTab(int tabIndex) {
        viewPager.setCurrentItem(tabIndex, true);
        this.currentTab = tabIndex;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch:
            case R.id.textSearch:
                openSearch();
                break;
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }
}
