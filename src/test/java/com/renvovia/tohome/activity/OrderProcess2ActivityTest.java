/*
 * Tests for the checkout summary step: product value, delivery cost, gift wrap, coupons, payment
 * type and address changes. checkout reaches the screen the way a customer does, through the
 * basket's order button. It then waits until the shipping value is filled, which marks the end of
 * the screen's load. checkoutThousand first stores two basket rows through OrderAddressDao so that
 * the totals are known in advance. The chosen delivery and postcode are read from the
 * ShippingAddressCache singleton. checkout is package-private so that OrderProcess3ActivityTest
 * can reuse it.
 */
package com.renvovia.tohome.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.prefs.ShippingAddressCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderProcess2ActivityTest extends AppTestCase {

    /** Logs in, opens the basket and places the order, as a customer would reach checkout. */
    static OrderProcess2Activity checkout() {
        // This overload of logIn also passes a password.
        logIn("somchai@mail.example", "somchai123");
        BasketAC basket = Robolectric.buildActivity(BasketAC.class).setup().get();
        waitFor(300);
        RecyclerView list = basket.findViewById(R.id.recyclerView);
        // A spec of 0 is size zero in UNSPECIFIED mode. The layout to 1080 by 5000 pixels is what
        // actually binds the rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        // The order button lives in the last row, after every product row.
        int actionRow = list.getAdapter().getItemCount() - 1;
        list.findViewHolderForAdapterPosition(actionRow).itemView.findViewById(R.id.btnOrder).performClick();
        Intent next = shadowOf(basket).getNextStartedActivity();
        OrderProcess2Activity activity = Robolectric.buildActivity(OrderProcess2Activity.class, next).setup().get();
        TextView shipping = activity.findViewById(R.id.textShippingValue);
        // The shipping value stays empty until the screen's load finishes, so polling for its text
        // marks checkout as ready.
        waitUntil(() -> shipping.getText().length() > 0);
        return activity;
    }

    /** 9 pencils at 89 and a box at 199: 1,000 Baht, 1.68 kg, so DHL costs 50. */
    private static OrderProcess2Activity checkoutThousand() {
        // Only the second price counts toward the total. Nine at 89 gives 801, plus one at 199,
        // makes 1,000. The weights are 9 × 20 + 1500 = 1,680, which matches 1.68 kg.
        OrderAddressDao dao = new OrderAddressDao();
        dao.addOrder("1012", "1012001", "Pentel P205 Mechanical Pencil", "Black", "", 110, 89, 9, 20, "");
        dao.addOrder("3001", "3001001", "Keyway Storage Box 40 L", "Clear", "", 259, 199, 1, 1500, "");
        return checkout();
    }

    private static void checkCoupon(OrderProcess2Activity activity, String code) {
        ((EditText) activity.findViewById(R.id.textCouponCode)).setText(code);
        // Clearing earlier toasts keeps a stale message from satisfying the wait below.
        ShadowToast.reset();
        activity.findViewById(R.id.btnCheckCoupon).performClick();
        // Every coupon result tested here ends in a toast, so a new toast marks the check as
        // finished.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void summaryAddsDeliveryAndGiftWrapAndSubtractsCoupon() {
        OrderProcess2Activity activity = checkoutThousand();
        String baht = " " + activity.getString(R.string.currency);
        assertEquals("1,000" + baht, text(activity, R.id.textProductValue));
        assertEquals("50" + baht, text(activity, R.id.textShippingValue));
        // The order value is shown without the currency: 1,000 product value plus 50 delivery
        // makes 1,050.
        assertEquals("1,050", text(activity, R.id.textOrderValue));

        // Ticking gift wrap adds 40, taking 1,050 to 1,090.
        activity.findViewById(R.id.checkBoxWrapGift).performClick();
        assertEquals("1,090", text(activity, R.id.textOrderValue));

        // An empty code is rejected with a prompt to enter one, and no discount is applied.
        checkCoupon(activity, "");
        assertEquals(activity.getString(R.string.enter_coupon_code), ShadowToast.getTextOfLatestToast());

        // OFFICE50: 50 Baht off office supplies from 500 Baht
        checkCoupon(activity, "OFFICE50");
        assertEquals(activity.getString(R.string.you_have_discount) + " 50" + baht, ShadowToast.getTextOfLatestToast());
        // The 50 discount is taken from the wrapped total: 1,090 − 50 = 1,040.
        assertEquals("1,040", text(activity, R.id.textOrderValue));
    }

    @Test
    public void unknownCouponGivesNothingAndCodChargesCodDelivery() {
        OrderProcess2Activity activity = checkoutThousand();
        String baht = " " + activity.getString(R.string.currency);
        checkCoupon(activity, "NOSUCHCODE");
        assertEquals(activity.getString(R.string.not_discount_for_this_coupon), ShadowToast.getTextOfLatestToast());
        // An unknown code leaves the special discount at zero.
        assertEquals("0" + baht, text(activity, R.id.textSpecialDiscountValue));

        // Cash on delivery costs DHL + 30 at the stand-in
        activity.findViewById(R.id.btnPaymentTypeCOD).performClick();
        // Delivery rises from 50 to 80. With no wrap and no discount, the order value becomes
        // 1,000 + 80 = 1,080.
        assertEquals("80" + baht, text(activity, R.id.textShippingValue));
        assertEquals("1,080", text(activity, R.id.textOrderValue));
    }

    /** Runs the action and waits for the reload (delivery, payment and summary) that it starts. */
    private static void reload(OrderProcess2Activity activity, Runnable action) {
        TextView shipping = activity.findViewById(R.id.textShippingValue);
        // The shipping text is blanked first; otherwise its old value would end the wait before
        // the reload had run.
        shipping.setText("");
        action.run();
        waitUntil(() -> shipping.getText().length() > 0);
    }

    @Test
    public void couponCheckKeepsTheChosenDelivery() {
        OrderProcess2Activity activity = checkoutThousand();
        // The messenger option is chosen before the coupon check, which must keep it. Its cost of
        // 45 then shows both as the shipping value and on the option row.
        activity.findViewById(R.id.btnDeliveryTypeMessengerKerryExpress).performClick();
        checkCoupon(activity, "OFFICE50");
        String baht = " " + activity.getString(R.string.currency);
        assertEquals("45" + baht, text(activity, R.id.textShippingValue));
        assertEquals("45" + baht, text(activity, R.id.textDeliveryTypeMessengerKerryExpressCost));
        // The cache stores the chosen delivery type's id, and it must equal this string resource.
        assertEquals(activity.getString(R.string.delivery_type_messenger_kerry),
                ShippingAddressCache.getInstance().getDeliveryTypeId());
    }

    @Test
    public void addressPickedFromTheListKeepsTheTickedGiftWrap() {
        OrderProcess2Activity activity = checkoutThousand();
        // Gift wrap is ticked before an address is picked. The reload that the pick starts must
        // keep it, so the total stays 1,000 + 50 + 40 = 1,090.
        activity.findViewById(R.id.checkBoxWrapGift).performClick();
        activity.findViewById(R.id.btnListAddress).performClick();
        // The address list opens in a dialog, and it must be laid out before row 1 can be clicked.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        reload(activity, () -> list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item).performClick());
        assertEquals("1,090", text(activity, R.id.textOrderValue));
    }

    @Test
    public void addressAddedFromTheListReloadsTheDeliveries() {
        OrderProcess2Activity activity = checkoutThousand();
        // Under the stored address the super-speed messenger option is offered.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDeliveryTypeMessengerSuperSpeed).getVisibility());
        activity.findViewById(R.id.btnListAddress).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnAddNewAddress).performClick();
        // getNextStartedActivityForResult keeps the request code with the intent so that a result
        // can be delivered back.
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        // SetAddressActivity saves a Phuket address into the order before it returns
        ShippingAddressCache.getInstance().setPostCode("83150");
        // receiveResult sends RESULT_OK to onActivityResult. The reload it starts recomputes the
        // deliveries from the new postcode and hides the super-speed option.
        reload(activity, () -> shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null));
        assertEquals(View.GONE, activity.findViewById(R.id.btnDeliveryTypeMessengerSuperSpeed).getVisibility());
    }
}
