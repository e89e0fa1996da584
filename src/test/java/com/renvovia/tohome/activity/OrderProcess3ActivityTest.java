/*
 * An end-to-end test of the confirmation step, starting from a one-item basket and going through
 * checkout with gift wrap to a submitted order. It checks the back-press guard before and after
 * submission, the order number kept in ShippingAddressCache and shown on screen, that the basket
 * is emptied, and that the shop API client holds the submitted item.
 */
package com.renvovia.tohome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.prefs.ShippingAddressCache;
import com.renvovia.tohome.service.ShopApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class OrderProcess3ActivityTest extends AppTestCase {

    @Test
    public void confirmSubmitsOrderShowsNumberAndEmptiesBasket() {
        // One ream of paper: 139 Baht, 2.5 kg, DHL 50; gift wrap 40
        new OrderAddressDao().addOrder("1031", "1031001", "Double A Copy Paper A4", "White", "", 165, 139, 1, 2500, "");
        // checkout logs in and waits for the delivery load, so step 2 has its totals before Next
        // is pressed.
        OrderProcess2Activity step2 = OrderProcess2ActivityTest.checkout();
        step2.findViewById(R.id.checkBoxWrapGift).performClick();
        step2.findViewById(R.id.btnNextProcess).performClick();
        OrderProcess3Activity activity = Robolectric.buildActivity(OrderProcess3Activity.class,
                shadowOf(step2).getNextStartedActivity()).setup().get();
        TextView total = activity.findViewById(R.id.textOrderValue);
        // This screen adds the currency to the total: 139 + 50 delivery + 40 wrap = 229.
        assertEquals("229 " + activity.getString(R.string.currency), total.getText().toString());

        // Back before the order is sent asks first; No stays here.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Answering No closes the prompt without finishing the activity.
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btnConfirmOrder).performClick();
        // The order-number view becomes visible only after the submission returns, so the test
        // polls it.
        waitUntil(() -> activity.findViewById(R.id.textOrderNo).getVisibility() == View.VISIBLE);
        String orderNo = ShippingAddressCache.getInstance().getOrderNo();
        // The number itself is the assertion message, so a failure shows what came back.
        assertTrue(orderNo, orderNo.startsWith("SO"));
        TextView orderText = activity.findViewById(R.id.textOrderNo);
        assertEquals(View.VISIBLE, orderText.getVisibility());
        assertEquals(activity.getString(R.string.order_complete_number, orderNo), orderText.getText().toString());
        // Confirming the order removes every stored basket row.
        assertEquals(0, new OrderAddressDao().getOrderCount());
        // The detail the API client holds for the new number must include the variant code that
        // was ordered.
        assertTrue(ShopApiClient.getInstance().getOrderDetail(orderNo).contains("1031001"));

        // Once recorded, back returns to the main menu.
        activity.onBackPressed();
        assertEquals(ACMainMenu.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
