/*
 * Lists orders for tracking, one striped row per Shipping, and opens the tracking detail screen
 * for the tapped order. Each bind fills four texts from the shipping's code, name, cost and
 * description. It also sets both the click handler and the stripe colour, so nothing carries over
 * when a row is recycled.
 */
package com.renvovia.tohome.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.TrackingDetailActivity;
import com.renvovia.tohome.product.Shipping;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.IntentExtras;
import com.renvovia.tohome.view.OrderViewHolder;

import java.util.List;

public class TrackingOrderAdapter extends RecyclerView.Adapter<OrderViewHolder> {

    private List<Shipping> items;
    private Context context;

    public TrackingOrderAdapter(Context theContext, List<Shipping> theItems)
    {
        context = theContext;
        items = theItems;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        Shipping shipping = items.get(position);

        holder.orderNoText.setText(shipping.code);
        // Fields are placed by the code, not by their names: name goes into the date text and
        // description into the status text.
        holder.dateText.setText(shipping.name);

        // The cost is formatted as a whole number, followed by a space and the currency string.
        String amount = AppUtils.formatWholeNumber(shipping.cost) + " " + context.getResources().getString(R.string.currency);
        holder.amountText.setText(amount);
        holder.statusText.setText(shipping.description);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tracking = new Intent(context, TrackingDetailActivity.class);
                // The order's code is passed under the key returned by
                // IntentExtras.getExtraOrderNo().
                tracking.putExtra(IntentExtras.getExtraOrderNo(), shipping.code);
                context.startActivity(tracking);
            }
        });

        // Rows alternate by position: 0, 2 and 4 get the white background, and 1, 3 and 5 the grey
        // one.
        if(position % 2 == 1)
        {
            holder.itemLayout.setBackgroundResource(R.drawable.row_grey);
        }
        else {
            holder.itemLayout.setBackgroundResource(R.drawable.row_white);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_check_order_item, parent, false);
        return new OrderViewHolder(view);
    }
}
