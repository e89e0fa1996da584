/*
 * Opens the coupon list for a customer logged in through the caches and checks which adapter the
 * screen chose. A customer with coupons gets coupon cards, while an address the service does not
 * know gets a no-content row.
 */
package com.renvovia.tohome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.CouponAdapter;
import com.renvovia.tohome.adapter.NoContentAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CheckCouponACTest extends AppTestCase {

    private static RecyclerView openCoupons(String email) {
        logIn(email);
        CheckCouponAC screen = Robolectric.buildActivity(CheckCouponAC.class).setup().get();
        // Waits a fixed three seconds for the coupon load, then lays the list out 8000 pixels tall
        // so every card is a bound child that can be searched.
        waitFor(3000);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    @Test
    public void loggedInCustomerSeesCouponCards() {
        RecyclerView list = openCoupons("somchai@mail.example");
        assertTrue(list.getAdapter() instanceof CouponAdapter);
        View save10 = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Cards are found by code instead of by position, so the order of the coupons does not
            // matter.
            if (text(list.getChildAt(i), R.id.textCouponCode).equals("SAVE10")) {
                save10 = list.getChildAt(i);
            }
        }
        assertNotNull(save10);
        assertEquals("ลด 10% สูงสุด 500 บาท เมื่อซื้อครบ 2,000 บาท", text(save10, R.id.textCouponName));
        assertEquals("31/12/2027", text(save10, R.id.textExpiryDate));
        assertEquals("ใช้ได้", text(save10, R.id.textUseStatus)); // the store's "can be used"
    }

    @Test
    public void unknownCustomerSeesNoContentRow() {
        RecyclerView list = openCoupons("nobody-t4@mail.example");
        assertTrue(list.getAdapter() instanceof NoContentAdapter);
    }
}
