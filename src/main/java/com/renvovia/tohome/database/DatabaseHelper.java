/*
 * Creates and versions the app's SQLite database with three tables: saved shipping addresses, cart
 * orders, and a province, district, sub-district and post code lookup that is seeded from a
 * bundled JSON asset. SQLiteOpenHelper calls onCreate on first open, which builds all three tables
 * and seeds the lookup. A version change in either direction goes through dropAllTables, which
 * drops the three tables and calls onCreate again, so stored address and order rows are discarded.
 * Apart from _id, every column is declared TEXT.
 */
package com.renvovia.tohome.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvovia.tohome.App;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    private static final String DATABASE_NAME = "tohome_database";
    /**
     * Raising or lowering this number makes the next open rebuild every table, through onUpgrade
     * or onDowngrade.
     */
    private static final int DATABASE_VERSION = 5;

    private static final String PROVINCE_DATA = "province_data.json";

    public DatabaseHelper() {
        // The Context comes from the App singleton, so App must be initialized before any helper
        // is built; no cursor factory is passed.
        super(App.getInstance().getContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Read, serialize the JSON file and insert into SQLite database
    private void insertProvinceData(SQLiteDatabase db) {
        String jData = null;
        JSONObject mData = null;

        try {
            // When the asset read yields null, seeding is skipped without an error, and an empty
            // array inserts nothing.
            jData = AppUtils.readAssetAsString(PROVINCE_DATA);
            if (jData != null) {
                // Each element must be an object with the keys province, province_eng, district,
                // subdistrict and postcode. A missing key throws JSONException, which ends the
                // loop and keeps the rows already inserted.
                JSONArray jArray = new JSONArray(jData);

                int jLen = jArray.length();
                if (jLen > 0) {
                    for (int i = 0; i < jLen; i++) {
                        mData = jArray.getJSONObject(i);
                        String province = mData.getString("province");
                        String provinceEn = mData.getString("province_eng");
                        String district = mData.getString("district");
                        String subDistrict = mData.getString("subdistrict");
                        String postCode = mData.getString("postcode");

                        ContentValues values = new ContentValues();
                        values.put("name_th", province);
                        values.put("name_en", provinceEn);
                        values.put("district", district);
                        values.put("sub_district", subDistrict);
                        values.put("post_code", postCode);
                        // Each asset entry becomes one row, so a province or district name repeats
                        // across rows; the DAO's province queries use DISTINCT for that reason.
                        db.insert("tb_province", null, values);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, "Initial province data error : " + e.getMessage());
        }

        Logger.debug(TAG, "Initial province data completed.");
    }

    public void createAddressTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE tb_address (_id INTEGER PRIMARY KEY AUTOINCREMENT,_address_id TEXT,first_name TEXT,last_name TEXT,address TEXT,sub_district TEXT,district TEXT,province TEXT,post_code TEXT,phone_no TEXT);";
        db.execSQL(sql);
        Logger.debug(TAG, "Create tb_address successfully.");
    }

    public void dropTable(SQLiteDatabase db, String table) {
        // The table name is joined straight into the SQL text, so only a bare table name works; IF
        // EXISTS turns a missing table into a no-op.
        String sql = "DROP TABLE IF EXISTS " + table;
        db.execSQL(sql);
    }

    public void createOrderTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE tb_order (_id INTEGER PRIMARY KEY AUTOINCREMENT,_order_id TEXT,product_id TEXT,item_code TEXT,product_name TEXT,product_color TEXT,product_image TEXT,list_price TEXT,sell_price TEXT,_quantity TEXT,product_weight TEXT,promotion_type_id TEXT);";
        db.execSQL(sql);
        Logger.debug(TAG, "Create tb_order successfully.");
    }

    /**
     * Seeding runs as part of creating the table, so every rebuild reloads the asset data.
     */
    public void createProvinceTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE tb_province (_id INTEGER PRIMARY KEY AUTOINCREMENT,name_th TEXT,name_en TEXT,district TEXT,sub_district TEXT,post_code TEXT);";
        db.execSQL(sql);
        Logger.debug(TAG, "Create tb_province successfully.");

        // Initial province table data
        insertProvinceData(db);
    }

    /**
     * The tables are dropped in the order address, order, province, and then onCreate rebuilds all
     * three and reseeds provinces, so saved addresses and cart items are lost.
     */
    public void dropAllTables(SQLiteDatabase db) {
        // Drop address table
        db.execSQL("DROP TABLE IF EXISTS tb_address");

        // Drop order table
        db.execSQL("DROP TABLE IF EXISTS tb_order");

        // Drop province table
        db.execSQL("DROP TABLE IF EXISTS tb_province");

        // Create all tables again
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAddressTable(db);
        createOrderTable(db);
        createProvinceTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this when the stored version is higher than DATABASE_VERSION, and
        // the rebuild then wipes all stored rows.
        if (newVersion < oldVersion) {
            dropAllTables(db);
            Logger.debug(TAG, "Downgrade database version " + oldVersion + " to " + newVersion);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this when the stored version is lower, and as with a downgrade,
        // every table is dropped and recreated.
        if (newVersion > oldVersion) {
            dropAllTables(db);
            Logger.debug(TAG, "Upgrade database version " + oldVersion + " to " + newVersion);
        }
    }
}
