/*
 * Shows the shipping address held in ShippingAddressCache, which RegisterTask fills after sign-up,
 * as name, address and phone lines. The text is read once, when the view is created, so later
 * cache changes show only after the view is rebuilt.
 */
package com.renvovia.tohome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvovia.tohome.R;
import com.renvovia.tohome.prefs.ShippingAddressCache;

public class ShippingAddressFragment extends Fragment {

    public static ShippingAddressFragment newInstance() {
        return new ShippingAddressFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_shipping_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView textName = (TextView)view.findViewById(R.id.textName);
        TextView textAddress = (TextView)view.findViewById(R.id.textAddress);
        TextView textPhone = (TextView)view.findViewById(R.id.textPhone);

        ShippingAddressCache addressCache = ShippingAddressCache.getInstance();
        // The two names are joined with two spaces; the address parts use single spaces, from
        // street address through sub-district, district and province to post code.
        textName.setText(addressCache.getFirstName() + "  " + addressCache.getLastName());
        textAddress.setText(addressCache.getCustomerAddress() + " " +
                addressCache.getCustomerSubDistrict() + " " + addressCache.getCustomerDistrict() + " " +
                addressCache.getProvinceTh() + " " + addressCache.getPostCode());
        textPhone.setText(addressCache.getPhoneNo());
    }


}
