/*
 * Builds a no-title, cancelable Dialog that lists Contact entries and hands the tapped one to a
 * listener set through setListener. Construction wires the layout, the layout manager and the
 * adapter. The listener field is read at tap time, so it may be set at any point before the user
 * taps.
 */
package com.renvovia.tohome.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.product.Contact;

import java.util.List;

public class PostalAreaDialog {
    private Dialog dialog;
    private PostalAreaSelectListener listener;

    public PostalAreaDialog(Context context, List<Contact> postalAreas) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dilaog_recycler_view);
        dialog.setCancelable(true);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);

        PostalAreaAdapter adapter = new PostalAreaAdapter(context, postalAreas);
        // The inner listener adds dismissal to the caller's callback, so callers need not close
        // the dialog themselves.
        adapter.setListener(new PostalAreaSelectListener() {
            @Override
            public void onPostalAreaSelected(Contact postalArea) {
                if(listener != null) {
                    listener.onPostalAreaSelected(postalArea);
                }
                // Dismisses on every tap, even with no listener set; the district and province
                // dialogs, by contrast, close only when a listener is present.
                dismissDialog();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public void setListener(PostalAreaSelectListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        dialog.show();
    }

    public interface PostalAreaSelectListener {
        void onPostalAreaSelected(Contact postalArea);
    }
}
