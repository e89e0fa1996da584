/*
 * Builds a title-less Dialog that holds a RecyclerView filled by a CategoryAdapter. A row tap
 * reaches the inner DeliveryCallback, which forwards the category to the listener given to
 * setListener and then dismisses the dialog. The listener field is read only at tap time, so it
 * may be set before or after show.
 */
package com.renvovia.tohome.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.CategoryAdapter;
import com.renvovia.tohome.p.DeliveryCallback;
import com.renvovia.tohome.product.Category;

import java.util.List;

/**
 * Dialog listing an "all" row and then the given categories; a tap reports the category and
 * closes the dialog.
 */
public class CategoryFilterDialog {
    private Dialog dialog;
    private DeliveryCallback listener;

    public CategoryFilterDialog(Context context, List<Category> categories, String categoryId) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dilaog_recycler_view);
        // Back or a tap outside closes the dialog without reporting any category.
        dialog.setCancelable(true);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);

        // The current category id becomes the id of the "all" row.
        CategoryAdapter adapter = new CategoryAdapter(context, categories, categoryId);

        // The adapter's click goes through this wrapper so that every report also closes the
        // dialog.
        adapter.setOnCategoryClickListener(new DeliveryCallback() {
            @Override
            public void onDelivery(Category item) {
                // With no listener set, a tap only closes the dialog.
                if (listener != null)
                    listener.onDelivery(item);

                dialog.dismiss();
            }
        });

        recyclerView.setAdapter(adapter);
    }

    public void show() {
        dialog.show();
    }

    public void setListener(DeliveryCallback listener) {
        this.listener = listener;
    }
}
