/*
 * Lists delivery options in a RecyclerView and lets the user pick one. The adapter keeps the
 * chosen row index itself, starting at 0, so the first option is highlighted before any tap. A tap
 * moves that index, redraws the rows, and then hands the picked option to the listener if one has
 * been set.
 */
package com.renvovia.tohome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.product.Installment;
import com.renvovia.tohome.util.AppUtils;

import java.util.List;

public class DeliveryAdapter extends RecyclerView.Adapter<DeliveryAdapter.DeliveryViewHolder> {

    private List<Installment> items;
    private Context context;
    private DeliverySelectListener listener;
    /**
     * Index into items of the highlighted row; only a row tap changes it after construction.
     */
    private int selectedPosition;

    public DeliveryAdapter(Context theContext, List<Installment> theOptions)
    {
        context = theContext;
        items = theOptions;
        selectedPosition = 0;
    }

    public void setListener(DeliverySelectListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(DeliveryViewHolder holder, @SuppressLint("RecyclerView") int position) {

        final Installment option = items.get(position);

        // set icon
        holder.icon.setImageResource(option.icon);

        // set title
        holder.title.setText(option.title);

        // set cost
        holder.cost.setText(String.valueOf(option.cost));
        // An option whose id equals "here", in any letter case, shows no cost. Any other option
        // shows either "cost currency" (a cost of 15 gives "15 " followed by the currency text) or
        // the free-delivery text when cost is zero or below.
        if(option.id.equalsIgnoreCase("here"))
        {
            holder.cost.setVisibility(View.GONE);
        }
        else
        {
            holder.cost.setVisibility(View.VISIBLE);
            if(option.cost > 0)
            {
                String formatText = option.cost + " " + AppUtils.getStringResource(R.string.currency);
                holder.cost.setText(formatText);
            }
            else
            {
                holder.cost.setText(AppUtils.getStringResource(R.string.free_delivery));
            }
        }

        // set status
        if(selectedPosition == position)
        {
            // The selected row gets the green-bordered background and the else branch sets the
            // grey one, so a recycled holder never keeps the highlight of the row it showed
            // before.
            holder.itemView.setBackgroundResource(R.drawable.shape_white_background_green_border);
        }
        else
        {
            holder.itemView.setBackgroundResource(R.drawable.input_text_background_grey_corner);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole list is redrawn, not just the tapped row, so the row that was
                // highlighted before loses its border.
                selectedPosition = position;
                notifyItemChanged(position);
                notifyDataSetChanged();

                // Selection still works without a listener; the listener is only told about it.
                if(listener != null)
                {
                    listener.onDeliverySelected(option);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DeliveryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_delivery_item, parent, false);
        return new DeliveryViewHolder(view);
    }

    static class DeliveryViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView cost;
        ImageView icon;
        /**
         * This field hides the ViewHolder's own itemView, so holder.itemView in onBindViewHolder
         * is the child with id itemView, not the inflated root. The background and the click
         * listener go on that child.
         */
        View itemView;

        public DeliveryViewHolder(View holder)
        {
            super(holder);
            title = holder.findViewById(R.id.textTitle);
            cost = holder.findViewById(R.id.textCost);
            icon = holder.findViewById(R.id.imgDeliveryIcon);
            itemView = holder.findViewById(R.id.itemView);
        }


    }

    public interface DeliverySelectListener
    {
        void onDeliverySelected(Installment deliveryOption);
    }

}
