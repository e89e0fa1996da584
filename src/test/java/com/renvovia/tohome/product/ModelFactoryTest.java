/*
 * Checks that ModelFactory builds a Profile and a list of Notifications from the store's JSON
 * replies, filling defaults for some missing values and giving null for unusable input. The first
 * test parses a live reply from the API client; the rest feed hand-built JSON strings.
 */
package com.renvovia.tohome.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.service.ShopApiClient;

import java.util.List;

import org.junit.Test;

public class ModelFactoryTest extends AppTestCase {

    @Test
    public void userProfileOfTheStoreReplyParses() {
        // The reply comes from the API client, so the expected values are those the store holds
        // for this user.
        Profile profile = ModelFactory.parseUserProfile(ShopApiClient.getInstance().getUserProfile("suda@mail.example"));
        assertNotNull(profile);
        assertEquals("Suda", profile.firstName);
        assertEquals("11000", profile.postCode);
        assertEquals("2", profile.gender);
        assertEquals("02/09/1992", profile.dateOfBirth);
        Address home = null;
        for (Address a : profile.homeAddresses) {
            // Picks the address with id 3; if ids repeat, the last match wins.
            if (a.addressId.equals("3")) home = a;
        }
        assertNotNull(home);
        assertEquals("0898765432", home.contactNumber);
        assertEquals("11000", home.postCode);
    }

    @Test
    public void userProfileDefaultsAndFailures() {
        String base = "\"FirstName\":\"A\",\"LastName\":\"B\",\"Email\":\"a@b.example\",\"address\":\"1\","
                + "\"SubDistrict\":\"s\",\"District\":\"d\",\"Province\":\"p\",\"postcode\":\"10500\",\"ChkNews\":\"0\","
                + "\"faceid\":\"\",\"phoneNo\":\"0812345678\"";
        String address = "{\"OrderAddressId\":\"9\",\"OrderName\":\"A\",\"OrderLastName\":\"B\",\"OrderAddress\":\"1\","
                + "\"OrderSubDistrict\":\"s\",\"OrderDistrict\":\"d\",\"OrderProvince\":\"p\",\"OrderPostCode\":\"10500\"}";

        // A null gender and an address with no contact number fall back to gender 1, birth date
        // 01/01/1990 and an empty contact number.
        Profile profile = ModelFactory.parseUserProfile("[{" + base + ",\"gender\":null,\"customerAddress\":[" + address + "]}]");
        assertEquals("1", profile.gender);
        assertEquals("01/01/1990", profile.dateOfBirth);
        assertEquals("", profile.homeAddresses.get(0).contactNumber);

        // The same fields without gender and customerAddress give null, as do an empty array and
        // null input.
        assertNull(ModelFactory.parseUserProfile("[{" + base + "}]"));
        assertNull(ModelFactory.parseUserProfile("[]"));
        assertNull(ModelFactory.parseUserProfile(null));
    }

    @Test
    public void notificationsParseOrGiveNull() {
        List<Notification> list = ModelFactory.parseNotifications(
                "[{\"id\":4,\"subject\":\"Order shipped\",\"type\":\"order\",\"url\":\"SO2612002\"},"
                        + "{\"id\":1,\"subject\":\"Flash sale\",\"type\":\"promotion\",\"url\":\"flashsale\"}]");
        assertEquals(2, list.size());
        assertEquals(4, list.get(0).id);
        assertEquals("Order shipped", list.get(0).subject);
        assertEquals("order", list.get(0).type);
        assertEquals("flashsale", list.get(1).url);

        // An empty array gives an empty list, not null.
        assertTrue(ModelFactory.parseNotifications("[]").isEmpty());
        // One entry lacking url makes the whole result null, not a shorter list.
        assertNull(ModelFactory.parseNotifications("[{\"id\":1,\"subject\":\"s\",\"type\":\"t\"}]"));
        assertNull(ModelFactory.parseNotifications(null));
    }
}
