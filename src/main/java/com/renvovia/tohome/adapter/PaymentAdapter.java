/*
 * Lists payment methods as selectable cards, each with an icon, a label and an optional detail
 * line. One position is selected at a time, starting at 0, and the selected card gets a green
 * border. A tap moves the selection, rebinds the rows, and reports the chosen LabelInfo to the
 * listener.
 */
package com.renvovia.tohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.product.LabelInfo;

import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder> {

    private Context context;
    private List<LabelInfo> items;
    private PaymentSelectListener listener;

    /**
     * Starts at 0, so the first method is highlighted before any tap.
     */
    private int selectedPosition;

    public PaymentAdapter(Context context, List<LabelInfo> items){
        this.context = context;
        this.items = items;
        this.selectedPosition = 0;
    }

    public void setListener(PaymentSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        final LabelInfo labelInfo = items.get(position);
        holder.iconView.setImageResource(labelInfo.iconRes);
        holder.titleView.setText(labelInfo.label);
        // code must be non-null; an empty code hides the detail line.
        if(labelInfo.code.isEmpty()){
            holder.detailView.setVisibility(View.GONE);
        } else {
            holder.detailView.setVisibility(View.VISIBLE);
            holder.detailView.setText(labelInfo.code);
        }
        // Both backgrounds are set because holders are recycled, so a row that lost the selection
        // must lose the green border.
        if(selectedPosition == position){
            holder.itemView.setBackgroundResource(R.drawable.shape_white_background_green_border);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.input_text_background_grey_corner);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the one captured at bind time; the rebind below redraws the old and
                // new selection.
                selectedPosition = position;
                notifyItemChanged(position);
                // Rebinds every row, which also clears the border from the previously selected
                // one.
                notifyDataSetChanged();
                if(listener != null){
                    listener.onSelected(labelInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cell_payment_item, parent, false);
        return new PaymentViewHolder(view);
    }

    static class PaymentViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView titleView, detailView;
        /**
         * This field hides RecyclerView.ViewHolder.itemView, so holder.itemView in
         * onBindViewHolder is the child with id itemView, not the row root.
         */
        View itemView;

        public PaymentViewHolder(View v) {
            super(v);
            this.titleView = v.findViewById(R.id.textTitle);
            this.detailView = v.findViewById(R.id.textDetail);
            this.iconView = v.findViewById(R.id.imgPaymentIcon);
            this.itemView = v.findViewById(R.id.itemView);
        }
    }

    public interface PaymentSelectListener {
        void onSelected(LabelInfo label);
    }
}
