/*
 * Reads and writes the cart (tb_order), the saved shipping addresses (tb_address) and the province
 * lookup (tb_province) through a single DatabaseHelper. Each public method asks the helper for a
 * database handle and keeps it, along with any cursor, in shared fields that every call
 * overwrites. Totalling the cart also writes the summed weight into ShippingAddressCache. The
 * lookup methods return empty lists when nothing matches. getOrders returns null when there are no
 * rows, and getProvinceByNameEn returns null when nothing matches.
 */
package com.renvovia.tohome.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvovia.tohome.prefs.ShippingAddressCache;
import com.renvovia.tohome.product.KeyValue;
import com.renvovia.tohome.product.KeyValue2;
import com.renvovia.tohome.product.Product;
import com.renvovia.tohome.util.IntentExtras;
import com.renvovia.tohome.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class OrderAddressDao {
    private static final String TAG = "OrderAddressDao";

    /**
     * Created once for each DAO, and every method asks it for a readable or writable handle.
     */
    private DatabaseHelper dbHelper;

    /**
     * These hold the handles of the most recent call, and each method reassigns them before use.
     */
    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;

    /**
     * These are scratch holders for the insert and query methods, and each call overwrites them.
     */
    private ContentValues values;
    private Cursor cursor;

    public OrderAddressDao() {
        // Building the helper does not open the database; the file is opened at the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new DatabaseHelper();
    }

    // Get total order price
    public double getTotalPrice() {
        // Sums sell_price times _quantity over every cart row. Alongside that, it sums
        // product_weight times _quantity and caches that total divided by 1000. Example: rows
        // (19.5, 250, 4) and (10, 100, 2) give a price of 78 + 20 = 98 and a weight of 1000 + 200
        // = 1200, which is cached as "1.2".
        double totalPrice = 0;
        readableDb = dbHelper.getReadableDatabase();

        double totalWeight = 0;
        ShippingAddressCache.getInstance().setTotalOrderWeight("0");

        String query = "SELECT sell_price,product_weight,_quantity FROM tb_order";
        try {
            cursor = readableDb.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    int quantity = cursor.getInt(cursor.getColumnIndex("_quantity"));
                    int productWeight = cursor.getInt(cursor.getColumnIndex("product_weight"));
                    totalWeight += (productWeight * quantity);

                    double price = cursor.getDouble(cursor.getColumnIndex("sell_price"));
                    double priceMulti = price * quantity;
                    totalPrice += priceMulti;
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // A failure partway through the loop keeps the partial sums, which are still returned
            // and cached below.
            Logger.error(TAG, "Calculate order error : " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            readableDb.close();
        }

        totalWeight /= 1000d;
        ShippingAddressCache.getInstance().setTotalOrderWeight(String.valueOf(totalWeight));

        return totalPrice;
    }

    public void deleteAllItems(String tableName) {
        // Get writable database
        writableDb = dbHelper.getWritableDatabase();

        writableDb.delete(tableName, null, null);

        writableDb.close();
        Logger.debug(TAG, "Delete all item from " + tableName);
    }

    // Update check out order quantity
    public boolean updateOrderQuantity(String itemCode, int qty) {
        // Overwrites _quantity on the rows that match itemCode instead of adding to the stored
        // value, and it never inserts a missing row. The result is true once the lookup query
        // runs, even when no row matched, and false only when an exception is caught.
        boolean complete = false;
        String sQuery;

        writableDb = dbHelper.getWritableDatabase();

        // Check product quantity that already exist in the database
        readableDb = dbHelper.getReadableDatabase();
        sQuery = "SELECT * FROM tb_order WHERE item_code=?";

        try {
            cursor = readableDb.rawQuery(sQuery, new String[]{String.valueOf(itemCode)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    // Replace the stored quantity with the new one
                    String sql = "UPDATE tb_order SET _quantity=? WHERE item_code=?";

                    Logger.debug(TAG, "Update order quantity completed.");
                    // The quantity is bound as a string, so the TEXT column stores it as text and
                    // readers convert it back with getInt.
                    writableDb.execSQL(sql, new Object[]{String.valueOf(qty), String.valueOf(itemCode)});

                }
                complete = true;
            }
        } catch (Exception e) {
            complete = false;
            Logger.error(TAG, "Update order quantity error.");
        } finally {
            writableDb.close();
            if (cursor != null) cursor.close();
            readableDb.close();
        }

        return complete;
    }

    // Add new order
    public boolean addOrder(String productId, String productItemCode,
                            String productName, String productColor,
                            String productImage,
                            double productListPrice,
                            double productSellPrice,
                            int productQuantity,
                            int productWeight, String promotionTypeId) {

        // Merges the item into an existing cart row that has the same item code, or otherwise
        // inserts a new row. The result is false only when the insert throws; exceptions from the
        // lookup step are not caught here and reach the caller.
        boolean complete = true;
        writableDb = dbHelper.getWritableDatabase();
        String sQuery;

        // Check product quantity that already exist in the database
        readableDb = dbHelper.getReadableDatabase();
        sQuery = "SELECT * FROM tb_order WHERE item_code=?";
        cursor = readableDb.rawQuery(sQuery, new String[]{String.valueOf(productItemCode)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            // Check the quantity according to product limitation
            int currentQty = cursor.getInt(cursor.getColumnIndex("_quantity"));
            // When the stored quantity is already at or above IntentExtras.getHundred(), the row
            // is left unchanged and the call still returns true.
            if (currentQty < IntentExtras.getHundred()) {
                // Promotion types 2 and 5 are limited to a quantity of 1
                if (promotionTypeId.equals("2") || promotionTypeId.equals("5")) {
                    // For promotion types 2 and 5 the row is set to 1, whatever was stored or
                    // requested. promotionTypeId must not be null here, because equals runs
                    // outside any try.
                    productQuantity = 1;
                } else {
                    // Other promotion types add to the stored amount, so 3 stored plus 2 requested
                    // becomes 5.
                    productQuantity += currentQty;
                }

                // Add the new product quantity to exist quantity
                String sql = "UPDATE tb_order SET _quantity=? WHERE item_code=?";

                Logger.debug(TAG, "Update order quantity completed.");
                Logger.debug(TAG, "Order quantity : " + productQuantity);
                writableDb.execSQL(sql, new Object[]{String.valueOf(productQuantity), String.valueOf(productItemCode)});
            }

            cursor.close();
            writableDb.close();
            readableDb.close();
            // This early return skips the insert, so an existing item code is never added as a
            // second row.
            return complete;
        }
        if (cursor != null) cursor.close();

        writableDb = dbHelper.getWritableDatabase();

        try {
            values = new ContentValues();
            values.put("product_id", productId);
            values.put("item_code", productItemCode);
            values.put("product_name", productName);
            values.put("product_color", productColor);
            values.put("product_image", productImage);
            values.put("list_price", productListPrice);
            values.put("sell_price", productSellPrice);
            values.put("_quantity", productQuantity);
            values.put("product_weight", productWeight);
            values.put("promotion_type_id", promotionTypeId);

            // The prices and weight land in TEXT columns, and getTotalPrice and getOrders read
            // them back with numeric getters.
            writableDb.insert("tb_order", null, values);

            Logger.debug(TAG, "Add order complete.");
        } catch (Exception e) {
            complete = false;
            Logger.error(TAG, "Add order error : " + e.getMessage());
        } finally {
            writableDb.close();
        }

        return complete;
    }

    // Add new shipping address
    public boolean addAddress(String addressId, String firstName, String lastName,
                              String address, String subDistrict, String district,
                              String province, String postCode, String phoneNo) {

        // Inserts a shipping address unless a row with the same _address_id already exists. A
        // duplicate id returns true and leaves the stored row as it was, so this method cannot
        // change an existing address.
        boolean complete = true;

        // Check shipping address that already exist in the database
        readableDb = dbHelper.getReadableDatabase();
        String sQuery = "SELECT * FROM tb_address WHERE _address_id=?";
        cursor = readableDb.rawQuery(sQuery, new String[]{String.valueOf(addressId)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            readableDb.close();
            return complete;
        }

        if (cursor != null) cursor.close();
        readableDb.close();
        writableDb = dbHelper.getWritableDatabase();

        try {
            values = new ContentValues();
            values.put("_address_id", addressId);
            values.put("first_name", firstName);
            values.put("last_name", lastName);
            values.put("address", address);
            values.put("sub_district", subDistrict);
            values.put("district", district);
            values.put("province", province);
            values.put("post_code", postCode);
            values.put("phone_no", phoneNo);

            writableDb.insert("tb_address", null, values);
            writableDb.close();

            Logger.error(TAG, "Add address completed");
        } catch (Exception e) {
            complete = false;
            Logger.error(TAG, "Add address error : " + e.getMessage());
        } finally {
            writableDb.close();
        }

        return complete;
    }

    // Get all province names
    public List<KeyValue2> getAllProvinces() {
        // Returns each distinct pair of Thai and English province names, ordered by the Thai name;
        // DISTINCT collapses the many sub-district rows into one entry per province. An empty
        // table gives an empty list, because moveToFirst fails, isAfterLast is already true, and
        // the loop body never runs.
        readableDb = dbHelper.getReadableDatabase();

        List<KeyValue2> provinceList = new ArrayList<>();
        String query = "SELECT DISTINCT name_th,name_en FROM tb_province ORDER BY name_th";

        try {
            cursor = readableDb.rawQuery(query, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String nameTH = cursor.getString(cursor.getColumnIndex("name_th"));
                    String nameEN = cursor.getString(cursor.getColumnIndex("name_en"));
                    KeyValue2 keyValue = new KeyValue2(nameTH, nameEN);
                    provinceList.add(keyValue);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "Get all province name th error : " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            readableDb.close();
        }

        return provinceList;
    }

    // Delete order
    public boolean deleteOrder(String productItemCode) {

        // Deletes every cart row with this item code. It returns true once the statement runs,
        // even when nothing matched, and false only when execSQL throws.
        writableDb = dbHelper.getWritableDatabase();
        boolean isComplete = false;

        try {
            String iQuery = "DELETE FROM tb_order WHERE item_code=?";

            writableDb.execSQL(iQuery, new Object[]{String.valueOf(productItemCode)});
            isComplete = true;

            Logger.debug(TAG, "Delete order complete.");
        } catch (Exception e) {
            Logger.error(TAG, "Delete order failed.");
        } finally {
            writableDb.close();
        }

        return isComplete;
    }

    // Get total order quantity
    public int getOrderCount() {
        // Counts units rather than rows, so two rows with quantities 2 and 3 give 5; an empty cart
        // gives 0.
        int count = 0;
        readableDb = dbHelper.getReadableDatabase();

        try {
            String query = "SELECT _quantity FROM tb_order";
            cursor = readableDb.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int qty = cursor.getInt(cursor.getColumnIndex("_quantity"));
                    count += qty;
                    cursor.moveToNext();
                }
            }
            Logger.debug(TAG, "Get count order : " + count);
        } catch (Exception e) {
            Logger.error(TAG, "Get count error : " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            readableDb.close();
        }

        return count;
    }

    // Get all sub district name by district name
    public List<KeyValue> getSubDistricts(String districtName) {
        // Filters on the district name alone, so districts with the same name under different
        // provinces both contribute rows. Each result pairs a sub-district with its post code, and
        // without DISTINCT, repeated asset rows appear more than once.
        readableDb = dbHelper.getReadableDatabase();

        List<KeyValue> subDistrictList = new ArrayList<>();

        String query = "SELECT sub_district,post_code FROM tb_province WHERE district=? ORDER BY sub_district";

        try {
            cursor = readableDb.rawQuery(query, new String[]{String.valueOf(districtName)});
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String subDistrictName = cursor.getString(cursor.getColumnIndex("sub_district"));
                    String postCode = cursor.getString(cursor.getColumnIndex("post_code"));
                    KeyValue keyValue = new KeyValue(subDistrictName, postCode);
                    subDistrictList.add(keyValue);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "Get all sub district  error : " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            readableDb.close();
        }

        return subDistrictList;
    }

    // Get order to check out
    public List<Product> getOrders() {
        // Returns cart rows newest first, by highest _id. The list is null rather than empty when
        // the cart has no rows or the query fails before the list is made, so callers must check
        // for null.
        readableDb = dbHelper.getReadableDatabase();

        // In SQLite, WHERE 1 is always true, so every row is selected.
        String iQuery = "SELECT * FROM tb_order WHERE 1 ORDER BY _id DESC";
        List<Product> orders = null;

        try {
            cursor = readableDb.rawQuery(iQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                orders = new ArrayList<>();

                // One Product is created before the loop, and build is called on it once per row,
                // with each return value added to the list.
                Product order = new Product();

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String productId = cursor.getString(cursor.getColumnIndex("product_id"));
                    String itemCode = cursor.getString(cursor.getColumnIndex("item_code"));
                    String productName = cursor.getString(cursor.getColumnIndex("product_name"));
                    String productColor = cursor.getString(cursor.getColumnIndex("product_color"));
                    String productImage = cursor.getString(cursor.getColumnIndex("product_image"));
                    // The prices are read as float here, while getTotalPrice reads sell_price as a
                    // double.
                    float productListPrice = cursor.getFloat(cursor.getColumnIndex("list_price"));
                    float productSellPrice = cursor.getFloat(cursor.getColumnIndex("sell_price"));
                    int qty = cursor.getInt(cursor.getColumnIndex("_quantity"));
                    int productWeight = cursor.getInt(cursor.getColumnIndex("product_weight"));
                    String promotionTypeId = cursor.getString(cursor.getColumnIndex("promotion_type_id"));
                    orders.add(order.build(productId, itemCode, productName, productColor,
                            productImage, productListPrice, productSellPrice, qty, productWeight,
                            promotionTypeId));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "Get order from database error : " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            readableDb.close();
        }

        return orders;
    }

    // Get all districts from province name
    public List<String> getDistricts(String provinceName) {
        // Lists the distinct district names, sorted, whose Thai province name equals provinceName
        // exactly; passing an English name finds nothing.
        readableDb = dbHelper.getReadableDatabase();

        List<String> districtList = new ArrayList<>();
        String query = "SELECT DISTINCT district FROM tb_province WHERE name_th=? ORDER BY district";

        try {
            cursor = readableDb.rawQuery(query, new String[]{String.valueOf(provinceName)});
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String districtName = cursor.getString(cursor.getColumnIndex("district"));
                    districtList.add(districtName);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "Get all district error : " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            readableDb.close();
        }

        return districtList;
    }

    // Get province name th from name en
    public KeyValue2 getProvinceByNameEn(String provinceNameEN) {
        // Matches any province whose English name contains the argument and returns the first row
        // the query yields. The bound value still sits inside a LIKE pattern, so % and _ in the
        // argument act as wildcards, and SQLite LIKE ignores ASCII case. When nothing matches,
        // reading the first row throws, and the catch logs the error and returns null.
        readableDb = dbHelper.getReadableDatabase();
        KeyValue2 provinceInfo;

        String query;

        try {
            query = "SELECT * FROM tb_province WHERE name_en LIKE '%' || ? || '%'";
            cursor = readableDb.rawQuery(query, new String[]{String.valueOf(provinceNameEN)});

            if (cursor == null) {
                return null;
            } else {
                cursor.moveToFirst();
                String nameTH = cursor.getString(cursor.getColumnIndex("name_th"));
                String nameEN = cursor.getString(cursor.getColumnIndex("name_en"));
                provinceInfo = new KeyValue2(nameTH, nameEN);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Get province from province name en error : " + e.getMessage());
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
            // Returning from the catch still runs finally, so the cursor and the database are
            // closed.
            return null;
        } finally {
            if (cursor != null) cursor.close();
            readableDb.close();
        }

        return provinceInfo;
    }

    // Search provinces by name th
    public List<KeyValue2> searchProvinces(String provinceName) {
        // Runs a substring search on the Thai name, removing repeated name pairs; with no ORDER
        // BY, the results come in whatever order SQLite yields. An empty list means there was no
        // match or an error occurred.
        readableDb = dbHelper.getReadableDatabase();

        List<KeyValue2> searchProvinceList;
        KeyValue2 provinceInfo;

        String query;

        searchProvinceList = new ArrayList<>();

        try {
            query = "SELECT DISTINCT name_th,name_en FROM tb_province WHERE name_th LIKE '%' || ? || '%'";
            cursor = readableDb.rawQuery(query, new String[]{String.valueOf(provinceName)});

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String nameTH = cursor.getString(cursor.getColumnIndex("name_th"));
                    String nameEN = cursor.getString(cursor.getColumnIndex("name_en"));
                    provinceInfo = new KeyValue2(nameTH, nameEN);

                    searchProvinceList.add(provinceInfo);
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            Logger.error(TAG, "Search province error : " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            readableDb.close();
        }

        return searchProvinceList;
    }
}
