/*
 * Shows coupons as cards in a RecyclerView. Each row is inflated from the coupon card layout and
 * filled with the coupon's name, code, expiry and use status. The values are read from the
 * caller's list, which the constructor keeps by reference and does not copy.
 */
package com.renvovia.tohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.product.Coupon;
import com.renvovia.tohome.view.CouponViewHolder;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponViewHolder> {

    private List<Coupon> coupons;
    private Context context;

    public CouponAdapter(Context theContext, List<Coupon> theCoupons)
    {
        context = theContext;
        coupons = theCoupons;
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {

        // Every bind sets all four texts, so a recycled card never keeps values from the coupon it
        // showed before.
        Coupon coupon = coupons.get(position);
        holder.nameText.setText(coupon.name);
        holder.codeText.setText(coupon.code);
        holder.expiryText.setText(coupon.expiry);
        holder.useStatusText.setText(coupon.useStatus);
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.coupon_card_item_view, parent, false);
        return new CouponViewHolder(view);
    }
}
