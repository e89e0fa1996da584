/*
 * Click handler for an address row's delete button. It keeps the adapter, address, position and
 * holder from bind time, and each click starts a new DeleteAddressTask that reads these fields.
 */
package com.renvovia.tohome.adapter;

import android.view.View;

import com.renvovia.tohome.product.Address;

class DeleteClickListener implements View.OnClickListener {

    final AddressAdapter adapter;
    final Address address;
    final int position;
    final AddressAdapter.AddressViewHolder holder;

    DeleteClickListener(AddressAdapter adapter, Address address, int position, AddressAdapter.AddressViewHolder holder) {
        this.adapter = adapter;
        this.address = address;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        new DeleteAddressTask(this).execute();
    }
}
