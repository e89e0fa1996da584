/*
 * Checks the logout confirmation on the settings tab. Each test starts with a logged-in user who
 * has a cached profile, one cart row and one saved address, and with the dialog already open. Yes
 * must clear all of that, open the login screen and finish the menu; no must close the dialog and
 * leave everything as it was.
 */
package com.renvovia.tohome.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.ACMainMenu;
import com.renvovia.tohome.activity.LoginActivity;
import com.renvovia.tohome.database.DatabaseHelper;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.prefs.AppCache;
import com.renvovia.tohome.prefs.CacheKeys;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.util.IntentExtras;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsFragmentTest extends AppTestCase {

    private ACMainMenu host;

    /** Logged in, with a cart row, a saved address and a cached profile; then the settings tab's logout row. */
    @Before
    public void loggedInWithDataThenLogoutTapped() {
        logIn("somchai@mail.example");
        // A cached profile entry, which answering yes must remove.
        AppCache.getInstance().putString(CacheKeys.getUserProfileKey(), "[{\"FirstName\":\"Somchai\"}]");
        OrderAddressDao dao = new OrderAddressDao();
        // One cart row and one address, so each table holds exactly one row before the dialog is
        // answered.
        dao.addOrder("1", "PEN-01", "Pen", "", "", 20, 15, 2, 10, "");
        dao.addAddress("1", "Somchai", "Jaidee", "99/1", "Silom", "Bang Rak", "Bangkok", "10500", "0812345678");

        host = Robolectric.buildActivity(ACMainMenu.class).setup().get();
        host.findViewById(R.id.btnMenuProfile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = host.findViewById(R.id.recyclerView);
        // The list is laid out so that view holders exist. The logout row is taken to be the last
        // adapter position, so a row added after it would make this setup tap the wrong row.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 10000);
        int last = menu.getAdapter().getItemCount() - 1;
        menu.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.item).performClick();
    }

    private static int rows(String table) {
        // Counts every row of the named table through a fresh helper's readable database, and
        // closes the cursor before returning.
        Cursor cursor = new DatabaseHelper().getReadableDatabase().rawQuery("SELECT * FROM " + table, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void yesWipesTheUserDataAndOpensLogin() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnYes).performClick();

        assertFalse(UserCache.getInstance().isLoginStatus());
        assertNull(AppCache.getInstance().getString(CacheKeys.getUserProfileKey()));
        assertEquals(0, rows("tb_order"));
        assertEquals(0, rows("tb_address"));
        // The started intent shows the login screen was launched from the host; the flag check
        // below masks CLEAR_TOP out of any other flags that are set.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(IntentExtras.getExtraIsFromLogout(), false));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(host.isFinishing());
    }

    @Test
    public void noKeepsEverything() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnNo).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(UserCache.getInstance().isLoginStatus());
        assertEquals(1, rows("tb_order"));
        assertEquals(1, rows("tb_address"));
        // Null means answering no started no screen at all.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertFalse(host.isFinishing());
    }
}
