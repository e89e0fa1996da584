/*
 * Presents Ticket entries in a no-title, cancelable Dialog and forwards the tapped one to a
 * listener set through setListener. The constructor builds everything; showDialog and
 * dismissDialog only toggle visibility. The inner callback closes the dialog only after forwarding
 * to a listener that is present.
 */
package com.renvovia.tohome.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.product.Ticket;

import java.util.List;

public class ProvinceDialog {
    private Dialog dialog;
    private ProvinceSelectListener listener;

    public ProvinceDialog(Context context, List<Ticket> data) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dilaog_recycler_view);
        dialog.setCancelable(true);

        // The cast assumes the dialog layout contains the recyclerView view; findViewById returns
        // null otherwise, and the next call fails.
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);

        ProvinceAdapter adapter = new ProvinceAdapter(context, data);
        adapter.setListener(new ProvinceSelectListener() {
            @Override
            public void onProvinceSelected(Ticket province) {
                // With no listener, a tap neither reports nor closes; the user can still cancel
                // with back because the dialog is cancelable.
                if(listener != null) {
                    listener.onProvinceSelected(province);
                    dismissDialog();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public void setListener(ProvinceSelectListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        dialog.show();
    }

    public interface ProvinceSelectListener {
        void onProvinceSelected(Ticket province);
    }
}
