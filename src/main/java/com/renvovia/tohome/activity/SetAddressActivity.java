/*
 * Runs a form for one shipping address: names, street address, province, district, sub-district,
 * post code and phone. Province, district and sub-district are picked from dialogs in that order.
 * A different pick higher up clears the fields below it, and a sub-district pick also fills in the
 * post code. When opened with the boolean extra false and an Address parcelable, the form is
 * prefilled and keeps that address id. Otherwise it starts empty with an empty id. On save, the
 * fields are checked top to bottom and copied into the ShippingAddressCache singleton.
 * SaveAddressTask then sends them to the server, stores a local copy, refreshes the cached profile
 * and closes with RESULT_OK on success.
 */
package com.renvovia.tohome.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renvovia.tohome.R;
import com.renvovia.tohome.p.DataCallback;
import com.renvovia.tohome.p.KeyValueCallback;
import com.renvovia.tohome.p.TextCallback;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.prefs.AppCache;
import com.renvovia.tohome.prefs.CacheKeys;
import com.renvovia.tohome.prefs.ShippingAddressCache;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.product.Address;
import com.renvovia.tohome.product.KeyValue;
import com.renvovia.tohome.product.KeyValue2;
import com.renvovia.tohome.service.ShopApiClient;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.IntentExtras;
import com.renvovia.tohome.util.Logger;
import com.renvovia.tohome.view.DistrictDialog;
import com.renvovia.tohome.view.ListPickerDialog;
import com.renvovia.tohome.view.ProgressDialogHelper;
import com.renvovia.tohome.view.ProvinceDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetAddressActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = SetAddressActivity.class.getSimpleName();
    /**
     * provinceName is the shown name of the chosen province, compared with a new pick to decide
     * what to clear. provinceCode is the value of that pick, which is what gets saved and sent.
     */
    private String provinceName = "";
    private String provinceCode = "";
    private ShippingAddressCache customer;

    private TextView provinceView;
    private EditText firstNameView;
    private EditText lastNameView;
    private EditText addressView;
    private TextView districtView;
    private TextView subDistrictView;
    private TextView postCodeView;
    private EditText contactNumberView;
    /**
     * Empty for a new address. When editing, it holds the id of the incoming Address, which goes
     * into the saved Address and the local copy.
     */
    private String addressId = "";

    public SetAddressActivity() {
        customer = ShippingAddressCache.getInstance();
    }

    /**
     * The list is built for the given province name. Picking a district different from the one
     * shown clears the sub-district and post code that belonged to the old one. Picking the same
     * district keeps them.
     */
    private void pickDistrict(String provinceName) {
        ListPickerDialog dialog = new ListPickerDialog(this, provinceName);
        dialog.setListener(new TextCallback() {
            @Override
            public void onText(String value) {
                if (!districtView.getText().toString().equals(value)) {
                    subDistrictView.setText("");
                    postCodeView.setText("");
                }
                districtView.setText(value);
            }
        });
        dialog.show();
    }

    private void pickSubDistrict(String districtName) {
        // Sub-districts are looked up in the local database by district name. An empty result,
        // such as for a name the database doesn't hold, shows a toast and opens no dialog.
        List<KeyValue> items = new OrderAddressDao().getSubDistricts(districtName);
        if (items.size() == 0) {
            AppUtils.showToastFromResource(R.string.please_select_district_again);
            return;
        }

        DistrictDialog dialog = new DistrictDialog(this, items);
        dialog.setListener(new KeyValueCallback() {
            @Override
            public void onKeyValue(KeyValue item) {
                // The key is the sub-district name and the value is its post code, so one pick
                // fills both fields.
                subDistrictView.setText(item.key);
                postCodeView.setText(item.value);
            }
        });
        dialog.show();
    }

    private void pickProvince() {
        ProvinceDialog dialog = new ProvinceDialog(this);
        dialog.setListener(new DataCallback() {
            @Override
            public void onData(KeyValue2 item) {
                // The comparison is by name. A first pick, from the empty string, clears fields
                // that are already empty.
                if (!provinceName.equals(item.key)) {
                    districtView.setText("");
                    subDistrictView.setText("");
                    postCodeView.setText("");
                }
                provinceName = item.key;
                provinceCode = item.value;
                provinceView.setText(provinceName);
            }
        });
        dialog.show();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }
    }

    /**
     * Checks first name, last name, address, sub-district, district, province, post code and phone
     * in that order. It stops at the first failure with a toast and moves focus to that field,
     * except for province, which gets no focus. Only lengths are checked: the post code must have
     * exactly 5 characters and the phone at least 9. For example, a post code of "1234" or a phone
     * of "08123456" (8 characters) is rejected.
     */
    private void saveAddress() {

        String firstName = firstNameView.getText().toString();
        if (firstName.length() == 0) {
            AppUtils.showToast(AppUtils.getStringResource(R.string.enter_first_name));
            firstNameView.requestFocus();
            return;
        }

        String lastName = lastNameView.getText().toString();
        if (lastName.length() == 0) {
            AppUtils.showToast(AppUtils.getStringResource(R.string.enter_last_name));
            lastNameView.requestFocus();
            return;
        }

        String address = addressView.getText().toString();
        if (address.length() == 0) {
            AppUtils.showToast(AppUtils.getStringResource(R.string.enter_address));
            addressView.requestFocus();
            return;
        }

        String subDistrict = subDistrictView.getText().toString();
        if (subDistrict.length() == 0) {
            AppUtils.showToast(AppUtils.getStringResource(R.string.enter_sub_district));
            subDistrictView.requestFocus();
            return;
        }

        String district = districtView.getText().toString();
        if (district.length() == 0) {
            AppUtils.showToast(AppUtils.getStringResource(R.string.enter_district));
            districtView.requestFocus();
            return;
        }

        if (provinceView.getText().toString().length() == 0) {
            AppUtils.showToast(AppUtils.getStringResource(R.string.enter_province));
            return;
        }

        String postCode = postCodeView.getText().toString();
        if (postCode.length() == 0) {
            AppUtils.showToast(AppUtils.getStringResource(R.string.enter_post_code));
            postCodeView.requestFocus();
            return;
        }

        if (postCode.length() != 5) {
            postCodeView.requestFocus();
            AppUtils.showToast(AppUtils.getStringResource(R.string.invalid_post_code));
            return;
        }

        String phoneNo = contactNumberView.getText().toString();
        if (phoneNo.length() == 0) {
            AppUtils.showToast(getResources().getString(R.string.enter_phone_no));
            contactNumberView.requestFocus();
            return;
        }

        if (phoneNo.length() < 9) {
            contactNumberView.requestFocus();
            AppUtils.showToast(AppUtils.getStringResource(R.string.invalid_phone_number));
            return;
        }

        // The cache is updated here, before the request, whatever the server answers.
        customer.setFirstName(firstName);
        customer.setLastName(lastName);
        customer.setCustomerAddress(address);
        customer.setCustomerSubDistrict(subDistrict);
        customer.setCustomerDistrict(district);
        customer.setProvince(provinceCode);
        customer.setPostCode(postCode);
        customer.setPhoneNo(phoneNo);

        // The Address carries the province code, not the shown name.
        Address addressToSave = new Address(addressId, firstName, lastName, address, subDistrict, district, provinceCode, postCode, phoneNo);

        // Building the task already shows the progress dialog, because the constructor opens it.
        new SaveAddressTask(addressToSave).execute();
    }

    private void bindViews() {
        findViewById(R.id.btnProvince).setOnClickListener(this);
        findViewById(R.id.btnDistrict).setOnClickListener(this);
        findViewById(R.id.btnSubDistrict).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);

        provinceView = (TextView) findViewById(R.id.textProvince);
        firstNameView = (EditText) findViewById(R.id.textFirstName);
        lastNameView = (EditText) findViewById(R.id.textLastName);
        addressView = (EditText) findViewById(R.id.textAddress);
        subDistrictView = (TextView) findViewById(R.id.textSubDistrict);
        districtView = (TextView) findViewById(R.id.textDistrict);
        postCodeView = (TextView) findViewById(R.id.textPostCode);
        contactNumberView = (EditText) findViewById(R.id.textContactNumber);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // 0 means no toast. A branch that opens a picker returns before the toast check.
        int message = 0;
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btnProvince:
                pickProvince();
                break;

            case R.id.btnDistrict:
                // Reads the province name from the view, so the district list follows whatever
                // province is shown, including one that was prefilled.
                provinceName = provinceView.getText().toString();
                if (provinceName.length() == 0) {
                    message = R.string.enter_province;
                } else {
                    pickDistrict(provinceName);
                    return;
                }
                break;

            case R.id.btnSubDistrict:
                String district = districtView.getText().toString();
                if (district.length() == 0) {
                    message = R.string.enter_district;
                } else {
                    pickSubDistrict(district);
                    return;
                }
                break;

            case R.id.btnSave:
                saveAddress();
                break;
        }

        if (message != 0) {
            AppUtils.showToast(AppUtils.getStringResource(message));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_address);
        setupToolbar();
        bindViews();

        AppUtils.setSoftInputAlwaysHidden(this);

        // The default of true means that without the extra the form starts empty. Only false,
        // together with a parcelable Address, prefills it.
        boolean isOrderAddress = getIntent().getBooleanExtra(IntentExtras.getExtraBoolean(), true);
        if (!isOrderAddress) {
            Address address = getIntent().getExtras().getParcelable(IntentExtras.getExtraObject());
            if (address != null) {
                addressId = address.addressId;
                firstNameView.setText(address.firstName);
                lastNameView.setText(address.lastName);
                addressView.setText(address.address);
                subDistrictView.setText(address.subDistrict);
                districtView.setText(address.district);
                postCodeView.setText(address.postCode);
                contactNumberView.setText(address.contactNumber);

                provinceCode = address.provinceCode;
                String province = provinceCode;
                if (provinceCode != null) {
                    // The saved value is a province code. The lookup turns it into the entry whose
                    // key is the shown name, the same kind of value pickProvince puts in the view.
                    province = new OrderAddressDao().getProvinceByNameEn(provinceCode).key;
                }
                provinceView.setText(province);
                // Picking the same province again then keeps the district and what is below it.
                provinceName = provinceView.getText().toString();
                // Focus goes to the first name, with the cursor placed after its text.
                firstNameView.requestFocus();
                firstNameView.setSelection(address.firstName.length());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Saves the address on the server. The progress dialog is shown as soon as the task is built,
     * and the screen closes once the server has saved it.
     */
    class SaveAddressTask extends AsyncTask<Void, Void, Void> {

        private Address address;
        private ProgressDialogHelper progressDialog;
        /**
         * Set on the background thread and read in onPostExecute after the work finishes.
         */
        private boolean saved;

        public SaveAddressTask(Address address) {
            this.address = address;
            progressDialog = new ProgressDialogHelper(SetAddressActivity.this);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Sends the address with the email and the code held in UserCache. A null response
            // skips all parsing, and saved stays false.
            String response = ShopApiClient.getInstance().saveAddress(
                    UserCache.getInstance().getEmail(),
                    UserCache.getInstance().getArCode(),
                    address);

            if (response != null) {
                try {
                    // The response is read as a JSON array whose first object carries "status".
                    // Only "update complete" counts as saved. An empty array, or any other status,
                    // leaves saved false.
                    JSONArray array = new JSONArray(response);
                    if (array.length() > 0) {
                        JSONObject responseObject = array.getJSONObject(0);
                        String responseStatus = responseObject.getString("status");

                        Logger.info(TAG, "Set address response status : " + responseStatus);

                        if (responseStatus.equals("update complete")) {
                            saved = true;
                            JSONArray addresses = responseObject.getJSONArray("customerAddress");
                            // The local copy is stored only when the server's customerAddress
                            // array is non-empty. It uses the activity's addressId, which is the
                            // same id the Address was built with.
                            if (addresses.length() > 0) {
                                new OrderAddressDao().addAddress(addressId, address.firstName, address.lastName,
                                        address.address, address.subDistrict, address.district, address.provinceCode, address.postCode, address.contactNumber);
                            }

                            // Refresh the cached user profile after a successful update
                            String json = ShopApiClient.getInstance().getUserProfile(UserCache.getInstance().getEmail());
                            // The fresh profile JSON goes into AppCache under the profile key, and
                            // the flag under the load-profile key is set to false.
                            AppCache.getInstance().putString(CacheKeys.getUserProfileKey(), json);
                            AppCache.getInstance().putBoolean(CacheKeys.getLoadUserProfileKey(), false);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only logged, and the failure toast then follows in
                    // onPostExecute.
                    Logger.error(TAG, "Set address error : " + e.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressDialog.hide();

            // A request that failed, returned nothing or another status keeps the screen open to
            // try again.
            if (!saved) {
                AppUtils.showToast(AppUtils.getStringResource(R.string.wrong_please_try_again));
                return;
            }
            // RESULT_OK tells the calling screen that the address was saved, and onBackPressed
            // closes this one.
            setResult(RESULT_OK);
            onBackPressed();
        }
    }
}
