/*
 * Drives the main menu's pager through Robolectric and checks what its pages load and which
 * screens their taps start. Each test builds a fresh ACMainMenu and takes the MainFragment from
 * the content container. It then switches pages either with selectTab or directly on the
 * ViewPager. A page is found by class among the fragment's child fragments, so a test must wait
 * until the pager has made the page before reading its list; rows gives 0 until then. Started
 * screens are read back from the activity's shadow with getNextStartedActivity, which hands out
 * each queued intent once.
 */
package com.renvovia.tohome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.ViewIds;
import com.renvovia.tohome.activity.ACMainMenu;
import com.renvovia.tohome.activity.ProductListAC;
import com.renvovia.tohome.activity.ProductsAC;
import com.renvovia.tohome.activity.SearchAC;
import com.renvovia.tohome.adapter.ConnectionAdapter;
import com.renvovia.tohome.adapter.HomeAdapter;
import com.renvovia.tohome.category.CategoryAC;
import com.renvovia.tohome.category.CategoryFragment;
import com.renvovia.tohome.presentation.promotion.PromotionFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainFragmentTest extends AppTestCase {

    @Test
    public void homeFeedShowsItsSectionsAndOpensSearchAndCategory() {
        ACMainMenu menu = Robolectric.buildActivity(ACMainMenu.class).setup().get();
        MainFragment main = (MainFragment) menu.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        // The home page may not exist right after setup, so the test waits for it before fetching
        // its list; list would fail on a null page.
        waitUntil(() -> page(main, HomeFragment.class, null) != null);
        RecyclerView home = list(page(main, HomeFragment.class, null), R.id.recyclerView);
        // The new-arrival heading is the sign that the feed has filled; the other headings are
        // then checked against one snapshot of the texts.
        waitUntil(() -> texts(home).contains(menu.getString(R.string.new_arrival_product)));
        List<String> texts = texts(home);
        // These two headings are compared as literal strings rather than resource lookups, so they
        // must match the shown text exactly.
        assertTrue(texts.contains("หมวดหมู่สินค้า"));
        assertTrue(texts.contains("แบรนด์สินค้า"));
        assertTrue(texts.contains(menu.getString(R.string.best_seller_product)));
        assertTrue(texts.contains(menu.getString(R.string.special_price_product)));

        // the first category tile opens the first category
        for (int i = 0; i < home.getChildCount(); i++) {
            // A row counts as a category tile only when it has both an itemView and a
            // textCategoryName. The first such row is clicked and the loop stops, so later tiles
            // are never tapped.
            View cell = home.getChildAt(i).findViewById(R.id.itemView);
            if (cell != null && home.getChildAt(i).findViewById(R.id.textCategoryName) != null) {
                cell.performClick();
                break;
            }
        }
        Intent category = shadowOf(menu).getNextStartedActivity();
        assertEquals(CategoryAC.class.getName(), category.getComponent().getClassName());
        // The first tile must pass position 0; -1 is only the default, so a missing extra fails
        // the check.
        assertEquals(0, category.getIntExtra("position", -1));

        // The search button sits in MainFragment's own view, not in the home page.
        main.getView().findViewById(R.id.btnSearch).performClick();
        assertEquals(SearchAC.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsLoadTheirLists() {
        ACMainMenu menu = Robolectric.buildActivity(ACMainMenu.class).setup().get();
        MainFragment main = (MainFragment) menu.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        // Tab 1 is the product list whose page_name starts with best, matched by prefix on the
        // lowercased name.
        main.selectTab(1);
        waitUntil(() -> rows(page(main, ProductListFragment.class, "best"), R.id.recyclerView) > 3);
        main.selectTab(2);
        waitUntil(() -> rows(page(main, PromotionFragment.class, null), R.id.rvContent) > 1);
        // Tab 4 is the product list whose page_name starts with clear.
        main.selectTab(4);
        // the special-price tab asks for page 2 at its load-more row: it is empty, so the 4 stay alone
        waitUntil(() -> rows(page(main, ProductListFragment.class, "clear"), R.id.recyclerView) > 0
                && list(page(main, ProductListFragment.class, "clear"), R.id.recyclerView).getAdapter().getItemCount() == 4);
        // Tab 5 holds the category list; more than one row must show so that child 1 exists for
        // the click below.
        main.selectTab(5);
        waitUntil(() -> rows(page(main, CategoryFragment.class, null), R.id.recyclerView) > 1);
        RecyclerView categories = list(page(main, CategoryFragment.class, null), R.id.recyclerView);

        // a category cell opens the category screen at that cell's position
        categories.getChildAt(1).findViewById(R.id.itemView).performClick();
        // Child 1 of the laid-out list must pass position 1, its index in the list.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(CategoryAC.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("position", -1));
    }

    @Test
    public void twoQuickRefreshesShowEachSectionOnce() {
        ACMainMenu menu = Robolectric.buildActivity(ACMainMenu.class).setup().get();
        Fragment homeFragment = homePage(menu);
        RecyclerView home = list(homeFragment, R.id.recyclerView);
        // Two pulls are fired back to back without waiting, so the second refresh starts while the
        // first may still be loading.
        pullToRefresh(homeFragment.getView().findViewById(R.id.swipeRefreshLayout));
        pullToRefresh(homeFragment.getView().findViewById(R.id.swipeRefreshLayout));
        String last = menu.getString(R.string.new_arrival_product);
        waitUntil(() -> texts(home).contains(last));
        // The extra two seconds let any late reply from the first refresh land before the headings
        // are counted.
        waitFor(2000);
        List<String> texts = texts(home);
        assertTrue(texts.indexOf("หมวดหมู่สินค้า") >= 0);
        // Equal first and last index means the category heading occurs exactly once, so the
        // overlapping refreshes did not add a second copy.
        assertEquals(texts.indexOf("หมวดหมู่สินค้า"), texts.lastIndexOf("หมวดหมู่สินค้า"));
    }

    @Test
    public void pullToRefreshOfflineShowsRetryRow() {
        ACMainMenu menu = Robolectric.buildActivity(ACMainMenu.class).setup().get();
        Fragment homeFragment = homePage(menu);
        RecyclerView home = list(homeFragment, R.id.recyclerView);
        // The later swap to ConnectionAdapter only proves something once the feed has shown
        // HomeAdapter first.
        waitUntil(() -> home.getAdapter() instanceof HomeAdapter);

        ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        pullToRefresh(homeFragment.getView().findViewById(R.id.swipeRefreshLayout));
        // The adapter is checked right after the pull with no wait, so the offline path must swap
        // it straight away.
        assertTrue(home.getAdapter() instanceof ConnectionAdapter);

        texts(home);
        // Retrying while still offline must only raise the check-your-connection toast.
        home.getChildAt(0).findViewById(R.id.btnRetryConnectNetwork).performClick();
        assertEquals(menu.getString(R.string.check_your_connection), ShadowToast.getTextOfLatestToast());

        // With the saved network back, the same retry button must bring HomeAdapter back.
        shadowOf(cm).setActiveNetworkInfo(online);
        home.getChildAt(0).findViewById(R.id.btnRetryConnectNetwork).performClick();
        waitUntil(() -> home.getAdapter() instanceof HomeAdapter);
    }

    @Test
    public void newArrivalTileOpensNewArrivalList() {
        ACMainMenu menu = Robolectric.buildActivity(ACMainMenu.class).setup().get();
        RecyclerView home = list(homePage(menu), R.id.recyclerView);
        String title = menu.getString(R.string.new_arrival_product);
        waitUntil(() -> texts(home).contains(title));
        // the section's tile: its title under an image
        for (int i = 0; i < home.getChildCount(); i++) {
            View cell = home.getChildAt(i);
            // The tile is told apart from the heading row by having an imgThumbnail and a
            // textTitle equal to the section title.
            if (cell.findViewById(R.id.imgThumbnail) != null && title.equals(text(cell, R.id.textTitle))) {
                cell.findViewById(R.id.itemView).performClick();
                break;
            }
        }
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProductsAC.class.getName(), next.getComponent().getClassName());
        // New arrivals must open with product type 1; -1 marks a missing extra.
        assertEquals(1, next.getIntExtra("key_product_type", -1));
    }

    @Test
    public void promotionTapOpensItsListOnce() {
        ACMainMenu menu = Robolectric.buildActivity(ACMainMenu.class).setup().get();
        MainFragment main = (MainFragment) menu.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        main.selectTab(2);
        waitUntil(() -> rows(page(main, PromotionFragment.class, null), R.id.rvContent) > 1);
        // findViewById returns the first ivItem in the page's view tree, so the first promotion
        // item is tapped.
        page(main, PromotionFragment.class, null).getView().findViewById(ViewIds.ivItem).performClick();
        assertEquals(ProductListAC.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // the promotion page's view is made anew when the user comes back to its tab
        ViewPager pager = main.getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(4, false);
        // The short pause lets the switch to page 4 settle before going back to page 2.
        waitFor(300);
        pager.setCurrentItem(2, false);
        waitUntil(() -> rows(page(main, PromotionFragment.class, null), R.id.rvContent) > 1);
        // Nothing more may be queued: the rebuilt view must not start the list that was tapped
        // earlier.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    /** The main menu's home page, once its pager has made it. */
    private static Fragment homePage(ACMainMenu menu) {
        MainFragment main = (MainFragment) menu.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        waitUntil(() -> page(main, HomeFragment.class, null) != null);
        return page(main, HomeFragment.class, null);
    }

    /** The pager's page of the given class (for a product list, the one whose page name starts with label), or null. */
    private static Fragment page(MainFragment main, Class<?> type, String label) {
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            // A page without a page_name argument compares as an empty string, which only an empty
            // label would match.
            if (type.isInstance(f) && (label == null
                    || f.getArguments().getString("page_name", "").toLowerCase().startsWith(label))) {
                return f;
            }
        }
        // Null tells callers that the pager has not made that page yet.
        return null;
    }

    /** The rows a page's list shows once laid out (0 while the page is not made yet). */
    private static int rows(Fragment page, int id) {
        // The number of texts read from the laid-out list serves as the row count, so rows
        // reflects what is on screen rather than adapter items.
        return page == null || page.getView() == null ? 0 : texts(list(page, id)).size();
    }

    private static RecyclerView list(Fragment fragment, int id) {
        // Fails if the fragment has no view yet, which is why callers wait for the page first.
        return fragment.getView().findViewById(id);
    }
}
