/*
 * Tests OrderAddressDao against the app's SQLite database. It covers cart rows in tb_order keyed
 * by item code, addresses in tb_address keyed by address id, and province, district and
 * sub-district lookups. Each test gets a fresh DAO from openDao. The count helper opens its own
 * readable database through DatabaseHelper, so rows are checked independently of the DAO. One test
 * reads the DAO's private cursor field by reflection to confirm it is closed after each call.
 */
package com.renvovia.tohome.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.prefs.ShippingAddressCache;
import com.renvovia.tohome.product.KeyValue;
import com.renvovia.tohome.product.KeyValue2;

import java.lang.reflect.Field;
import java.util.List;

import android.database.DatabaseUtils;

import org.junit.Before;
import org.junit.Test;

public class OrderAddressDaoTest extends AppTestCase {

    private OrderAddressDao dao;

    @Before
    public void openDao() {
        dao = new OrderAddressDao();
    }

    private void add(String productId, String itemCode, String color, double price, int weight, String promo) {
        // Every add has quantity 1, the same value for both prices, and a name built from the
        // product id.
        dao.addOrder(productId, itemCode, "Product " + productId, color, "", price, price, 1, weight, promo);
    }

    private static long count(String sql) {
        SQLiteDatabase db = new DatabaseHelper().getReadableDatabase();
        // longForQuery returns the first column of the first row. For "SELECT _quantity ..." the
        // result is that row's quantity, not a row count.
        long n = DatabaseUtils.longForQuery(db, sql, null);
        db.close();
        return n;
    }

    @Test
    public void cartQuantitiesTotalsAndLimits() {
        add("1001", "1001001", "Black", 39, 15, "0");
        add("1001", "1001001", "Black", 39, 15, "0");
        add("2033", "2033001", "White", 900, 5000, "2");
        add("2033", "2033001", "White", 900, 5000, "2");
        // The count of 3 is 2 for the first item plus 1 for the promo "2" item. The second add of
        // that item left it at 1, as the total below also shows.
        assertEquals(3, dao.getOrderCount());

        dao.updateOrderQuantity("1001001", 5);
        // Worked: 5 × 39 + 1 × 900 = 1095. The weight is 5 × 15 + 5000 = 5075, cached divided by
        // 1000 as "5.075".
        assertEquals(5 * 39 + 900, dao.getTotalPrice(), 0.001);
        assertEquals("5.075", ShippingAddressCache.getInstance().getTotalOrderWeight());

        // At 100 a further add leaves the row as it is.
        dao.updateOrderQuantity("1001001", 100);
        add("1001", "1001001", "Black", 39, 15, "0");
        // The 101 is this row's 100 plus the other row's 1, so getOrderCount sums quantities
        // rather than counting rows.
        assertEquals(101, dao.getOrderCount());

        // Deleting by item code removes the whole row whatever its quantity, leaving only the
        // other product.
        dao.deleteOrder("1001001");
        assertEquals(1, dao.getOrderCount());
        assertEquals(1, dao.getOrders().size());
    }

    private void assertCursorClosed() throws Exception {
        // The private cursor field is made accessible so the test can check that the last query
        // closed it.
        Field field = OrderAddressDao.class.getDeclaredField("cursor");
        field.setAccessible(true);
        assertTrue(((Cursor) field.get(dao)).isClosed());
    }

    @Test
    public void eachQueryClosesItsCursor() throws Exception {
        add("1001", "1001001", "Black", 39, 15, "0");
        assertCursorClosed();
        add("1001", "1001001", "Black", 39, 15, "0");
        assertCursorClosed();
        dao.getTotalPrice();
        assertCursorClosed();
        dao.getOrders();
        assertCursorClosed();
        dao.addAddress("7", "Somchai", "Jaidee", "99/1", "สีลม", "บางรัก", "Bangkok", "10500", "0812345678");
        assertCursorClosed();
        dao.getAllProvinces();
        assertCursorClosed();
    }

    @Test
    public void addingOneColourAgainLeavesTheOtherColour() {
        add("1001", "1001001", "Black", 39, 15, "0");
        add("1001", "1001002", "Blue", 39, 15, "0");
        add("1001", "1001001", "Black", 39, 15, "0");
        // The Black item's row reaches quantity 2 while the Blue row stays at 1, so repeated adds
        // merge by item code, not by product id.
        assertEquals(2, count("SELECT _quantity FROM tb_order WHERE item_code='1001001'"));
        assertEquals(1, count("SELECT _quantity FROM tb_order WHERE item_code='1001002'"));
    }

    @Test
    public void addressIsStoredOncePerId() {
        assertTrue(dao.addAddress("7", "Somchai", "Jaidee", "99/1", "สีลม", "บางรัก", "Bangkok", "10500", "0812345678"));
        // A second add with the same id still returns true but does not replace the row, which
        // keeps "99/1" as the count below shows.
        assertTrue(dao.addAddress("7", "Somchai", "Jaidee", "other", "สีลม", "บางรัก", "Bangkok", "10500", "0812345678"));
        dao.addAddress("8", "Somchai", "Jaidee", "1 ถนนวิทยุ", "ลุมพินี", "ปทุมวัน", "Bangkok", "10330", "021234567");
        assertEquals(2, count("SELECT COUNT(*) FROM tb_address"));
        assertEquals(1, count("SELECT COUNT(*) FROM tb_address WHERE _address_id='7' AND address='99/1'"));
    }

    @Test
    public void provinceLookupsReadTheAssetTable() {
        KeyValue2 bangkok = dao.getProvinceByNameEn("Bangkok");
        assertEquals("กรุงเทพมหานคร", bangkok.key);
        assertEquals("Bangkok", bangkok.value);
        assertNull(dao.getProvinceByNameEn("Atlantis"));

        // The province table holds 4 rows, and a search on the Thai prefix matches exactly one of
        // them.
        assertEquals(4, dao.getAllProvinces().size());
        List<KeyValue2> found = dao.searchProvinces("เชียง");
        assertEquals(1, found.size());
        assertEquals("Chiang Mai", found.get(0).value);

        assertTrue(dao.getDistricts("กรุงเทพมหานคร").contains("พระนคร"));
        boolean palace = false;
        for (KeyValue sub : dao.getSubDistricts("พระนคร")) {
            // The flag becomes true only if some sub-district has that name together with post
            // code 10200.
            palace |= sub.key.equals("พระบรมมหาราชวัง") && sub.value.equals("10200");
        }
        assertTrue(palace);
    }
}
