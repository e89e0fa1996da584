/*
 * Exercises the address screen and the AddressDialog list against ShopApiClient and the local
 * SQLite database. Before each test a new customer is registered and logged in, and the Arcode
 * from the registration reply goes into UserCache, because address saves are sent under that code.
 * The tests pick province, district and sub-district in order, type the other fields and save.
 * They then check the tb_address row, the cached profile and the server profile. Other tests cover
 * the validation toasts, a save the server refuses, and editing or deleting an entry from the
 * dialog.
 */
package com.renvovia.tohome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.database.DatabaseHelper;
import com.renvovia.tohome.prefs.AppCache;
import com.renvovia.tohome.prefs.CacheKeys;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.product.Address;
import com.renvovia.tohome.service.ShopApiClient;
import com.renvovia.tohome.view.AddressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SetAddressActivityTest extends AppTestCase {

    private String email;

    /** A fresh customer of the store stand-in, logged in through the caches' setters. */
    @Before
    public void loggedInCustomer() throws Exception {
        email = "t3-addr-" + System.nanoTime() + "@mail.example";
        String reply = ShopApiClient.getInstance().register("Anong", "Test", email, "secret1", "1 Test Rd", "10500", "0", "");
        logIn(email);
        // The registration reply is a JSON array whose first object holds Arcode. Later saves
        // depend on it, as the refused save with AR-NOT-THIS-ONE shows.
        UserCache.getInstance().setArCode(new JSONArray(reply).getJSONObject(0).getString("Arcode"));
    }

    @Test
    public void newAddressPickedAndSavedIsStoredAndProfileRefetched() throws Exception {
        SetAddressActivity activity = Robolectric.buildActivity(SetAddressActivity.class).setup().get();
        // Each picker fills only after the level above it is chosen, so the three picks must come
        // in this order. Picking the sub-district also writes a five-character post code.
        activity.findViewById(R.id.btnProvince).performClick();
        String province = pick(0);
        activity.findViewById(R.id.btnDistrict).performClick();
        String district = pick(0);
        activity.findViewById(R.id.btnSubDistrict).performClick();
        String subDistrict = pick(0);
        assertEquals(province, text(activity, R.id.textProvince));
        assertEquals(district, text(activity, R.id.textDistrict));
        assertEquals(subDistrict, text(activity, R.id.textSubDistrict));
        assertEquals(5, text(activity, R.id.textPostCode).length());

        type(activity, R.id.textFirstName, "Anong");
        type(activity, R.id.textLastName, "Test");
        type(activity, R.id.textAddress, "7 Soi Ruam");
        type(activity, R.id.textContactNumber, "0891112222");
        // Once the server accepts the address, the activity finishes with RESULT_OK. The wait
        // polls isFinishing for up to 30000 ms.
        activity.findViewById(R.id.btnSave).performClick();
        waitAtMost(activity::isFinishing, 30000);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        SQLiteDatabase db = new DatabaseHelper().getReadableDatabase();
        // The saved address is also written to the local tb_address table. The query reads four of
        // its columns, by positions 0 to 3.
        Cursor row = db.rawQuery("SELECT address,district,post_code,phone_no FROM tb_address WHERE first_name=?", new String[]{"Anong"});
        assertTrue(row.moveToFirst());
        assertEquals("7 Soi Ruam", row.getString(0));
        assertEquals(district, row.getString(1));
        assertEquals(text(activity, R.id.textPostCode), row.getString(2));
        assertEquals("0891112222", row.getString(3));
        row.close();
        // After the save, the profile cached under the user-profile key is fetched again, so it
        // already holds the new address.
        assertTrue(AppCache.getInstance().getString(CacheKeys.getUserProfileKey()).contains("7 Soi Ruam"));
        assertTrue(ShopApiClient.getInstance().getUserProfile(email).contains("7 Soi Ruam"));
    }

    @Test
    public void saveChecksPostCodeAndPhoneAndPickersNeedTheLevelAbove() {
        SetAddressActivity activity = Robolectric.buildActivity(SetAddressActivity.class).setup().get();
        // Without a province, the district picker does not open and shows the enter_province
        // prompt instead. Without a district, the sub-district picker does the same with
        // enter_district.
        activity.findViewById(R.id.btnDistrict).performClick();
        assertEquals(activity.getString(R.string.enter_province), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btnSubDistrict).performClick();
        assertEquals(activity.getString(R.string.enter_district), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnProvince).performClick();
        pick(0);
        activity.findViewById(R.id.btnDistrict).performClick();
        pick(0);
        activity.findViewById(R.id.btnSubDistrict).performClick();
        pick(0);
        type(activity, R.id.textFirstName, "Anong");
        type(activity, R.id.textLastName, "Test");
        type(activity, R.id.textAddress, "7 Soi Ruam");
        type(activity, R.id.textContactNumber, "0891112222");
        // The four-digit 1020 fails the post-code check even though the phone is valid. The
        // five-digit 10200 then passes, and the phone check rejects 12345678.
        type(activity, R.id.textPostCode, "1020");
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.invalid_post_code), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.textPostCode, "10200");
        type(activity, R.id.textContactNumber, "12345678");
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.invalid_phone_number), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A save the store refuses keeps the screen open.
        type(activity, R.id.textContactNumber, "0891112222");
        // With an Arcode the server does not recognise, the save fails. The toast arrives
        // asynchronously, so waitUntil polls for it.
        UserCache.getInstance().setArCode("AR-NOT-THIS-ONE");
        activity.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> activity.getString(R.string.wrong_please_try_again).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // Another province clears the district, sub-district and post code chosen under the old one.
        activity.findViewById(R.id.btnProvince).performClick();
        // pick(1) chooses a second province. It must empty all three fields that depended on the
        // first one.
        pick(1);
        assertEquals("", text(activity, R.id.textDistrict));
        assertEquals("", text(activity, R.id.textSubDistrict));
        assertEquals("", text(activity, R.id.textPostCode));
    }

    /** Saves the addresses for the customer on the store stand-in and returns its address book as the app models it. */
    private List<Address> savedAddresses(String... lines) throws Exception {
        String reply = null;
        for (String line : lines) {
            Address address = new Address("", "Anong", "Test", line, "สีลม", "บางรัก", "Bangkok", "10500", "0891112222");
            reply = ShopApiClient.getInstance().saveAddress(email, UserCache.getInstance().getArCode(), address);
        }
        JSONArray rows = new JSONArray(reply).getJSONObject(0).getJSONArray("customerAddress");
        List<Address> addresses = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            // Only OrderAddressId and OrderAddress come from each reply row. The names, place
            // names, post code and phone repeat what was sent, so the objects can be compared with
            // what the dialog reports.
            addresses.add(new Address(rows.getJSONObject(i).getString("OrderAddressId"), "Anong", "Test",
                    rows.getJSONObject(i).getString("OrderAddress"), "สีลม", "บางรัก", "Bangkok", "10500", "0891112222"));
        }
        return addresses;
    }

    @Test
    public void addressChosenForEditIsPrefilledAndUpdatedInPlace() throws Exception {
        List<Address> addresses = savedAddresses("3 Soi C");
        Activity host = Robolectric.buildActivity(SetAddressActivity.class).setup().get();
        // The dialog is given a live SetAddressActivity as its host, so its edit button can start
        // an activity from it. The listener keeps the address passed to onAdd.
        AddressDialog dialog = new AddressDialog(host, addresses);
        final Address[] selected = new Address[1];
        dialog.setListener(new com.renvovia.tohome.p.ItemCallback() {
            @Override
            public void onAdd(int position, Address address) {
                selected[0] = address;
            }

            @Override
            public void onRemove(int position, Address address) {
            }

            @Override
            public void onRefresh() {
            }
        });
        dialog.show();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // A measure and layout pass creates the view holder for position 0, which the clicks below
        // need.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Tapping the row reports that entry through onAdd. The assertion compares it with the
        // first address from savedAddresses.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item).performClick();
        assertEquals(addresses.get(0), selected[0]);

        dialog.show();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnEdit).performClick();
        // The edit button starts an activity, and that intent is used to build a second
        // SetAddressActivity. It must show the saved address, district and post code. It must also
        // show a non-empty province that differs from the English "Bangkok" stored with the
        // address.
        android.content.Intent edit = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        SetAddressActivity activity = Robolectric.buildActivity(SetAddressActivity.class, edit).setup().get();
        assertEquals("3 Soi C", text(activity, R.id.textAddress));
        assertEquals("บางรัก", text(activity, R.id.textDistrict));
        assertEquals("10500", text(activity, R.id.textPostCode));
        assertFalse(text(activity, R.id.textProvince).isEmpty());
        assertNotEquals("Bangkok", text(activity, R.id.textProvince));

        type(activity, R.id.textAddress, "3/1 Soi C");
        activity.findViewById(R.id.btnSave).performClick();
        waitAtMost(activity::isFinishing, 30000);
        String profile = ShopApiClient.getInstance().getUserProfile(email);
        assertTrue(profile.contains("3/1 Soi C"));
        // The old address in quotes must be gone, and the array still holds 1 entry, so the edit
        // replaced the address instead of adding another.
        assertFalse(profile.contains("\"3 Soi C\""));
        assertEquals(1, new JSONArray(profile).getJSONObject(0).getJSONArray("customerAddress").length());
    }

    @Test
    public void deleteInTheAddressListRemovesItOnTheServer() throws Exception {
        List<Address> addresses = savedAddresses("1 Soi A", "2 Soi B");
        assertEquals(2, addresses.size());

        Activity host = Robolectric.buildActivity(SetAddressActivity.class).setup().get();
        new AddressDialog(host, addresses).show();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Deleting position 0 removes "1 Soi A". Waiting for the adapter to drop to 1 item covers
        // the server round trip.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).performClick();
        waitAtMost(() -> list.getAdapter().getItemCount() == 1, 30000);

        assertEquals(1, list.getAdapter().getItemCount());
        String profile = ShopApiClient.getInstance().getUserProfile(email);
        assertFalse(profile.contains("1 Soi A"));
        assertTrue(profile.contains("2 Soi B"));
        // The cached profile is refreshed too, so the deleted address is gone from it as well.
        assertFalse(AppCache.getInstance().getString(CacheKeys.getUserProfileKey()).contains("1 Soi A"));
    }
}
