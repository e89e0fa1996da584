/*
 * Shows the signed-in user's profile as an editable form with province, district and sub-district
 * pickers, and sends the edited profile back to the server. onCreate calls loadProfile with the
 * email from UserCache. When the fetch answers, fillForm fills the fields and copies them into
 * ShippingAddressCache, and the province, district and sub-district lists load in the background
 * into fields that the pickers read later. Picking a province or a district clears the fields
 * below it and reloads the next level's list. saveProfile checks the text fields in form order,
 * copies them into the shared profile object, posts it with ProfileUpdater and goes back on
 * success.
 */
package com.renvovia.tohome.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renvovia.tohome.R;
import com.renvovia.tohome.picker.DistrictDialog;
import com.renvovia.tohome.picker.PostalAreaDialog;
import com.renvovia.tohome.picker.ProvinceDialog;
import com.renvovia.tohome.prefs.ShippingAddressCache;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.product.Contact;
import com.renvovia.tohome.product.Profile;
import com.renvovia.tohome.product.Ticket;
import com.renvovia.tohome.product.TitleValue;
import com.renvovia.tohome.service.DistrictLoader;
import com.renvovia.tohome.service.ProfileUpdater;
import com.renvovia.tohome.service.ProvinceLoader;
import com.renvovia.tohome.service.SubDistrictFetcher;
import com.renvovia.tohome.service.UserProfileFetcher;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.NetworkUtils;
import com.renvovia.tohome.view.ProgressDialogHelper;

import java.util.List;

public class ProfileAC extends AppCompatActivity implements View.OnClickListener {

	private EditText firstNameView;
	private EditText lastNameView;
	private EditText addressView;
	private TextView subDistrictView;
	private TextView districtView;
	private TextView provinceView;
	private TextView postCodeView;
	private EditText phoneView;
	private CheckBox newsCheckBox;

	/**
	 * Created on first use and reused for both the profile load and the save.
	 */
	private ProgressDialogHelper loadingDialog;

	/**
	 * Profile from the server, read and changed by the pickers and by saveProfile. It stays null
	 * until the fetch answers with one.
	 */
	private Profile profile = null;
	/**
	 * Each list is filled by its own background load and stays null until that load answers, so a
	 * picker opened earlier receives null.
	 */
	private List<Ticket> districts;
	private List<Contact> subDistricts;
	private List<TitleValue> provinces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_profile);
		setupToolbar();
		bindViews();

		// The keyboard stays hidden on entry, and the load starts at once with the stored email as
		// the customer id.
		AppUtils.setSoftInputAlwaysHidden(this);
		loadProfile(UserCache.getInstance().getEmail());
	}

	private void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);

			actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
		}
	}

	private void bindViews() {
		firstNameView = findViewById(R.id.textFirstName);
		lastNameView = findViewById(R.id.textLastName);
		addressView = findViewById(R.id.textAddress);
		subDistrictView = findViewById(R.id.textSubDistrict);
		districtView = findViewById(R.id.textDistrict);
		provinceView = findViewById(R.id.textProvince);
		postCodeView = findViewById(R.id.textPostCode);
		phoneView = findViewById(R.id.textPhoneNo);
		newsCheckBox = findViewById(R.id.checkBoxGetNews);

		View btnSave = findViewById(R.id.btnSave);

		btnSave.setOnClickListener(this);

		findViewById(R.id.btnProvince).setOnClickListener(this);
		findViewById(R.id.btnDistrict).setOnClickListener(this);
		findViewById(R.id.btnSubDistrict).setOnClickListener(this);
	}

	/**
	 * The province field shows provinceTh, while the cache receives provinceCode. After filling,
	 * the cursor is placed at the end of the first name.
	 */
	private void fillForm(Profile profile) {
		if (profile != null) {
			firstNameView.setText(profile.firstName);
			lastNameView.setText(profile.lastName);
			addressView.setText(profile.address);
			subDistrictView.setText(profile.subDistrict);
			districtView.setText(profile.district);
			postCodeView.setText(profile.postCode);

			provinceView.setText(profile.provinceTh);
			phoneView.setText(profile.phoneNo);
			newsCheckBox.setChecked(profile.receiveNews);

			ShippingAddressCache cache = ShippingAddressCache.getInstance();

			cache.setFirstName(profile.firstName);
			cache.setLastName(profile.lastName);
			cache.setCustomerAddress(profile.address);
			cache.setCustomerSubDistrict(profile.subDistrict);
			cache.setCustomerDistrict(profile.district);
			cache.setProvince(profile.provinceCode);
			cache.setPostCode(profile.postCode);
			cache.setPhoneNo(profile.phoneNo);

			firstNameView.setSelection(firstNameView.getText().length());
		}
	}

	/**
	 * The result replaces districts only when it arrives, and no loading state is shown, so the
	 * district picker uses whatever list is held when it opens.
	 */
	private void loadDistricts(String provinceId) {
		DistrictLoader districtLoader = new DistrictLoader(provinceId);
        districtLoader.setListener(new DistrictLoader.DistrictListener() {
            @Override
            public void onDistrictsLoaded(List<Ticket> items) {
                districts = items;
            }
        });
		districtLoader.start();
	}

	private void loadSubDistricts(String districtId, String provinceId) {
		SubDistrictFetcher subDistrictFetcher = new SubDistrictFetcher(districtId, provinceId);
        subDistrictFetcher.setListener(new SubDistrictFetcher.SubDistrictListener() {
            @Override
            public void onDistrictsLoaded(List<Contact> items) {
                subDistricts = items;
            }
        });
		subDistrictFetcher.start();
	}


	private void loadProfile(String customerId) {
		// With no network a toast is shown and nothing else happens. A null or empty id returns
		// with no message and no dialog.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showToastFromResource(R.string.check_your_connection);
			return;
		}

		if (customerId == null || customerId.isEmpty()) {
			return;
		}

		// The dialog stays up until the fetch answers. The listener hides it even when the answer
		// is a null profile.
		showLoading();

		UserProfileFetcher userProfileFetcher = new UserProfileFetcher(customerId);
        userProfileFetcher.setListener(new UserProfileFetcher.UserProfileListener() {
            @Override
            public void onProfileLoaded(Profile item) {
                hideLoading();
                profile = item;
                // The three lists load only after a profile arrives, because the district and
                // sub-district loads take its province code and district.
                if (profile != null) {
                    fillForm(profile);
                    loadProvinces();
                    loadDistricts(profile.provinceCode);
                    loadSubDistricts(profile.district, profile.provinceCode);
                }
            }
        });
		userProfileFetcher.start();
	}

	private void showDistrictPicker() {
		// ProvinceDialog is opened with the district list and returns a Ticket, whose token
		// becomes the district text.
		ProvinceDialog provinceDialog = new ProvinceDialog(this, districts);
        provinceDialog.setListener(new ProvinceDialog.ProvinceSelectListener() {
            @Override
            public void onProvinceSelected(Ticket district) {
                // Sub-district and post code are cleared only when the chosen district differs
                // from the one shown. Picking the same one keeps them, but the sub-district list
                // still reloads.
                if (!districtView.getText().toString().equals(district.token)) {
                    subDistrictView.setText("");
                    postCodeView.setText("");
                }

                districtView.setText(district.token);
                // Sub-districts are reloaded for the new district, with the profile's province code
                // as every other district and sub-district load sends it.
                loadSubDistricts(districtView.getText().toString(), profile.provinceCode);
            }
        });
		provinceDialog.showDialog();
	}

	private void showProvincePicker() {
		DistrictDialog districtDialog = new DistrictDialog(this, provinces);
        districtDialog.setListener(new DistrictDialog.DistrictSelectListener() {
            @Override
            public void onDistrictSelected(TitleValue province) {
                // Choosing the province already in the profile changes nothing, and with a null
                // profile nothing happens either. A different province writes its code and title
                // into profile at once, clears the three fields below and loads that province's
                // districts.
                if (profile != null && !profile.provinceCode.equals(province.text)) {
                    profile.provinceCode = province.text;
                    profile.provinceTh = province.title;
                    provinceView.setText(province.title);
                    districtView.setText("");
                    subDistrictView.setText("");
                    postCodeView.setText("");

                    loadDistricts(province.text);
                }
            }
        });
		districtDialog.showDialog();
	}

	private void showSubDistrictPicker() {
		if (districtView.getText().toString().length() == 0) {
			AppUtils.showToastFromResource(R.string.please_select_district_again);
			return;
		}

		PostalAreaDialog postalAreaDialog = new PostalAreaDialog(this, subDistricts);
        postalAreaDialog.setListener(new PostalAreaDialog.PostalAreaSelectListener() {
            @Override
            public void onPostalAreaSelected(Contact postalArea) {
                // The Contact's name fills the sub-district field and its email field fills the
                // post code.
                subDistrictView.setText(postalArea.name);
                postCodeView.setText(postalArea.email);
            }
        });
		postalAreaDialog.showDialog();
	}

	private void loadProvinces() {
		ProvinceLoader provinceLoader = new ProvinceLoader();
        provinceLoader.setListener(new ProvinceLoader.ProvinceListener() {
            @Override
            public void onProvincesLoaded(List<TitleValue> items) {
                provinces = items;
            }
        });
		provinceLoader.start();
	}

	private void hideLoading() {
		// Does nothing if the dialog was never created.
		if (loadingDialog != null) {
			loadingDialog.hide();
		}
	}

	private void showLoading() {
		// The dialog and its message are built once; later calls only show it again.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialogHelper(this);
			String loadingText = AppUtils.getStringResource(R.string.loading);
			loadingDialog.setMessage(loadingText);
		}
		loadingDialog.show();
	}

	private void saveProfile() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showToastFromResource(R.string.check_your_connection);
			return;
		}

		// Checks run in form order and stop at the first empty field, each with its own toast.
		String firstName = firstNameView.getText().toString();
		if (firstName.length() == 0) {
			AppUtils.showToast(AppUtils.getStringResource(R.string.enter_first_name));
			return;
		}

		String lastName = lastNameView.getText().toString();
		if (lastName.length() == 0) {
			AppUtils.showToast(AppUtils.getStringResource(R.string.enter_last_name));
			return;
		}

		String customerAddress = addressView.getText().toString();
		if (customerAddress.length() == 0) {
			AppUtils.showToast(AppUtils.getStringResource(R.string.enter_address));
			return;
		}

		String province = provinceView.getText().toString();
		if (province.length() == 0) {
			AppUtils.showToast(AppUtils.getStringResource(R.string.enter_province));
			return;
		}

		String customerDistrict = districtView.getText().toString();
		if (customerDistrict.length() == 0) {
			AppUtils.showToast(AppUtils.getStringResource(R.string.enter_district));
			return;
		}

		String customerSubDistrict = subDistrictView.getText().toString();
		if (customerSubDistrict.length() == 0) {
			AppUtils.showToast(AppUtils.getStringResource(R.string.enter_sub_district));
			return;
		}

		String postCode = postCodeView.getText().toString();
		if (postCode.length() == 0) {
			AppUtils.showToast(AppUtils.getStringResource(R.string.enter_post_code));
			return;
		}

		String phoneNo = phoneView.getText().toString();
		if (phoneNo.length() == 0) {
			AppUtils.showToast(AppUtils.getStringResource(R.string.enter_contact_no));
			return;
		}

		// The length check comes after the empty check. For example, 081234567 (nine characters)
		// passes, while 08123456 (eight) is refused and the phone field takes focus.
		if (phoneNo.length() < 9) {
			phoneView.requestFocus();
			AppUtils.showToast(AppUtils.getStringResource(R.string.invalid_phone_number));
			return;
		}

		// The province is not copied here, because showProvincePicker already wrote its code and
		// title into profile.
		profile.firstName = firstName;
		profile.lastName = lastName;
		profile.address = customerAddress;
		profile.receiveNews = newsCheckBox.isChecked();

		profile.subDistrict = customerSubDistrict;
		profile.district = customerDistrict;
		profile.postCode = postCode;
		profile.phoneNo = phoneNo;

		showLoading();

		// The edited profile is sent as a whole, and a true result in the callback counts as
		// saved.
		ProfileUpdater profileUpdater = new ProfileUpdater(profile);
        profileUpdater.setListener(new ProfileUpdater.ProfileListener() {
            @Override
            public void onComplete(boolean result) {
                hideLoading();

                // Success leaves the screen. Failure keeps the form filled so the user can press
                // save again.
                if (result) {
                    AppUtils.showToastFromResource(R.string.update_profile_complete);
                    onBackPressed();
                } else {
                    AppUtils.showToast("Update profile failed , Try again!");
                }
            }
        });
		profileUpdater.start();
	}

	@Override
	public void onClick(View view) {
		// The district and sub-district buttons need the field above them filled first, while the
		// province button needs nothing.
		switch (view.getId()) {
			case R.id.btnProvince:
				showProvincePicker();
				break;
			case R.id.btnDistrict:
				if (provinceView.getText().toString().length() == 0) {
					AppUtils.showToast(AppUtils.getStringResource(R.string.enter_province));
					return;
				}
				showDistrictPicker();
				break;
			case R.id.btnSubDistrict:
				if (districtView.getText().toString().length() == 0) {
					AppUtils.showToast(AppUtils.getStringResource(R.string.enter_district));
					return;
				}
				showSubDistrictPicker();
				break;
			case R.id.btnSave:
				saveProfile();
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow acts like the back button.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
