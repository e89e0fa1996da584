/*
 * Lists Ticket entries by their token as text rows and reports the tapped Ticket to the
 * ProvinceDialog listener. It keeps the passed list itself. The click handler re-reads the list at
 * tap time, so the list and the rows must stay in step through notify calls.
 */
package com.renvovia.tohome.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.product.Ticket;
import com.renvovia.tohome.view.TitleViewHolder;

import java.util.List;

public class ProvinceAdapter extends RecyclerView.Adapter<TitleViewHolder> {

    private List<Ticket> items;
    private ProvinceDialog.ProvinceSelectListener listener;
    private Context context;

    public ProvinceAdapter(Context context, List<Ticket> provinces) {
        this.context = context;
        this.items = provinces;
    }

    public void setListener(ProvinceDialog.ProvinceSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull TitleViewHolder titleViewHolder, @SuppressLint("RecyclerView") final int position) {
        titleViewHolder.titleText.setText(items.get(position).token);
        titleViewHolder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // Looks up the entry by the position captured at bind time, so it reports
                    // whatever sits at that index when the tap happens.
                    listener.onProvinceSelected(items.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.province_item_view, parent, false);
        return new TitleViewHolder(view);
    }
}
