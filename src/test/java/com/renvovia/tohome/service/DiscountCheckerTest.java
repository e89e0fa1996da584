/*
 * Runs DiscountChecker against the store with one fixed product and checks what its listener
 * reports: the discount, the shop id, the delivery options and the payment types. Each test goes
 * through check, which copies the four listener values into fields for the assertions to read, so
 * the fields hold the report of the most recent call.
 */
package com.renvovia.tohome.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.product.Installment;
import com.renvovia.tohome.product.LabelInfo;
import com.renvovia.tohome.product.Product;
import com.renvovia.tohome.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DiscountCheckerTest extends AppTestCase {

    private int discount;
    private String shopId;
    private List<Installment> deliveries;
    private List<LabelInfo> payments;

    /**
     * Builds the checker for a one-pen cart at the given total, coupon and postcode, starts it,
     * and waits before returning so the listener has had its chance to fill the fields.
     */
    private void check(String email, double total, String coupon, String postcode) {
        Product pen = new Product().build("1001", "1001001", "Pilot G-2 Gel Pen 0.7 mm", "", "",
                15f, 39f, 1, 0, "");
        DiscountChecker checker = new DiscountChecker(email, total, coupon,
                new ArrayList<>(Collections.singletonList(pen)), "0.015", postcode);
        // Set to -1 before each run, so a discount of 0 afterwards shows that the listener fired
        // with a zero value rather than not firing at all.
        discount = -1;
        checker.setListener(new DiscountChecker.DiscountListener() {
            @Override
            public void onDiscountLoaded(int d, String s, List<Installment> dt, List<LabelInfo> pt) {
                discount = d;
                shopId = s;
                deliveries = dt;
                payments = pt;
            }
        });
        checker.start();
        waitFor(3000);
    }

    @Test
    public void storeReplyBecomesDiscountDeliveriesAndPayments() {
        check("somchai@mail.example", 2500, "SAVE10", "10500");
        // 250 is a tenth of the 2,500 total sent with the SAVE10 coupon.
        assertEquals(250, discount);
        assertEquals("01", shopId);

        String[] ids = {"dhlmsg", "kerrymsg", "messenger3", "messenger4", "here"};
        int[] costs = {0, 0, 150, 30, 0};
        assertEquals(ids.length, deliveries.size());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], deliveries.get(i).id);
            assertEquals(costs[i], deliveries.get(i).cost);
        }
        // Delivery titles and the cash-on-delivery icon are compared with the app's own resources
        // for each id, not with text taken from the reply.
        assertEquals(AppUtils.getStringResource(R.string.delivery_by_messenger), deliveries.get(0).title);
        assertEquals(AppUtils.getStringResource(R.string.delivery_type_name_messenger_speed), deliveries.get(2).title);
        assertEquals(AppUtils.getStringResource(R.string.delivery_type_name_cod), deliveries.get(3).title);
        assertEquals(R.drawable.icon_cashondelivery_green, deliveries.get(3).icon);
        assertEquals(AppUtils.getStringResource(R.string.pickup_at_tohome), deliveries.get(4).title);

        // Card (P013), bank transfer (P002), cash on delivery (P001): the name from the reply, the icon by id.
        assertEquals(3, payments.size());
        assertEquals("บัตรเครดิต/เดบิต", payments.get(0).label);
        assertEquals(R.drawable.ic_payment_type_credit_card, payments.get(0).iconRes);
        assertEquals(R.drawable.ic_payment_type_bank_transfer, payments.get(1).iconRes);
        assertEquals(R.drawable.icon_cashondelivery_green, payments.get(2).iconRes);
    }

    @Test
    public void unansweredRequestKeepsTheDefaults() {
        // When the store is out of reach, the listener still fires, with a zero discount, an empty
        // shop id and null lists. The empty id cannot be the field's own default, which is null.
        withStoreOutOfReach(() -> check("somchai@mail.example", 500, "", "10500"));
        assertEquals(0, discount);
        assertEquals("", shopId);
        assertNull(deliveries);
        assertNull(payments);

        // A quote in a value stays inside it: the store reads the request and answers.
        check("o\"brien@mail.example", 500, "", "10500");
        assertEquals("01", shopId);
    }
}
