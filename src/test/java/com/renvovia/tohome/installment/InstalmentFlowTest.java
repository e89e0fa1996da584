/*
 * Walks an instalment purchase from a product's detail through the agreement, bank and term
 * choice, delivery and confirmation screens to the order number, as a logged-in user with a local
 * basket. Each screen is built from the intent its predecessor started, through follow, and is
 * touched only after its readiness check passes. The other two tests build the card screen
 * directly. One checks that a chosen term survives a relayout, and the other that the plans still
 * load after the screen is left and reopened before they arrived.
 */
package com.renvovia.tohome.installment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.ChooseDeliveryAC;
import com.renvovia.tohome.activity.ProductDetailAC;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.prefs.ShippingAddressCache;
import com.renvovia.tohome.util.IntentExtras;

import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class InstalmentFlowTest extends AppTestCase {

    /** Starts the screen the previous one started, checking it is the expected one. */
    private static <T extends Activity> T follow(Activity from, Class<T> next, Predicate<T> ready) {
        // This takes the predecessor's queued start, so each intent is read only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // Building with the started intent carries its extras into the next screen.
        T activity = Robolectric.buildActivity(next, intent).setup().get();
        waitUntil(() -> ready.test(activity));
        return activity;
    }

    @Test
    public void instalmentFromProductToOrderNumber() {
        logIn("somchai@mail.example", "somchai123");
        // Another item is put in the basket first, so the size check after the instalment tap
        // shows that only one order is left.
        new OrderAddressDao().addOrder("1031", "1031001", "Copy paper", "White", "", 165, 139, 1, 2500, "");

        // 3032: robot vacuum, 9,990 Baht
        Intent open = new Intent().putExtra(IntentExtras.getExtraProductId(), "3032");
        ProductDetailAC detail = Robolectric.buildActivity(ProductDetailAC.class, open).setup().get();
        // A non-empty product name means the detail has loaded before the button is pressed.
        waitUntil(() -> ((TextView) detail.findViewById(R.id.textProductName)).getText().length() > 0);
        detail.findViewById(R.id.btnInstallment).performClick();
        assertEquals(1, new OrderAddressDao().getOrders().size()); // the basket holds only this item
        InstalmentAgreementActivity agreement = follow(detail, InstalmentAgreementActivity.class,
                a -> ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter() != null);
        assertTrue(((RecyclerView) agreement.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);

        agreement.findViewById(R.id.btnNext).performClick();
        InstalmentCreditCardActivity card = follow(agreement, InstalmentCreditCardActivity.class,
                a -> ((RecyclerView) a.findViewById(R.id.creditCardView)).getAdapter() != null);
        // Pressing next with no term chosen must only show a toast and start nothing.
        card.findViewById(R.id.btnNext).performClick();
        assertEquals(card.getString(R.string.installment_select_payment_method), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(card).getNextStartedActivity());

        // First bank (KBank): 3, 6 and 10 months; 10 months at 0.8 % is the third
        RecyclerView banks = card.findViewById(R.id.creditCardView);
        // Without measure and layout the list has no bound rows and
        // findViewHolderForAdapterPosition returns null; the tall layout area gives the rows room.
        banks.measure(0, 0);
        banks.layout(0, 0, 1080, 5000);
        RadioGroup terms = banks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.radioGroupMonthTerm);
        RadioButton tenMonths = (RadioButton) terms.getChildAt(2);
        // 1,079 is 9,990 plus 10 × 0.8 % of it, which makes 10,789.20, spread over 10 months and
        // rounded.
        assertEquals("1,079 x 10 " + card.getString(R.string.month), tenMonths.getText().toString());
        tenMonths.performClick();
        // Half a second for the choice to take effect before next is pressed.
        waitFor(500);
        card.findViewById(R.id.btnNext).performClick();

        ChooseDeliveryAC delivery = follow(card, ChooseDeliveryAC.class,
                a -> a.findViewById(R.id.btnNext).getVisibility() == View.VISIBLE);
        delivery.findViewById(R.id.btnNext).performClick();
        InstalmentConfirmActivity confirm = follow(delivery, InstalmentConfirmActivity.class, a -> true);
        // The confirm screen repeats the chosen term, now with the currency unit.
        assertEquals("1,079 " + confirm.getString(R.string.currency) + " x 10 " + confirm.getString(R.string.month),
                ((TextView) confirm.findViewById(R.id.textInstallPayTerm)).getText().toString());

        confirm.findViewById(R.id.checkBoxTax).performClick();
        type(confirm, R.id.textTaxName, "Jaidee Trading Co., Ltd.");
        // 010555612345 has 12 digits, one short of a full tax id, so confirming is refused.
        type(confirm, R.id.textTaxId, "010555612345");
        type(confirm, R.id.textTaxBranch, "00000");
        type(confirm, R.id.textTaxAddress, "99/1 Silom Rd, Bang Rak, Bangkok 10500");
        confirm.findViewById(R.id.btnConfirmOrder).performClick();
        assertEquals(confirm.getString(R.string.enter_tax_id_full), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());

        // The 13-digit id passes, and the order is placed.
        type(confirm, R.id.textTaxId, "0105556123456");
        confirm.findViewById(R.id.btnConfirmOrder).performClick();
        InstalmentCompleteActivity complete = follow(confirm, InstalmentCompleteActivity.class,
                a -> a.findViewById(R.id.layoutOrderComplete).getVisibility() == View.VISIBLE);
        String orderNo = ShippingAddressCache.getInstance().getOrderNo();
        // The order number is passed as the failure message, so a wrong prefix shows the value
        // that was cached.
        assertTrue(orderNo, orderNo.startsWith("SO"));
        assertEquals(complete.getString(R.string.order_complete_number, orderNo),
                ((TextView) complete.findViewById(R.id.textOrderNo)).getText().toString());
        // A placed order must leave the basket empty.
        assertEquals(0, new OrderAddressDao().getOrderCount());
    }

    @Test
    public void aChosenTermIsRestoredInTheSameList() {
        new OrderAddressDao().addOrder("3032", "3032001", "Robot vacuum", "White", "", 12900, 9990, 1, 3600, "");
        InstalmentCreditCardActivity card = Robolectric.buildActivity(InstalmentCreditCardActivity.class).setup().get();
        RecyclerView banks = card.findViewById(R.id.creditCardView);
        waitUntil(() -> banks.getAdapter() != null);
        banks.measure(0, 0);
        banks.layout(0, 0, 1080, 5000);
        // Chooses the third term of the first bank.
        terms(banks).getChildAt(2).performClick();
        RecyclerView.Adapter<?> chosen = banks.getAdapter();

        // laying the list out binds the chosen bank's row, which checks the term again
        banks.measure(0, 0);
        banks.layout(0, 0, 1080, 5000);
        // The adapter must be the same instance, so the relayout rebinds the row rather than
        // replacing the list.
        assertSame(chosen, banks.getAdapter());
        assertTrue(((RadioButton) terms(banks).getChildAt(2)).isChecked());
    }

    @Test
    public void plansLoadWhenComingBackBeforeTheyArrived() {
        new OrderAddressDao().addOrder("3032", "3032001", "Robot vacuum", "White", "", 12900, 9990, 1, 3600, "");
        ActivityController<InstalmentCreditCardActivity> card = openedUnanswered(InstalmentCreditCardActivity.class, new Intent());
        // left and come back to while the plans are still on their way
        card.pause().stop();
        card.restart().resume();
        RecyclerView banks = card.get().findViewById(R.id.creditCardView);
        // All three bank plans must arrive despite the stop and restart.
        waitUntil(() -> banks.getAdapter() != null && banks.getAdapter().getItemCount() == 3);
    }

    /** The term buttons of the first bank's row. */
    private static RadioGroup terms(RecyclerView banks) {
        // Needs the list measured and laid out first, as each caller does before this.
        return banks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.radioGroupMonthTerm);
    }
}
