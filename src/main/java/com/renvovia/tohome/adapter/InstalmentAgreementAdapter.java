/*
 * Lists agreement clauses as numbered rows, each with its number and text in a
 * NumberDetailViewHolder. Numbering comes from the row position, so the order of items is the
 * order shown.
 */
package com.renvovia.tohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.view.NumberDetailViewHolder;

import java.util.List;

public class InstalmentAgreementAdapter extends RecyclerView.Adapter<NumberDetailViewHolder> {

    private Context context;
    /**
     * The list is held, not copied; callers who change it must notify the adapter.
     */
    private List<String> items;

    public InstalmentAgreementAdapter(Context context, List<String> items){
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public NumberDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.instalment_agreement_item_view, parent, false);
        return new NumberDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NumberDetailViewHolder holder, int position) {
        // Numbers start at 1: position 0 shows "1." and position 4 shows "5.".
        String no = (position + 1) + ".";
        holder.numberText.setText(no);
        String text = items.get(position);
        holder.detailText.setText(text);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
