/*
 * Tests for the promotion product list. Without a promotion_type extra the screen shows the flash
 * sale, and tapping a row opens that product's detail screen. A load cut short by leaving must run
 * again when the screen returns.
 */
package com.renvovia.tohome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.HomeAdapter;
import com.renvovia.tohome.util.IntentExtras;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProductListACTest extends AppTestCase {

    @Test
    public void withoutPromotionTypeShowsFlashSaleAndOpensProduct() {
        ProductListAC screen = Robolectric.buildActivity(ProductListAC.class, new Intent()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Polls up to 60 times at 250 ms, about 15 seconds, and stops early once the HomeAdapter
        // is set. The assertion after the loop reports a timeout.
        for (int i = 0; i < 60 && !(list.getAdapter() instanceof HomeAdapter); i++) {
            waitFor(250);
        }
        assertTrue(list.getAdapter() instanceof HomeAdapter);
        // the flash sale holds 4 products
        assertEquals(4, list.getAdapter().getItemCount());

        // A 20000-pixel-tall layout binds every row, so child 0 exists to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        list.getChildAt(0).findViewById(R.id.item).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetailAC.class.getName(), next.getComponent().getClassName());
        // The first flash-sale row carries product id 1003 in the started intent.
        assertEquals("1003", next.getStringExtra(IntentExtras.getExtraProductId()));
    }

    @Test
    public void aLoadCutShortByLeavingRunsAgainOnReturn() {
        ActivityController<ProductListAC> controller =
                openedUnanswered(ProductListAC.class, new Intent().putExtra("promotion_type", "flashsale"));
        // A full stop and restart while the load is unanswered; the HomeAdapter appearing
        // afterward shows that the load ran again.
        controller.pause().stop().restart().resume();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() instanceof HomeAdapter);
    }
}
