/*
 * Tests for the add-to-cart rules on the product detail screen: stock, colour variants, repeated
 * adds, a promotion item and the quantity cap, plus leaving before the product arrives. open waits
 * until the product name is filled, which marks the load as finished. basket() reads the stored
 * rows from OrderAddressDao into a map from item code to quantity. pickColour lays out the colour
 * list so that the variant at a given index can be clicked.
 */
package com.renvovia.tohome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.product.Product;
import com.renvovia.tohome.util.IntentExtras;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProductDetailACTest extends AppTestCase {

    private ProductDetailAC open(String productId) {
        Intent intent = new Intent().putExtra(IntentExtras.getExtraProductId(), productId);
        ProductDetailAC activity = Robolectric.buildActivity(ProductDetailAC.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.textProductName);
        waitUntil(() -> name.getText().length() > 0);
        return activity;
    }

    /** Quantity of each stored basket row by item code. */
    private static Map<String, Integer> basket() {
        Map<String, Integer> rows = new HashMap<>();
        List<Product> orders = new OrderAddressDao().getOrders();
        // A null from getOrders is treated as an empty basket.
        if (orders != null) {
            // A later row with the same item code replaces the earlier one in the map, so the
            // tests also check the map's size.
            for (Product p : orders) rows.put(p.getItemCode(), p.getCount());
        }
        return rows;
    }

    private static void pickColour(ProductDetailAC activity, int index) {
        RecyclerView colours = activity.findViewById(R.id.productColorRecyclerView);
        // The colour list is measured unspecified and laid out at 1000 by 200 pixels, so its
        // holders exist before the click.
        colours.measure(0, 0);
        colours.layout(0, 0, 1000, 200);
        colours.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.item).performClick();
        // The short pause lets the screen update its stock status for the picked variant.
        waitFor(300);
    }

    @Test
    public void backBeforeTheProductArrivesLeavesQuietly() {
        Intent intent = new Intent().putExtra(IntentExtras.getExtraProductId(), "1031");
        ProductDetailAC activity = openedUnanswered(ProductDetailAC.class, intent).get();
        activity.onBackPressed();
        TextView name = activity.findViewById(R.id.textProductName);
        // The product answer still arrives after back is pressed. The test waits for it, then
        // checks that the screen is finishing anyway.
        waitUntil(() -> name.getText().length() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void outOfStockShowsAlertAndAddsNothing() {
        // 1042: one variant, none in stock
        ProductDetailAC activity = open("1042");
        activity.findViewById(R.id.btnAddCart).performClick();
        assertEquals(activity.getString(R.string.out_of_stock_alert), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new OrderAddressDao().getOrderCount());
        // A refused add starts no activity, so there is no recorded intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void addingTwiceStoresQuantityTwoAndOpensBasket() {
        // 1031: copy paper, one white variant in stock
        ProductDetailAC activity = open("1031");
        assertEquals("Double A Copy Paper A4 80 gsm (500 sheets)",
                ((TextView) activity.findViewById(R.id.textProductName)).getText().toString());
        // The first add opens the basket and stores quantity 1 under the variant code 1031001.
        activity.findViewById(R.id.btnAddCart).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BasketAC.class.getName(), next.getComponent().getClassName());
        assertEquals(Integer.valueOf(1), basket().get("1031001"));

        // A second add of the same variant raises that row to 2 instead of adding a new row.
        activity.findViewById(R.id.btnAddCart).performClick();
        assertEquals(Integer.valueOf(2), basket().get("1031001"));
        assertEquals(1, basket().size());
    }

    @Test
    public void colourVariantsAreStoredAsTheirOwnRows() {
        // 1001: Black and Blue in stock, Red sold out
        ProductDetailAC activity = open("1001");
        // The sold-out variant refuses the add, and the basket stays empty.
        pickColour(activity, 2);
        assertEquals("Out of stock", ((TextView) activity.findViewById(R.id.textStockStatus)).getText().toString());
        activity.findViewById(R.id.btnAddCart).performClick();
        assertEquals(activity.getString(R.string.out_of_stock_alert), ShadowToast.getTextOfLatestToast());
        assertEquals(0, basket().size());

        // Adding variant 1, then variant 0, then variant 1 leaves 1001002 at quantity 2 and
        // 1001001 at quantity 1.
        pickColour(activity, 1);
        activity.findViewById(R.id.btnAddCart).performClick();
        pickColour(activity, 0);
        activity.findViewById(R.id.btnAddCart).performClick();
        pickColour(activity, 1);
        activity.findViewById(R.id.btnAddCart).performClick();

        Map<String, Integer> rows = basket();
        assertEquals(Integer.valueOf(2), rows.get("1001002"));
        assertEquals(Integer.valueOf(1), rows.get("1001001"));
    }

    @Test
    public void promotionItemStaysAtOneAndQuantityStopsAtHundred() {
        // 2011: kettle in promotion type 2, one per order
        ProductDetailAC activity = open("2011");
        activity.findViewById(R.id.btnAddCart).performClick();
        // A second add of the promotion item leaves its quantity at 1.
        activity.findViewById(R.id.btnAddCart).performClick();
        assertEquals(Integer.valueOf(1), basket().get("2011001"));

        OrderAddressDao dao = new OrderAddressDao();
        // These rows go through the DAO directly, so the cap is enforced outside the screen as
        // well. 99 + 1 reaches 100, and the third add stays at 100.
        dao.addOrder("1031", "1031001", "Copy paper", "White", "", 165, 139, 99, 2500, "");
        dao.addOrder("1031", "1031001", "Copy paper", "White", "", 165, 139, 1, 2500, "");
        dao.addOrder("1031", "1031001", "Copy paper", "White", "", 165, 139, 1, 2500, "");
        assertEquals(Integer.valueOf(100), basket().get("1031001"));
    }
}
