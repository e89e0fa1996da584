package com.renvovia.tohome.activity;

import com.renvovia.tohome.R;

/**
 * Delivery information: how and when orders are shipped. The text is in the layout, from string resources.
 */
public class DeliveryInformationActivity extends CompanyPolicyActivity {

    @Override
    protected int getLayoutId() {
        // Only the layout id is overridden; the rest is inherited from CompanyPolicyActivity.
        return R.layout.activity_delivery_information;
    }
}
