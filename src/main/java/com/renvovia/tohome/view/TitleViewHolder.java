/*
 * Holds the title text view of a heading row, so an adapter can set its text on each bind without
 * looking it up again.
 */
package com.renvovia.tohome.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;


    public TitleViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.textTitle);
    }
}
