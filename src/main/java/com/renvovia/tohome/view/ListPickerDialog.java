/*
 * Lets the user pick one district from a list loaded for a given delivery method and returns the
 * chosen text through TextCallback. The district list is read from OrderAddressDao once, in the
 * constructor, so data that changes later does not reach a dialog that is already built. A row tap
 * forwards the text to the stored listener and closes the dialog.
 */
package com.renvovia.tohome.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.ProvinceAdapter;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.p.TextCallback;

import java.util.List;

public class ListPickerDialog {
    private Dialog dialog;
    private TextCallback listener;

    public ListPickerDialog(Context context, String deliveryMethod) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dilaog_recycler_view);
        dialog.setCancelable(true);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);

        // The query runs on the calling thread during construction, and the delivery method
        // decides which districts come back.
        List<String> districts = new OrderAddressDao().getDistricts(deliveryMethod);
        ProvinceAdapter adapter = new ProvinceAdapter(context, districts);

        adapter.setListener(new TextCallback() {
            @Override
            public void onText(String district) {
                // The listener is read at tap time, so setListener still takes effect after
                // construction; with none set, the tap only closes the dialog.
                if (listener != null)
                    listener.onText(district);

                dialog.dismiss();
            }
        });

        recyclerView.setAdapter(adapter);
    }

    public void show() {
        dialog.show();
    }

    public void setListener(TextCallback listener) {
        this.listener = listener;
    }
}
