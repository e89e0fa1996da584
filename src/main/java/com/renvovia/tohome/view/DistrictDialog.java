/*
 * Builds a title-less Dialog that holds a RecyclerView filled by a CityAdapter with the given
 * KeyValue entries. A row tap reaches the inner KeyValueCallback, which forwards the entry to the
 * listener given to setListener and then dismisses the dialog. The listener is read only at tap
 * time, so it can be set after construction.
 */
package com.renvovia.tohome.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.CityAdapter;
import com.renvovia.tohome.p.KeyValueCallback;
import com.renvovia.tohome.product.KeyValue;

import java.util.List;

/**
 * Dialog listing the given sub-districts by their keys; a tap reports the entry and closes the
 * dialog.
 */
public class DistrictDialog {
    private Dialog dialog;
    private KeyValueCallback listener;

    public DistrictDialog(Context context, List<KeyValue> items) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dilaog_recycler_view);
        // Back or a tap outside closes the dialog and reports nothing.
        dialog.setCancelable(true);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);

        CityAdapter adapter = new CityAdapter(context, items);

        adapter.setOnCityClickListener(new KeyValueCallback() {
            @Override
            public void onKeyValue(KeyValue item) {
                // Without a listener, a tap only dismisses the dialog.
                if (listener != null)
                    listener.onKeyValue(item);

                dialog.dismiss();
            }
        });

        recyclerView.setAdapter(adapter);
    }

    public void show() {
        dialog.show();
    }

    public void setListener(KeyValueCallback listener) {
        this.listener = listener;
    }
}
