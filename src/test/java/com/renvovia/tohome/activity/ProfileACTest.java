/*
 * Drives the profile screen against ShopApiClient for a customer registered with only an address
 * and post code. The screen fills the registered fields, then the province, district and
 * sub-district pickers are used in that order, because each list loads only after the level above
 * is chosen. Save is then tried with an empty, a malformed and a valid phone number. The second
 * test skips the screen and runs ProfileUpdater directly to check that a birth date survives a
 * save. Each test builds its email from System.nanoTime(), so repeated runs do not reuse a
 * customer.
 */
package com.renvovia.tohome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.product.Profile;
import com.renvovia.tohome.service.ProfileUpdater;
import com.renvovia.tohome.service.ShopApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProfileACTest extends AppTestCase {

    @Test
    public void profileIsLoadedCompletedWithThePickersAndSaved() {
        // A new customer signed up with an address and post code only: no district and no phone yet.
        String email = "t3-profile-" + System.nanoTime() + "@mail.example";
        ShopApiClient.getInstance().register("Pim", "Test", email, "secret1", "5 Test Rd", "10500", "0", "");
        logIn(email);

        // setup() runs create, start and resume, so the profile request starts here. The next line
        // polls for up to 30000 ms until the first name appears.
        ProfileAC activity = Robolectric.buildActivity(ProfileAC.class).setup().get();
        waitAtMost(() -> text(activity, R.id.textFirstName).equals("Pim"), 30000);
        assertEquals("5 Test Rd", text(activity, R.id.textAddress));
        assertEquals("10500", text(activity, R.id.textPostCode));
        // The condition is never true, so the call only lets up to 3000 ms pass while the province
        // list arrives.
        waitAtMost(() -> false, 3000); // the province list loads after the profile

        // Another province clears what belonged to the old one and loads its districts.
        activity.findViewById(R.id.btnProvince).performClick();
        // pick(1) takes the second row of the picker. The assertions then check that choosing it
        // empties the district and post code chosen before.
        String province = pick(1);
        assertEquals(province, text(activity, R.id.textProvince));
        assertEquals("", text(activity, R.id.textDistrict));
        assertEquals("", text(activity, R.id.textPostCode));
        waitAtMost(() -> false, 3000);

        activity.findViewById(R.id.btnDistrict).performClick();
        String district = pick(0);
        assertEquals(district, text(activity, R.id.textDistrict));
        waitAtMost(() -> false, 3000); // then the sub-districts of the picked district
        activity.findViewById(R.id.btnSubDistrict).performClick();
        // Each sub-district row shows the name and the post code together. The check below
        // requires the row to start with the text put into textSubDistrict and end with the
        // five-character text put into textPostCode.
        String row = pick(0); // "name   postcode"
        String subDistrict = text(activity, R.id.textSubDistrict);
        assertFalse(subDistrict.isEmpty());
        assertTrue(row.startsWith(subDistrict) && row.endsWith(text(activity, R.id.textPostCode)));
        assertEquals(5, text(activity, R.id.textPostCode).length());

        activity.findViewById(R.id.btnSave).performClick();
        // The first save is refused because the phone field is still empty. The eight-digit
        // 12345678 is refused next, and the screen stays open.
        assertEquals(activity.getString(R.string.enter_contact_no), ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.textPhoneNo)).setText("12345678");
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.invalid_phone_number), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.textPhoneNo)).setText("0897654321");
        activity.findViewById(R.id.btnSave).performClick();
        // A successful save finishes the activity, so polling isFinishing for up to 30000 ms
        // covers the server round trip. Only after that are the toast and the stored profile
        // checked.
        waitAtMost(activity::isFinishing, 30000);
        assertEquals(activity.getString(R.string.update_profile_complete), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        String saved = ShopApiClient.getInstance().getUserProfile(email);
        assertTrue(saved.contains("0897654321"));
        assertTrue(saved.contains(district));
        assertTrue(saved.contains(subDistrict));
        // The quoted form matches only a JSON string value, so the saved profile must not hold
        // exactly "Bangkok" as any field.
        assertFalse(saved.contains("\"Bangkok\""));
    }

    @Test
    public void savedProfileKeepsItsBirthDate() {
        String email = "t3-birthday-" + System.nanoTime() + "@mail.example";
        ShopApiClient.getInstance().register("Pim", "Test", email, "secret1", "5 Test Rd", "10500", "0", "");
        // The birth date 15/03/1985 goes straight into the Profile handed to ProfileUpdater,
        // without going through any screen.
        Profile profile = new Profile("Pim", "Test", email, "5 Test Rd", "", "", "", "", "10500", "",
                "0812345678", "15/03/1985", "2", false);
        // A one-element array lets the lambda record the result, since a lambda may capture only
        // effectively final locals.
        boolean[] saved = {false};
        ProfileUpdater updater = new ProfileUpdater(profile);
        updater.setListener(success -> saved[0] = success);
        updater.start();
        // waitUntil polls until the listener reports success. The profile is then read back from
        // the server to find the date.
        waitUntil(() -> saved[0]);
        assertTrue(ShopApiClient.getInstance().getUserProfile(email).contains("15/03/1985"));
    }
}
