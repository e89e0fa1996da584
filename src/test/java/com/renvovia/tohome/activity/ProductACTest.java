/*
 * Tests for the category product screen: paging on scroll, the price and type filters, a load
 * rerun after leaving, and refreshing while offline. open starts the screen with a category id.
 * For a non-empty id it waits until the PagedProductAdapter is set; for an empty id it returns at
 * once, because that case is only used to check the type-filter toast. Filter choices are made in
 * dialogs found through ShadowDialog, and the screen's labels and list are checked afterward.
 */
package com.renvovia.tohome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.ConnectionAdapter;
import com.renvovia.tohome.adapter.PagedProductAdapter;
import com.renvovia.tohome.view.RangeSeekBar;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductACTest extends AppTestCase {

    @Test
    public void scrollingLoadsPagesUntilAnEmptyOne() {
        ProductAC screen = open("1");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(9, list.getAdapter().getItemCount()); // 8 products and the load-more row
        // Each of the six rounds reads the rows and then pauses 500 ms, giving the load-more row
        // time to request later pages.
        for (int i = 0; i < 6; i++) {
            texts(list);
            waitFor(500);
        }
        // category 1 holds 13 products: page 2 brings 5, page 3 none, which ends paging
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void priceFilterLabelsTheRangeAndReloads() {
        ProductAC screen = open("2");
        screen.findViewById(R.id.textPriceFilter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RangeSeekBar bar = dialog.findViewById(R.id.seekBarRange);
        // The bar is 600 pixels wide with an unspecified height, so touch x values from 0 to 600
        // span its whole track.
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 600, bar.getMeasuredHeight());
        // drag the low thumb to the right end: the range becomes the highest price alone
        float y = bar.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        // The down event at x 0 catches the low thumb, and the up event at x 600 drops it at the
        // right end. Both events carry the same timestamps.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 600, y, 0));
        dialog.findViewById(R.id.btnOK).performClick();

        // The label shows the low and high prices joined by a hyphen. Here both equal the highest
        // price, so one product remains.
        assertEquals("10,990-10,990", ((TextView) screen.findViewById(R.id.textPriceFilter)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() instanceof PagedProductAdapter);
        assertTrue(texts(list).contains("Philips Air Purifier Series 2000i"));
        // When the second page comes back empty, the adapter holds only the one product row.
        waitUntil(() -> texts(list).size() > 0 && list.getAdapter().getItemCount() == 1); // page 2 is empty
    }

    @Test
    public void typeFilterNeedsSubCategoriesThenFiltersAndAllGoesBack() {
        // An empty category id has no sub-categories, so the type filter only shows a toast.
        ProductAC none = open("");
        none.findViewById(R.id.textBrandFilter).performClick();
        assertEquals(none.getString(R.string.not_have_type_filter), ShadowToast.getTextOfLatestToast());

        ProductAC screen = open("11");
        waitFor(1000);
        screen.findViewById(R.id.textBrandFilter).performClick();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        texts(rows);
        // Row 0 of the dialog is always the "all" choice, and row 1 is the first type. That type's
        // title becomes the filter label.
        assertEquals(screen.getString(R.string.all), ((TextView) rows.getChildAt(0).findViewById(R.id.textTitle)).getText());
        String pens = ((TextView) rows.getChildAt(1).findViewById(R.id.textTitle)).getText().toString();
        rows.getChildAt(1).findViewById(R.id.textTitle).performClick();
        assertEquals(pens, ((TextView) screen.findViewById(R.id.textBrandFilter)).getText().toString());
        // Picking a type puts the price label back to its starting resource text.
        assertEquals(screen.getString(R.string.price_length), ((TextView) screen.findViewById(R.id.textPriceFilter)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() instanceof PagedProductAdapter);
        // the pens, the 39-Baht one too: a type resets the price range to the screen's starting one
        List<String> texts = texts(list);
        assertTrue(texts.contains("Faber-Castell CX Ballpoint Pen (Box of 50)"));
        assertTrue(texts.contains("Pilot G-2 Gel Pen 0.7 mm"));
        // The pencils are not in the chosen type.
        assertFalse(texts.contains("Faber-Castell 2B Pencil (Pack of 12)"));

        screen.findViewById(R.id.textBrandFilter).performClick();
        rows = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        texts(rows);
        // Choosing row 0 again removes the type filter, so the pencils come back.
        rows.getChildAt(0).findViewById(R.id.textTitle).performClick();
        waitUntil(() -> list.getAdapter() instanceof PagedProductAdapter);
        assertTrue(texts(list).contains("Faber-Castell 2B Pencil (Pack of 12)"));
        assertTrue(texts(list).contains("Pentel P205 Mechanical Pencil 0.5 mm"));
    }

    @Test
    public void aLoadCutShortByLeavingRunsAgainOnReturn() {
        Intent intent = new Intent().putExtra("extra_category_id", "1").putExtra("extra_pfdid1", "");
        // Pausing and resuming while the first load is unanswered must start it again. Waiting for
        // the paged adapter shows that it ran.
        ActivityController<ProductAC> controller = openedUnanswered(ProductAC.class, intent);
        controller.pause().resume();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() instanceof PagedProductAdapter);
    }

    @Test
    public void offlineRefreshStopsItsSpinnerAndOffersRetry() {
        ProductAC screen = open("1");
        // The screen goes offline after its first page is shown. The refresh must then stop its
        // spinner and swap in the ConnectionAdapter, which offers a retry.
        goOffline();
        SwipeRefreshLayout refresh = screen.findViewById(R.id.swipeRefreshLayout);
        pullToRefresh(refresh);
        assertFalse(refresh.isRefreshing());
        assertTrue(((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter() instanceof ConnectionAdapter);
    }

    private static ProductAC open(String categoryId) {
        // Each call here passes extra_pfdid1 as empty.
        Intent intent = new Intent().putExtra("extra_category_id", categoryId).putExtra("extra_pfdid1", "");
        ProductAC screen = Robolectric.buildActivity(ProductAC.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        if (!categoryId.isEmpty()) {
            waitUntil(() -> list.getAdapter() instanceof PagedProductAdapter);
        }
        return screen;
    }
}
