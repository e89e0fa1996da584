/*
 * Exercises the basket screen over orders written straight into the local order store. It covers
 * quantity limits, recycled rows after a quantity-locked one, confirmed removal, the quotation
 * minimum, and the login and profile checks before ordering. Each test seeds orders through
 * OrderAddressDao and then opens a fresh BasketAC so the screen reads them. Rows run newest first,
 * and the action row holding the quotation and order buttons comes after the last order.
 */
package com.renvovia.tohome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.util.IntentExtras;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BasketFragmentTest extends AppTestCase {

    private BasketAC basket;

    /**
     * Builds a new screen on each call and replaces basket, so a reopen picks up any orders or
     * login changes made since. The short wait lets the screen's first load finish.
     */
    private RecyclerView openBasket() {
        basket = Robolectric.buildActivity(BasketAC.class).setup().get();
        waitFor(300);
        return basket.findViewById(R.id.recyclerView);
    }

    /**
     * Measuring unspecified and laying out 5000 pixels tall binds the view holders, so
     * findViewHolderForAdapterPosition finds the wanted row instead of returning null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void plusStopsAtTenAndMinusAtOne() {
        OrderAddressDao dao = new OrderAddressDao();
        dao.addOrder("1031", "1031001", "Copy paper", "White", "", 165, 139, 9, 2500, "");
        dao.addOrder("1001", "1001001", "Gel pen", "Black", "", 45, 39, 1, 15, "");
        RecyclerView list = openBasket();
        // Newest first: the pen is row 0, the paper row 1, then the action row.
        View paper = row(list, 1);
        paper.findViewById(R.id.btnAdd).performClick();
        paper.findViewById(R.id.btnAdd).performClick();
        // The paper starts at 9, so the first plus reaches 10 and the second plus is refused.
        assertEquals("10", text(row(list, 1), R.id.textQuantity));

        row(list, 0).findViewById(R.id.btnRemove).performClick();
        assertEquals("1", text(row(list, 0), R.id.textQuantity));

        // Worked totals: 10 papers plus 1 pen make 11 items. Using each order's second price
        // argument, the total is 10 × 139 + 1 × 39 = 1,429.
        assertEquals(11, new OrderAddressDao().getOrderCount());
        assertEquals("1,429", text(basket.findViewById(R.id.layoutTotalPrice), R.id.textTotal));
    }

    @Test
    public void rowsAfterANoteLockedOneKeepPlusAndMinus() {
        OrderAddressDao dao = new OrderAddressDao();
        for (int i = 1; i <= 8; i++) {
            dao.addOrder("100" + i, "100" + i + "001", "Pen " + i, "Black", "", 45, 39, 1, 15, "");
        }
        // Newest first: the paper, whose note locks its quantity, is row 0.
        dao.addOrder("1031", "1031001", "Copy paper", "White", "", 165, 139, 1, 2500, "2");
        RecyclerView list = openBasket();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // The list is only 300 pixels tall, so few rows are bound at once and scrolling reuses row
        // views, including the paper's row with its plus hidden.
        list.layout(0, 0, 1080, 300);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btnAdd).getVisibility());
        // scrolling down hands the paper's row to a pen further down
        for (int step = 0; step < 20; step++) {
            list.scrollBy(0, 100);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                int position = list.getChildAdapterPosition(row);
                // Position 0 is the locked paper and position 9 is the action row, so only the
                // eight pens must show both buttons.
                if (position > 0 && position < 9) {
                    assertEquals("row " + position, View.VISIBLE, row.findViewById(R.id.btnAdd).getVisibility());
                    assertEquals("row " + position, View.VISIBLE, row.findViewById(R.id.btnRemove).getVisibility());
                }
            }
        }
    }

    @Test
    public void trashAsksBeforeRemoving() {
        new OrderAddressDao().addOrder("1031", "1031001", "Copy paper", "White", "", 165, 139, 2, 2500, "");
        RecyclerView list = openBasket();
        row(list, 0).findViewById(R.id.btnDeleteOrder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's textName is found from the root view of its OK button, which holds the
        // dialog's whole content.
        assertEquals("Copy paper", text(dialog.findViewById(R.id.btnOK).getRootView(), R.id.textName));
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, new OrderAddressDao().getOrderCount());

        row(list, 0).findViewById(R.id.btnDeleteOrder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertEquals(0, new OrderAddressDao().getOrderCount());
        assertEquals(1, list.getAdapter().getItemCount()); // only the empty-basket row
    }

    @Test
    public void quotationNeedsTenThousand() {
        new OrderAddressDao().addOrder("1031", "1031001", "Copy paper", "White", "", 165, 139, 9, 2500, "");
        RecyclerView list = openBasket();
        row(list, 1).findViewById(R.id.btnQuotation).performClick();
        // One order of 9 × 139 = 1,251 falls short of the minimum, so a toast refuses the
        // quotation. With a single order, the action row sits at position 1.
        assertEquals(basket.getString(R.string.min_quotation_alert_msg), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Adding 9,990 brings the total to 11,241 and moves the action row to position 2. Because
        // toasts were reset, no toast means the quotation was allowed.
        new OrderAddressDao().addOrder("3032", "3032001", "Robot vacuum", "White", "", 12900, 9990, 1, 3600, "");
        list = openBasket();
        row(list, 2).findViewById(R.id.btnQuotation).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void placeOrderNeedsLoginThenPostcode() {
        UserCache.getInstance().clear(); // logged out, as after a logout
        new OrderAddressDao().addOrder("1031", "1031001", "Copy paper", "White", "", 165, 139, 1, 2500, "");
        RecyclerView list = openBasket();
        row(list, 1).findViewById(R.id.btnOrder).performClick();
        assertEquals(basket.getString(R.string.please_login_before_order), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(basket).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The boolean extra must be true and the logout extra false. The default of true makes the
        // second check fail if that extra is missing.
        assertTrue(next.getBooleanExtra(IntentExtras.getExtraBoolean(), false));
        assertFalse(next.getBooleanExtra(IntentExtras.getExtraIsFromLogout(), true));

        // mali has no address on file
        logIn("mali@mail.example", "mali5678");
        list = openBasket();
        row(list, 1).findViewById(R.id.btnOrder).performClick();
        assertEquals(basket.getString(R.string.please_enter_profile), ShadowToast.getTextOfLatestToast());
        assertEquals(ProfileAC.class.getName(), shadowOf(basket).getNextStartedActivity().getComponent().getClassName());

        // A customer with an address on file passes both checks and goes on to the order process.
        logIn("somchai@mail.example", "somchai123");
        list = openBasket();
        row(list, 1).findViewById(R.id.btnOrder).performClick();
        assertEquals(OrderProcess2Activity.class.getName(),
                shadowOf(basket).getNextStartedActivity().getComponent().getClassName());
    }
}
