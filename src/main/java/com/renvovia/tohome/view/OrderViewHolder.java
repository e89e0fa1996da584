/*
 * Keeps the views of one order row, so an adapter can fill them on each bind without new lookups.
 * These are the date, order number, total amount, status and the row's outer layout.
 */
package com.renvovia.tohome.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;

public class OrderViewHolder extends RecyclerView.ViewHolder {
    public TextView dateText;
    public TextView orderNoText;
    public TextView amountText;
    public TextView statusText;
    public LinearLayout itemLayout;


    public OrderViewHolder(View itemView) {
        super(itemView);
        dateText = itemView.findViewById(R.id.textOrderDate);
        orderNoText = itemView.findViewById(R.id.textOrderNo);
        amountText = itemView.findViewById(R.id.textTotalAmount);
        statusText = itemView.findViewById(R.id.textStatus);
        // The row container is held apart from the text fields, so binding code can act on the row
        // as a whole.
        itemLayout = (LinearLayout) itemView.findViewById(R.id.item);
    }
}
