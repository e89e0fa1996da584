/*
 * Handles the answer from the cart's remove dialog. On confirm it deletes the product's stored
 * order by item code, removes the product from the CartAdapter list, refreshes the list and tells
 * the cart listener; a false toggle does nothing.
 */
package com.renvovia.tohome.adapter;

import com.renvovia.tohome.p.ToggleCallback;

class RemoveConfirmListener implements ToggleCallback {

    final RemoveItemClickListener itemListener;

    RemoveConfirmListener(final RemoveItemClickListener itemClickListener) {
        this.itemListener = itemClickListener;
    }

    @Override
    public void onToggle(boolean toggle) {
        if (toggle) {
            // The stored order is deleted by item code before the in-memory list, so both drop the
            // product together.
            itemListener.adapter.orderDao.deleteOrder(itemListener.product.getItemCode());
            // Removes by the position captured when the row was bound.
            itemListener.adapter.items.remove(itemListener.position);
            itemListener.adapter.notifyItemRemoved(itemListener.position);
            itemListener.adapter.notifyItemRangeChanged(itemListener.position, itemListener.adapter.items.size());
            // The full refresh also rebinds the action row, and once the list is empty
            // getItemCount makes it show the empty-basket row.
            itemListener.adapter.notifyDataSetChanged();
            if (itemListener.adapter.listener != null) {
                itemListener.adapter.listener.onItemRemoved();
            }
        }
    }
}
