/*
 * Lists saved delivery addresses in a RecyclerView, one row per Address, and wires up each row's
 * edit, delete and tap actions. Binding builds the address text from the Address fields and
 * localized short labels. It also replaces the stored province value with a name looked up through
 * OrderAddressDao. Edit opens SetAddressActivity for a result from the hosting Activity, delete
 * hands the row to DeleteClickListener, and row taps go to the ItemCallback given to setListener.
 * DeleteAddressTask shares the list and listener: after a successful delete it removes the entry
 * and calls onRemove.
 */
package com.renvovia.tohome.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.SetAddressActivity;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.p.ItemCallback;
import com.renvovia.tohome.product.Address;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.IntentExtras;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    /**
     * Log tag, also used by DeleteAddressTask when a delete response cannot be parsed.
     */
    static final String TAG = "AddressAdapter";
    Context context;
    /**
     * Backing list held by reference, so removals made by DeleteAddressTask change what this
     * adapter shows.
     */
    List<Address> addresses;
    /**
     * Optional; every callback site checks it for null, so rows work without one.
     */
    ItemCallback listener;

    public AddressAdapter(Context context, List<Address> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, final int position) {
        final Address address = addresses.get(position);
        String name = address.firstName + " " + address.lastName;
        holder.nameText.setText(name);
        holder.phoneText.setText(address.contactNumber);
        // Default labels for the three address parts; the Bangkok case below swaps the
        // sub-district label and blanks the other two.
        String subDistrict = AppUtils.getStringResource(R.string.sub_district_short);
        String district = AppUtils.getStringResource(R.string.district_short);
        String province = AppUtils.getStringResource(R.string.province_short);
        // Holds the stored province value until it is replaced with the looked-up name; when null
        // the lookup and the Bangkok check are both skipped.
        String provinceName = address.provinceCode;
        if (provinceName != null) {
            if (provinceName.equals("Bangkok")) {
                subDistrict = AppUtils.getStringResource(R.string.sub_district_short_bangkok);
                district = "";
                province = "";
            }
            OrderAddressDao dao = new OrderAddressDao();
            // Looks up the province by its English name; the result's value becomes the province
            // text shown.
            provinceName = dao.getProvinceByNameEn(provinceName).value;
        }

        // Example for Bangkok: the labels become the Bangkok sub-district label, "" and "", so the
        // text reads street address, that label plus sub-district, then district and province with
        // no prefix, then post code.
        String fullAddress = address.address + " " + subDistrict + address.subDistrict
                + " " + district + address.district + " " + province
                + provinceName + " " + address.postCode;

        holder.addressText.setText(fullAddress);
        // Only the last row hides its divider; INVISIBLE keeps the row height the same as the
        // others.
        if (position == addresses.size() - 1) { // Last item
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // With a single address the delete button is hidden, so the last address can't be deleted
        // from this list.
        if (addresses.size() == 1) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener's onRefresh is called before the edit screen is launched.
                if (listener != null) {
                    listener.onRefresh();
                }
                // The boolean extra false and the Address are passed to SetAddressActivity; the
                // cast below requires context to be an Activity, whose onActivityResult receives
                // request code 1234.
                Intent showDetails = new Intent(context, SetAddressActivity.class);
                showDetails.putExtra(IntentExtras.getExtraBoolean(), false);
                showDetails.putExtra(IntentExtras.getExtraObject(), address);
                ((Activity) context).startActivityForResult(showDetails, 1234);
            }
        });

        // The position and holder captured here are the ones DeleteAddressTask later uses to
        // remove the entry and restyle the divider.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, address, position, holder));

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap reports its bound position and address to onAdd.
                if (listener != null) {
                    listener.onAdd(position, address);
                }
            }
        });
    }

    public void setListener(ItemCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(context).inflate(R.layout.address_item_view, parent, false);
        return new AddressViewHolder(cell);
    }

    /**
     * Caches the row's child views, found once when each row is inflated.
     */
    static class AddressViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView addressText;
        TextView phoneText;
        View divider;
        ImageView editButton;
        ImageView deleteButton;
        LinearLayout itemLayout;

        public AddressViewHolder(View rowView) {
            super(rowView);
            nameText = (TextView) rowView.findViewById(R.id.textName);
            addressText = (TextView) rowView.findViewById(R.id.textAddress);
            phoneText = (TextView) rowView.findViewById(R.id.textPhoneNo);
            divider = rowView.findViewById(R.id.line);
            itemLayout = (LinearLayout) rowView.findViewById(R.id.item);
            editButton = (ImageView) rowView.findViewById(R.id.btnEdit);
            deleteButton = (ImageView) rowView.findViewById(R.id.btnDelete);
        }
    }
}
