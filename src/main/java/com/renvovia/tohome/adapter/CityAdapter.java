/*
 * Binds a list of KeyValue entries to rows that show each entry's key, using the same row layout
 * as the other list adapters here. Positions map one to one onto the list. A tap on a row's text
 * passes that entry to the KeyValueCallback set by setOnCityClickListener, and taps made before a
 * callback is set do nothing.
 */
package com.renvovia.tohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.p.KeyValueCallback;
import com.renvovia.tohome.product.KeyValue;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {
  private Context context;
  private List<KeyValue> cities;
  private KeyValueCallback listener;

  public CityAdapter(Context context, List<KeyValue> cities) {
    this.context = context;
    this.cities = cities;
  }

  @Override
  public CityViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.province_item_view, viewGroup, false);
    return new CityViewHolder(view);
  }

  @Override
  public void onBindViewHolder(CityViewHolder viewHolder, int position) {
    // The click listener is replaced on every bind, so a recycled row always reports the entry it
    // currently shows.
    final KeyValue city = cities.get(position);
    viewHolder.nameView.setText(city.key);
    viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) listener.onKeyValue(city);
      }
    });
  }

  public void setOnCityClickListener(KeyValueCallback listener) {
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    // No extra rows are added; an empty list shows nothing.
    return cities.size();
  }

  static class CityViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    public CityViewHolder(View itemView) {
      super(itemView);
      nameView = (TextView)itemView.findViewById(R.id.textTitle);
    }
  }
}
