/*
 * Keeps the number and detail text views of one list row, so an adapter can bind each row without
 * looking the views up again.
 */
package com.renvovia.tohome.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;

public class NumberDetailViewHolder extends RecyclerView.ViewHolder {
    public TextView numberText;
    public TextView detailText;


    public NumberDetailViewHolder(View view) {
        super(view);
        numberText = view.findViewById(R.id.textNO);
        detailText = view.findViewById(R.id.textDetail);
    }
}
