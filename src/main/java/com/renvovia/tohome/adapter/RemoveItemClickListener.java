/*
 * Delete-button handler for a cart product row: it opens a RemoveOrderDialog showing the product
 * name and routes the answer to RemoveConfirmListener, which performs the removal.
 */
package com.renvovia.tohome.adapter;

import android.view.View;

import com.renvovia.tohome.product.Product;
import com.renvovia.tohome.view.RemoveOrderDialog;

class RemoveItemClickListener implements View.OnClickListener {

    final CartAdapter adapter;
    final Product product;
    /**
     * Position from bind time, later used by RemoveConfirmListener as the index to remove.
     */
    final int position;

    RemoveItemClickListener(final CartAdapter adapter, final Product product, final int position) {
        this.adapter = adapter;
        this.product = product;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final RemoveOrderDialog dialog = new RemoveOrderDialog(adapter.context);
        dialog.setNameText(product.getName());
        dialog.setListener(new RemoveConfirmListener(this));
        dialog.show();
    }
}
