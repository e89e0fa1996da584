/*
 * Lists KeyValue2 entries as rows showing each entry's key and reports a tapped entry to the
 * DataCallback set through setOnProvinceClickListener. Positions map one to one onto the provinces
 * list, which is kept as the caller's own list rather than a copy. Changes to that list show only
 * after the caller notifies the adapter.
 */
package com.renvovia.tohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.p.DataCallback;
import com.renvovia.tohome.product.KeyValue2;

import java.util.List;

public class ProvinceAdapter2 extends RecyclerView.Adapter<ProvinceAdapter2.ProvinceViewHolder> {
  private Context context;
  private List<KeyValue2> provinces;
  private DataCallback listener;

  public ProvinceAdapter2(Context context, List<KeyValue2> provinces) {
    this.context = context;
    this.provinces = provinces;
  }

  @Override
  public ProvinceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.province_item_view, viewGroup, false);
    return new ProvinceViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ProvinceViewHolder viewHolder, int position) {
    // The click listener is set anew on every bind, so a recycled row reports the entry it now
    // shows; with no callback set a tap does nothing.
    final KeyValue2 province = provinces.get(position);
    viewHolder.nameView.setText(province.key);
    viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) listener.onData(province);
      }
    });
  }

  public void setOnProvinceClickListener(DataCallback listener) {
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    // No header or trailing rows are added; an empty list shows nothing.
    return provinces.size();
  }

  static class ProvinceViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    public ProvinceViewHolder(View itemView) {
      super(itemView);
      nameView = (TextView)itemView.findViewById(R.id.textTitle);
    }
  }
}
