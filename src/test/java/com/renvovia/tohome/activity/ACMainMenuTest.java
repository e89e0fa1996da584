/*
 * Drives the main menu screen through Robolectric. It checks that extras on the start intent
 * forward to another screen, that the promotion popup shows at most once a day, that a popup
 * answer arriving after the screen is gone shows nothing, and how the notification list relates to
 * its badge. The tests use the base class's looper helpers to wait until the screen's network
 * answers arrive.
 */
package com.renvovia.tohome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.prefs.PopupCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ACMainMenuTest extends AppTestCase {

    @Test
    public void pushExtrasOpenTheNamedScreen() {
        ACMainMenu menu = Robolectric.buildActivity(ACMainMenu.class, new Intent().putExtra("catalog_id", "11")).setup().get();
        // getNextStartedActivity returns the intent the menu started during setup, so this checks
        // that the catalog extra is forwarded as the product screen's category id.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProductAC.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("extra_category_id"));

        menu = Robolectric.buildActivity(ACMainMenu.class, new Intent().putExtra("keyword", "fan")).setup().get();
        next = shadowOf(menu).getNextStartedActivity();
        assertEquals(SearchAC.class.getName(), next.getComponent().getClassName());
        assertEquals("fan", next.getStringExtra("KEYWORD"));
    }

    @Test
    public void promotionPopupShowsOncePerDayUntilClosed() {
        Robolectric.buildActivity(ACMainMenu.class).setup();
        // The popup shows only once its load answers, so the test polls for it instead of
        // asserting right after setup.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btnClose).performClick();
        assertFalse(popup.isShowing());

        // a later start the same day shows nothing
        Robolectric.buildActivity(ACMainMenu.class).setup();
        waitFor(3000);
        // The latest dialog is still the closed one, which proves the second start made no dialog
        // within three seconds.
        assertEquals(popup, ShadowDialog.getLatestDialog());

        // the next day it shows again
        new PopupCache().setPopupTemp("01-01-2019");
        Robolectric.buildActivity(ACMainMenu.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != popup && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPopupAnsweringAfterTheMenuIsRecreatedIsDropped() {
        // recreated, as on a language change: destroyed without finishing, before the popup answers
        openedUnanswered(ACMainMenu.class, new Intent()).pause().stop().destroy();
        // The screen was torn down before the looper ran, so its popup load can answer only
        // afterwards. Since no dialog was ever recorded, that answer showed nothing.
        waitFor(3000);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void notificationListShowsTheServersListAndOpensALink() {
        ACMainMenu menu = Robolectric.buildActivity(ACMainMenu.class).setup().get();
        TextView badge = menu.findViewById(R.id.textNotificationCount);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);

        menu.findViewById(R.id.btnNotification).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.recyclerView);
        // The badge's number must equal the dialog's row count.
        assertEquals(badge.getText().toString(), String.valueOf(rows.getAdapter().getItemCount()));
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // Laying the list out 20000 pixels tall binds its rows, so child 0 exists to be clicked.
        rows.layout(0, 0, 1080, 20000);
        // the newest first: the new-year page
        rows.getChildAt(0).findViewById(R.id.textTitle).performClick();
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(PromotionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.store.example/promotion/newyear.aspx", next.getStringExtra("extra_url"));
    }
}
