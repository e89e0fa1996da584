/*
 * Holds the text views of one coupon row, so a RecyclerView adapter can fill in name, code, expiry
 * date and usage status without looking them up again on each bind.
 */
package com.renvovia.tohome.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;

public class CouponViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public TextView codeText;
    public TextView expiryText;
    public TextView useStatusText;


    /**
     * The row layout must contain all four ids; a missing one leaves its field null.
     */
    public CouponViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.textCouponName);
        codeText = itemView.findViewById(R.id.textCouponCode);
        expiryText = itemView.findViewById(R.id.textExpiryDate);
        useStatusText = itemView.findViewById(R.id.textUseStatus);

    }
}
