/*
 * Builds the settings menu according to login state and sends each tapped row to a screen, a
 * dialog or an action. onViewCreated sets up the list and calls loadMenu, which assembles CartItem
 * rows and a click listener for ProfileMenuAdapter. Rows after the first are identified by their
 * title text, so the strings added in loadMenu and those compared in the listener must come from
 * the same resources. Logout clears both caches and recreates the address and order tables before
 * opening LoginActivity. The quotation row asks for agreement and then switches the host
 * ACMainMenu to its home menu.
 */
package com.renvovia.tohome.settings;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.ACMainMenu;
import com.renvovia.tohome.activity.ChangePasswordActivity;
import com.renvovia.tohome.activity.CheckCouponAC;
import com.renvovia.tohome.activity.CheckOrderAC;
import com.renvovia.tohome.activity.CompanyPolicyActivity;
import com.renvovia.tohome.activity.ContactUsActivity;
import com.renvovia.tohome.activity.DeliveryInformationActivity;
import com.renvovia.tohome.activity.HowOrderActivity;
import com.renvovia.tohome.activity.HowPaymentActivity;
import com.renvovia.tohome.activity.LoginActivity;
import com.renvovia.tohome.activity.ProfileAC;
import com.renvovia.tohome.adapter.ProfileMenuAdapter;
import com.renvovia.tohome.p.FlagCallback;
import com.renvovia.tohome.p.IndexedCallback;
import com.renvovia.tohome.database.DatabaseHelper;
import com.renvovia.tohome.prefs.AppCache;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.product.CartItem;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.IntentExtras;
import com.renvovia.tohome.view.AgreementDialog;
import com.renvovia.tohome.view.ExitAppDialog;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment {

	private RecyclerView menuRecyclerView;

	/**
	 * Wipes local user state: both caches, then tb_address and tb_order. Each table is dropped and
	 * then recreated, so it ends up empty but present. The database is closed at the end.
	 */
	private void logoutAndClearData() {
		// Clear AppCache and UserCache
		AppCache.getInstance().clear();
		UserCache.getInstance().clear();

		// Reset local database tables
		DatabaseHelper dbh = new DatabaseHelper();
		SQLiteDatabase db = dbh.getWritableDatabase();
		dbh.dropTable(db, "tb_address");
		dbh.createAddressTable(db);
		dbh.dropTable(db, "tb_order");
		dbh.createOrderTable(db);
		db.close();

	}

	private void showLogoutDialog() {
		ExitAppDialog dialog = new ExitAppDialog(getContext());
		dialog.setListener(new FlagCallback() {
			@Override
			public void onFlag(boolean flag) {
				// A false flag leaves the caches and tables untouched.
				if (flag) {
					logoutAndClearData();
					Intent intent = new Intent(getContext(), LoginActivity.class);
					// Both extras are set to true for LoginActivity to read. The host activity is
					// finished below, so it does not stay behind the login screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(IntentExtras.getExtraBoolean(), true);
					intent.putExtra(IntentExtras.getExtraIsFromLogout(), true);
					startActivity(intent);
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
			}
		});
		dialog.show();
	}

	public static SettingsFragment newInstance() {
		return new SettingsFragment();
	}

	private void loadMenu() {
		List<CartItem> menu = new ArrayList<>();
		// Login status is read once here, so the menu shows the state at the time the view was
		// created. Row 0 is always a header (third argument 10) and every other row gets 11.
		// Logged in gives 14 rows: the header, four account rows, eight shared rows and logout.
		// Logged out gives 9 rows: the header and the eight shared rows.
		boolean isLogined = UserCache.getInstance().isLoginStatus();
		if (isLogined) {
			menu.add(new CartItem(UserCache.getInstance().getEmail(), R.drawable.default_user, 10));
			menu.add(new CartItem(AppUtils.getStringResource(R.string.menu_user_profile), R.drawable.icon_view_profile, 11));
			menu.add(new CartItem(AppUtils.getStringResource(R.string.menu_change_password), R.drawable.icon_changepassword, 11));
			menu.add(new CartItem(AppUtils.getStringResource(R.string.menu_check_order_status), R.drawable.icon_checkorder, 11));
			menu.add(new CartItem(AppUtils.getStringResource(R.string.menu_check_coupon), R.drawable.icon_checkcoupon, 11));
		} else {
			menu.add(new CartItem(AppUtils.getStringResource(R.string.not_logined), R.drawable.default_user, 10));
		}
		menu.add(new CartItem(AppUtils.getStringResource(R.string.menu_how_payment), R.drawable.ic_menu_setting_payment, 11));
		menu.add(new CartItem(AppUtils.getStringResource(R.string.menu_how_order), R.drawable.ic_menu_setting_order, 11));
		menu.add(new CartItem(AppUtils.getStringResource(R.string.menu_how_shipping), R.drawable.ic_menu_setting_shipping, 11));
		menu.add(new CartItem(AppUtils.getStringResource(R.string.menu_send_payment_slips), R.drawable.ic_menu_setting_send_payment_slip, 11));
		// The quotation row reuses the payment-slip icon, so only its title tells the two apart in
		// the click handler.
		menu.add(new CartItem(AppUtils.getStringResource(R.string.quotation), R.drawable.ic_menu_setting_send_payment_slip, 11));
		menu.add(new CartItem(AppUtils.getStringResource(R.string.menu_contact_us), R.drawable.ic_menu_setting_contact, 11));
		menu.add(new CartItem(AppUtils.getStringResource(R.string.menu_privacy_policy), R.drawable.ic_menu_setting_policy, 11));
		menu.add(new CartItem(AppUtils.getStringResource(R.string.menu_change_language), R.drawable.ic_menu_setting_policy, 11));
		if (isLogined) {
			menu.add(new CartItem(AppUtils.getStringResource(R.string.menu_logout), R.drawable.icon_logout, 11));
		}

		ProfileMenuAdapter adapter = new ProfileMenuAdapter(getContext(), menu);
		adapter.setListener(new IndexedCallback() {
			@Override
			public void onIndexed(int index, CartItem item) {
				// The header is handled by position and re-reads login status at tap time. Logged
				// in opens ProfileAC; otherwise it opens LoginActivity with the boolean extra set.
				if (index == 0) {
					Intent intent;
					if (UserCache.getInstance().isLoginStatus()) {
						intent = new Intent(getActivity(), ProfileAC.class);
					} else {
						intent = new Intent(getActivity(), LoginActivity.class);
						intent.putExtra(IntentExtras.getExtraBoolean(), true);
					}

					startActivity(intent);
					return;
				}

				// Other rows are matched by comparing their title to each resource string in turn,
				// so titles must be distinct and the first match wins. For example, when logged
				// out, index 1 is the how-to-pay row and opens HowPaymentActivity. Logout,
				// quotation and payment slips run an action and return instead of starting an
				// activity. An unmatched title does nothing.
				Intent intent = null;
				if (item.title.equals(AppUtils.getStringResource(R.string.menu_user_profile))) {
					intent = new Intent(getContext(), ProfileAC.class);
				} else if (item.title.equals(AppUtils.getStringResource(R.string.menu_change_password))) {
					intent = new Intent(getContext(), ChangePasswordActivity.class);
				} else if (item.title.equals(AppUtils.getStringResource(R.string.menu_privacy_policy))) {
					intent = new Intent(getContext(), CompanyPolicyActivity.class);
				} else if (item.title.equals(AppUtils.getStringResource(R.string.menu_change_language))) {
					intent = new Intent(getContext(), LanguageAC.class);
				} else if (item.title.equals(AppUtils.getStringResource(R.string.menu_contact_us))) {
					intent = new Intent(getContext(), ContactUsActivity.class);
				} else if (item.title.equals(AppUtils.getStringResource(R.string.menu_logout))) {
					showLogoutDialog();
					return;
				} else if (item.title.equals(AppUtils.getStringResource(R.string.menu_check_order_status))) {
					intent = new Intent(getActivity(), CheckOrderAC.class);
				} else if (item.title.equals(AppUtils.getStringResource(R.string.menu_check_coupon))) {
					intent = new Intent(getActivity(), CheckCouponAC.class);
				} else if (item.title.equals(AppUtils.getStringResource(R.string.menu_how_payment))) {
					intent = new Intent(getActivity(), HowPaymentActivity.class);
				} else if (item.title.equals(AppUtils.getStringResource(R.string.menu_how_order))) {
					intent = new Intent(getActivity(), HowOrderActivity.class);
				} else if (item.title.equals(AppUtils.getStringResource(R.string.menu_how_shipping))) {
					intent = new Intent(getActivity(), DeliveryInformationActivity.class);
				} else if (item.title.equals(AppUtils.getStringResource(R.string.quotation))) {
					showQuotationAgreement();
					return;
				} else if (item.title.equals(AppUtils.getStringResource(R.string.menu_send_payment_slips))) {
					AppUtils.sendPaymentSlipEmail(getActivity());
					return;
				} else {
					return;
				}

				startActivity(intent);
			}
		});
		menuRecyclerView.setAdapter(adapter);
	}

	private void showQuotationAgreement() {
		// Skips the dialog when the fragment is not attached to an activity.
		if (getActivity() == null) {
			return;
		}

		final AgreementDialog dialog = new AgreementDialog(getActivity());
		dialog.setListener(new AgreementDialog.AgreementListener() {
			@Override
			public void onAgree() {
				// The cast assumes the host activity is ACMainMenu; any other host throws
				// ClassCastException when the user agrees.
				ACMainMenu acMainMenu = (ACMainMenu) getActivity();
				acMainMenu.selectMenu(ACMainMenu.MENU_HOME);
			}
		});
		dialog.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ac_settings, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		menuRecyclerView = view.findViewById(R.id.recyclerView);
		// The layout manager is set before loadMenu attaches the adapter.
		menuRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		loadMenu();
	}
}
