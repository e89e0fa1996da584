/*
 * Shows saved addresses in a list inside a modal dialog and passes the list's row events on to an
 * outside ItemCallback. The dialog registers itself as the adapter's listener. So onAdd, onRemove
 * and onRefresh arrive from the rows, go to whatever listener setListener stored, and then close
 * the dialog. A separate button closes the dialog and opens the address-entry screen for a result.
 * Call setListener before show so that row events are not lost.
 */
package com.renvovia.tohome.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.SetAddressActivity;
import com.renvovia.tohome.adapter.AddressAdapter;
import com.renvovia.tohome.p.ItemCallback;
import com.renvovia.tohome.product.Address;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.IntentExtras;
import com.renvovia.tohome.util.SpacingItemDecoration;

import java.util.List;

public class AddressDialog implements ItemCallback {
    private Dialog dialog;
    private RecyclerView recyclerView;
    private AddressAdapter adapter;
    /**
     * Outside receiver for forwarded row events; while it is null, a row event only closes the
     * dialog.
     */
    private ItemCallback listener;

    /**
     * The context must be an Activity, because the add button casts it in order to start an
     * activity for a result.
     */
    public AddressDialog(final Context context, List<Address> addresses) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dilaog_address);
        dialog.setCancelable(true);

        recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpacingItemDecoration(AppUtils.getDimensionPixels(R.dimen.grid_spacing_x_small)));
        recyclerView.setHasFixedSize(true);
        adapter = new AddressAdapter(context, addresses);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        TextView btnAddNewAddress = (TextView) dialog.findViewById(R.id.btnAddNewAddress);
        // Hides the add button once the list holds more than two entries: three addresses give
        // GONE, and two or fewer give VISIBLE.
        btnAddNewAddress.setVisibility(addresses.size() > 2 ? View.GONE : View.VISIBLE);
        btnAddNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first, so the caller's screen is uncovered when the address
                // screen returns.
                hideDialog();

                Intent intent = new Intent(context, SetAddressActivity.class);
                // The boolean extra is sent as false, and request code 2 is the value the calling
                // activity's result handler will receive.
                intent.putExtra(IntentExtras.getExtraBoolean(), false);
                ((Activity) context).startActivityForResult(intent, 2);
            }
        });

    }

    public void show() {
        dialog.show();
    }

    /**
     * Each callback forwards to the outside listener before closing the dialog, so the listener
     * runs while the dialog is still showing.
     */
    @Override
    public void onAdd(int position, Address address) {
        if (listener != null)
            listener.onAdd(position, address);

        hideDialog();
    }

    @Override
    public void onRemove(int position, Address address) {
        if (listener != null)
            listener.onRemove(position, address);

        hideDialog();
    }

    @Override
    public void onRefresh() {
        if (listener != null)
            listener.onRefresh();

        hideDialog();
    }

    public void setListener(ItemCallback listener) {
        this.listener = listener;
    }

    public void hideDialog() {
        dialog.dismiss();
    }
}
