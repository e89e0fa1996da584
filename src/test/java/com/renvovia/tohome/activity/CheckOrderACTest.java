/*
 * Robolectric tests for the order-tracking screens: a logged-in customer's order list, the detail
 * screen a row opens, and the offline retry panel that both screens share. Each test logs in
 * through the AppTestCase helpers, builds the activity with Robolectric, and pauses or polls
 * before reading views, because the data arrives asynchronously. A RecyclerView binds no rows
 * until it has been measured and laid out, so laidOut forces a fixed size before any view holder
 * is looked up. Going offline means clearing the active network on the shadow ConnectivityManager,
 * and going back online means restoring the saved NetworkInfo.
 */
package com.renvovia.tohome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.NoContentAdapter;
import com.renvovia.tohome.adapter.TrackingOrderAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CheckOrderACTest extends AppTestCase {

    /**
     * Looks up the application's connectivity service on every call, so the offline test always
     * changes the same shadow that the activities read.
     */
    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Measures with EXACTLY specs of 1080 by 19200 pixels so that a tall window binds many
        // rows at once. Without measure and layout the list has no children, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(19200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 19200);
        // Returns the same list so the call can wrap a findViewById or be repeated after a scroll.
        return list;
    }

    @Test
    public void listsOrdersAndTappedOrderShowsStatusAndProducts() {
        logIn("somchai@mail.example");
        // setup() drives the activity through create, start and resume, so its load has already
        // begun when the wait starts.
        CheckOrderAC screen = Robolectric.buildActivity(CheckOrderAC.class).setup().get();
        waitFor(3000);

        RecyclerView list = laidOut((RecyclerView) screen.findViewById(R.id.recyclerView));
        assertTrue(list.getAdapter() instanceof TrackingOrderAdapter);
        // Newest first: the customer's two stored orders come last, after any that other tests placed.
        int position = list.getAdapter().getItemCount() - 2;
        // The second layout is needed because scrollToPosition only takes effect on the next
        // layout pass. With 10 orders, for example, position is 8, and that holder exists only
        // after the list is laid out again.
        list.scrollToPosition(position);
        laidOut(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals("SO2612002", text(row, R.id.textOrderNo));
        assertEquals("08/12/2026 09:45", text(row, R.id.textOrderDate));
        // The total is printed with a thousands separator, a space and the currency string.
        assertEquals("1,090 " + screen.getString(R.string.currency), text(row, R.id.textTotalAmount));
        assertEquals("Shipped - DHL tracking 5012345678", text(row, R.id.textStatus));

        // Robolectric records the started intent instead of launching the activity, so the test
        // checks the target class and the order-number extra itself.
        row.findViewById(R.id.item).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TrackingDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SO2612002", next.getStringExtra("extra_order_no"));

        // Building the detail screen from the recorded intent gives it the same extra that a real
        // launch would.
        TrackingDetailActivity detail = Robolectric.buildActivity(TrackingDetailActivity.class, next).setup().get();
        waitFor(3000);
        assertEquals("SO2612002", ((TextView) detail.findViewById(R.id.textOrderNo)).getText().toString());
        assertEquals("Shipped - DHL tracking 5012345678",
                ((TextView) detail.findViewById(R.id.textOrderStatus)).getText().toString());
        assertEquals("somchai@mail.example", ((TextView) detail.findViewById(R.id.textEmail)).getText().toString());
        android.widget.LinearLayout products = detail.findViewById(R.id.layoutProductProgram);
        // The product layout holds one child per ordered product, and this order has only one.
        assertEquals(1, products.getChildCount());
        android.widget.LinearLayout product = (android.widget.LinearLayout) products.getChildAt(0);
        assertEquals("Sharp Rice Cooker 1.8 L KS-19ET", ((TextView) product.getChildAt(0)).getText().toString());
        // Each product row shows the quantity, two spaces and then the program string.
        assertEquals("1  " + detail.getString(R.string.program), ((TextView) product.getChildAt(1)).getText().toString());

        // The logo goes back to the main menu on top of the stack.
        detail.findViewById(R.id.btnToHomeLogo).performClick();
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(ACMainMenu.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP is tested as a single bit, so other flags may be set alongside
        // it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void customerWithoutOrdersSeesNoContentRow() {
        // This customer has no stored orders, so the list receives a NoContentAdapter instead of
        // the tracking adapter.
        logIn("no-orders-t4@mail.example");
        CheckOrderAC screen = Robolectric.buildActivity(CheckOrderAC.class).setup().get();
        waitFor(3000);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(list.getAdapter() instanceof NoContentAdapter);
    }

    @Test
    public void offlineShowsRetryPanelUntilTheNetworkIsBack() {
        logIn("somchai@mail.example");
        // The current network info is saved before being cleared; setting null makes
        // getActiveNetworkInfo report no connection.
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);

        CheckOrderAC orders = Robolectric.buildActivity(CheckOrderAC.class).setup().get();
        View panel = orders.findViewById(R.id.layoutCheckYourConnection);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // A retry while still offline only shows the not-connected toast and leaves the panel up.
        orders.findViewById(R.id.btnRetryConnectNetwork).performClick();
        assertEquals(orders.getString(R.string.not_connect_to_network), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, panel.getVisibility());

        // A detail screen opened directly while offline shows its own connection panel.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackingDetailActivity.class)
                .putExtra("extra_order_no", "SO2611001");
        TrackingDetailActivity detail = Robolectric.buildActivity(TrackingDetailActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutCheckYourConnection).getVisibility());

        // With the network restored, each screen needs its own retry click to reload. After that,
        // the list panel hides, the tracking adapter is set, and the detail shows order SO2611001
        // as Delivered with two product rows.
        shadowOf(connectivity()).setActiveNetworkInfo(online);
        orders.findViewById(R.id.btnRetryConnectNetwork).performClick();
        detail.findViewById(R.id.btnRetryConnectNetwork).performClick();
        waitFor(3000);
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(((RecyclerView) orders.findViewById(R.id.recyclerView)).getAdapter() instanceof TrackingOrderAdapter);
        assertEquals(View.GONE, detail.findViewById(R.id.layoutCheckYourConnection).getVisibility());
        assertEquals("Delivered", ((TextView) detail.findViewById(R.id.textOrderStatus)).getText().toString());
        assertEquals(2, ((android.widget.LinearLayout) detail.findViewById(R.id.layoutProductProgram)).getChildCount());
    }

    @Test
    public void trackingLoadCutShortByLeavingRunsAgainOnReturn() {
        logIn("somchai@mail.example");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackingDetailActivity.class)
                .putExtra("extra_order_no", "SO2611001");
        // The controller is kept so the lifecycle can be driven by hand. Pausing and stopping
        // while the load is outstanding must leave no progress dialog showing.
        ActivityController<TrackingDetailActivity> controller = openedUnanswered(TrackingDetailActivity.class, intent);
        controller.pause().stop();
        waitFor(200);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Restarting and resuming must run the load again. The test waits for the status to read
        // Delivered and then checks that the dialog is closed.
        controller.restart().resume();
        waitUntil(() -> text(controller.get(), R.id.textOrderStatus).equals("Delivered"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
