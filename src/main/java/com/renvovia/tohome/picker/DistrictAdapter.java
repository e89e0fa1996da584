/*
 * Binds a list of TitleValue entries to single-text rows and reports a tap on a row's text to the
 * listener that the owning dialog supplies. DistrictDialog creates it with its data and wraps the
 * callback. The adapter keeps the passed list itself, so changes to that list need a notify call
 * before the rows reflect them.
 */
package com.renvovia.tohome.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.product.TitleValue;
import com.renvovia.tohome.view.TitleViewHolder;

import java.util.List;

public class DistrictAdapter extends RecyclerView.Adapter<TitleViewHolder> {
    private List<TitleValue> items;
    /**
     * May stay null, in which case taps are ignored.
     */
    private DistrictDialog.DistrictSelectListener listener;
    private Context context;

    public DistrictAdapter(Context context, List<TitleValue> districts) {
        this.context = context;
        this.items = districts;
    }

    public void setListener(DistrictDialog.DistrictSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull TitleViewHolder titleViewHolder, int position) {
        // Captured as final so the click handler reports the entry bound to this row at bind time.
        final TitleValue district = items.get(position);
        titleViewHolder.titleText.setText(district.title);
        titleViewHolder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onDistrictSelected(district);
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
        // Inflates against the parent without attaching, as RecyclerView requires; the same row
        // layout serves all three picker adapters.
        View view = LayoutInflater.from(context).inflate(R.layout.province_item_view, parent, false);
        return new TitleViewHolder(view);
    }
}
