/*
 * Inflates the shipping layout into itself and keeps four of its TextViews, which the screen then
 * fills through four setters, one for each field.
 */
package com.renvovia.tohome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovia.tohome.R;

/**
 * Shipping block of the instalment confirmation: name, address, phone and delivery type, each set
 * by the screen.
 */
public class VGShippingAddressView extends LinearLayout {
    private TextView textName;
    private TextView textAddress;
    private TextView textPhone;
    private TextView textDelivery;

    public VGShippingAddressView(Context context) {
        super(context);
        init(context);
    }

    public VGShippingAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VGShippingAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here, so all four fields are bound before any setter can run.
     * Inflating with attachToRoot set to true makes the layout's views children of this
     * LinearLayout, which is why findViewById on this view finds them.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.vg_shipping_address, this, true);

        textName = (TextView) findViewById(R.id.textName);
        textAddress = (TextView) findViewById(R.id.textAddress);
        textPhone = (TextView) findViewById(R.id.textPhone);
        // The delivery text goes to the view with id textShippingMethod, not to one named after
        // the field.
        textDelivery = (TextView) findViewById(R.id.textShippingMethod);
    }

    public void setName(String name) {
        textName.setText(name);
    }

    public void setAddress(String address) {
        textAddress.setText(address);
    }

    public void setContactNumber(String contactNumber) {
        textPhone.setText(contactNumber);
    }

    public void setDelivery(String delivery) {
        textDelivery.setText(delivery);
    }
}
