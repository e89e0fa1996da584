package com.renvovia.tohome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.service.ShopApiClient;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileACTest extends AppTestCase {

    private static void waitUntil(BooleanSupplier condition) {
        waitUntil(condition, 30000);
    }

    /** Runs the main looper until the condition holds or the real time runs out. */
    private static void waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            waitFor(200);
        }
    }

    /** Clicks the row at position in the latest picker dialog; returns its text. */
    private static String pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        TextView row = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textTitle);
        row.performClick();
        return row.getText().toString();
    }

    private static String text(ProfileAC activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileIsLoadedCompletedWithThePickersAndSaved() {
        // A new customer signed up with an address and post code only: no district and no phone yet.
        String email = "t3-profile-" + System.nanoTime() + "@mail.example";
        ShopApiClient.getInstance().register("Pim", "Test", email, "secret1", "5 Test Rd", "10500", "0", "");
        UserCache.getInstance().clear();
        UserCache.getInstance().setEmail(email);
        UserCache.getInstance().setLoginStatus(true);

        ProfileAC activity = Robolectric.buildActivity(ProfileAC.class).setup().get();
        waitUntil(() -> text(activity, R.id.textFirstName).equals("Pim"));
        assertEquals("5 Test Rd", text(activity, R.id.textAddress));
        assertEquals("10500", text(activity, R.id.textPostCode));
        waitUntil(() -> false, 3000); // the province list loads after the profile

        // Another province clears what belonged to the old one and loads its districts.
        activity.findViewById(R.id.btnProvince).performClick();
        String province = pick(1);
        assertEquals(province, text(activity, R.id.textProvince));
        assertEquals("", text(activity, R.id.textDistrict));
        assertEquals("", text(activity, R.id.textPostCode));
        waitUntil(() -> false, 3000);

        activity.findViewById(R.id.btnDistrict).performClick();
        String district = pick(0);
        assertEquals(district, text(activity, R.id.textDistrict));
        waitUntil(() -> false, 3000); // then the sub-districts of the picked district
        activity.findViewById(R.id.btnSubDistrict).performClick();
        String row = pick(0); // "name   postcode"
        String subDistrict = text(activity, R.id.textSubDistrict);
        assertFalse(subDistrict.isEmpty());
        assertTrue(row.startsWith(subDistrict) && row.endsWith(text(activity, R.id.textPostCode)));
        assertEquals(5, text(activity, R.id.textPostCode).length());

        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.enter_contact_no), ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.textPhoneNo)).setText("12345678");
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.invalid_phone_number), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.textPhoneNo)).setText("0897654321");
        activity.findViewById(R.id.btnSave).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.update_profile_complete), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        String saved = ShopApiClient.getInstance().getUserProfile(email);
        assertTrue(saved.contains("0897654321"));
        assertTrue(saved.contains(district));
        assertTrue(saved.contains(subDistrict));
        assertFalse(saved.contains("\"Bangkok\""));
    }
}
