/*
 * Keeps the views of one credit-card row: name, interest value, card image and a radio group of
 * month terms. An adapter can then bind them each time the row is reused without repeated lookups.
 */
package com.renvovia.tohome.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;

public class CreditCardViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public TextView interestText;
    public ImageView imageView;
    public RadioGroup monthTermGroup;


    public CreditCardViewHolder(View itemView) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.textCreditCardName);
        interestText = (TextView) itemView.findViewById(R.id.textInterestValue);

        imageView = (ImageView) itemView.findViewById(R.id.imageCredit);

        // The radio group is a public field like the others, so binding code reaches it directly.
        monthTermGroup = (RadioGroup) itemView.findViewById(R.id.radioGroupMonthTerm);
    }
}
