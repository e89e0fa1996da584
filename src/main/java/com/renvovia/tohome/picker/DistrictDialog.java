/*
 * Wraps a plain Dialog that shows a vertical list of TitleValue entries and forwards the chosen
 * entry to a listener set by the caller. The constructor builds the whole view and adapter, so
 * callers construct it, call setListener, then call showDialog. The inner listener reads the field
 * when a row is tapped, so setting it after construction still takes effect.
 */
package com.renvovia.tohome.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.product.TitleValue;

import java.util.List;

public class DistrictDialog {
    private Dialog dialog;
    private DistrictSelectListener listener;

    public DistrictDialog(Context context, List<TitleValue> data) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must contain a RecyclerView with id recyclerView, which is looked up next.
        dialog.setContentView(R.layout.dilaog_recycler_view);
        dialog.setCancelable(true);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relaying out itself.
        recyclerView.setHasFixedSize(true);

        DistrictAdapter adapter = new DistrictAdapter(context, data);
        adapter.setListener(new DistrictSelectListener() {
            @Override
            public void onDistrictSelected(TitleValue province) {
                // Forwarding and dismissal both depend on a listener being set: with none, a tap
                // does nothing and the dialog stays open.
                if(listener != null) {
                    listener.onDistrictSelected(province);
                    dismissDialog();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public void setListener(DistrictDialog.DistrictSelectListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        dialog.show();
    }

    public interface DistrictSelectListener {
        void onDistrictSelected(TitleValue district);
    }
}
