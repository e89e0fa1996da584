/*
 * Lets the user pick a province from a searchable list and returns it as a KeyValue2 through
 * DataCallback. The constructor loads every province from OrderAddressDao and shows them. Each
 * change in the search box queries the store again and swaps in a new adapter. The dialog itself
 * is the adapter's click listener, so a row tap reaches onData, which forwards to the outside
 * listener and closes.
 */
package com.renvovia.tohome.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.ProvinceAdapter2;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.p.DataCallback;
import com.renvovia.tohome.product.KeyValue2;

import java.util.List;

public class ProvinceDialog implements DataCallback {
    private Dialog dialog;
    private RecyclerView recyclerView;
    private ProvinceAdapter2 adapter;

    private DataCallback listener;

    /**
     * Store used both for the full list and for searches.
     */
    private OrderAddressDao repository = new OrderAddressDao();
    /**
     * The list currently shown; it is replaced on every search with whatever the store returns.
     */
    private List<KeyValue2> provinces;

    /**
     * Kept so adapters can be rebuilt after the constructor returns.
     */
    private Context context;

    public ProvinceDialog(Context context) {

        this.context = context;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dilaog_province);
        dialog.setCancelable(true);

        recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        provinces = repository.getAllProvinces();
        adapter = new ProvinceAdapter2(context, provinces);
        adapter.setOnProvinceClickListener(this);
        recyclerView.setAdapter(adapter);

        EditText textSearch = (EditText) dialog.findViewById(R.id.textSearch);
        textSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Filtering runs on every keystroke and queries the store each time rather than
                // filtering in memory.
                String filterPattern = charSequence.toString();
                filterProvinces(filterPattern);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    public void show() {
        dialog.show();
    }


    /**
     * The chosen province is forwarded first, and then the dialog closes even when no listener is
     * set.
     */
    @Override
    public void onData(KeyValue2 province) {
        if (listener != null) {
            listener.onData(province);
        }

        dismiss();
    }

    /**
     * An empty pattern restores the full list; anything else runs a search. For example, typing
     * "Ba" calls searchProvinces("Ba"), and deleting back to "" reloads every province.
     */
    private void filterProvinces(String filterPattern) {
        if (provinces != null) {
            provinces.clear();
        }

        if (filterPattern.length() == 0) {
            provinces = repository.getAllProvinces();
            adapter = new ProvinceAdapter2(context, provinces);
            // Each new adapter needs the click listener set again, or row taps would no longer
            // reach onData.
            adapter.setOnProvinceClickListener(this);
            recyclerView.setAdapter(adapter);

            return;
        } else {
            provinces = repository.searchProvinces(filterPattern);

            if (provinces.size() == 0) {
                // With no matches the adapter is removed entirely, so the list area shows blank.
                recyclerView.setAdapter(null);
            } else {
                adapter = new ProvinceAdapter2(context, provinces);
                adapter.setOnProvinceClickListener(this);
                recyclerView.setAdapter(adapter);
            }

        }


    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setListener(DataCallback listener) {
        this.listener = listener;
    }
}
