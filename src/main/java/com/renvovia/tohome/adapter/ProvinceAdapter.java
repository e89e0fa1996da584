/*
 * Shows province names as single text rows and passes the tapped name to a TextCallback through
 * onText. Each click reads the listener field when it happens, so the listener can be set before
 * or after binding; a click with no listener set does nothing.
 */
package com.renvovia.tohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.p.TextCallback;

import java.util.List;

public class ProvinceAdapter extends RecyclerView.Adapter<ProvinceAdapter.ProvinceViewHolder> {

    private List<String> provinces;
    private Context context;
    private TextCallback listener;

    public ProvinceAdapter(Context theContext, List<String> theProvinces)
    {
        context = theContext;
        provinces = theProvinces;
    }

    @Override
    public void onBindViewHolder(ProvinceViewHolder holder, int position) {
        holder.title.setText(provinces.get(position));
        // At tap time the click looks up the name in the list again, using the position it was
        // bound with, rather than reading the text on screen.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                {
                    listener.onText(provinces.get(position));
                }
            }
        });
    }

    public void setListener(TextCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return provinces.size();
    }

    @Override
    public ProvinceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.province_item_view, parent, false);
        return new ProvinceViewHolder(view);
    }

    static class ProvinceViewHolder extends RecyclerView.ViewHolder
    {
        TextView title;

        public ProvinceViewHolder(View view)
        {
            super(view);
            title = view.findViewById(R.id.textTitle);
        }
    }
}
