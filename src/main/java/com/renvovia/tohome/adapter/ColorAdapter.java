/*
 * Shows a row of product images where a single position is highlighted as selected, tracked by
 * selectedPosition. Binding paints the selected row's image background with the primary color and
 * every other row with the opacity variant. Tapping a row's item image moves the selection there,
 * asks RecyclerView to rebind the old and new rows, and reports the new index to the IndexCallback
 * if one is set.
 */
package com.renvovia.tohome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.p.IndexCallback;
import com.renvovia.tohome.product.ProductItem;
import com.renvovia.tohome.util.ImageLoaders;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
  private Context context;
  private List<ProductItem> items;
  private IndexCallback listener;
  /**
   * Index of the highlighted row; a value outside 0 to items.size() - 1 highlights no row, and the
   * click handler then skips refreshing it.
   */
  private int selectedPosition;
  public ColorAdapter(Context context, List<ProductItem> items, int selectedPosition) {
    this.context = context;
    this.items = items;
    this.selectedPosition = selectedPosition;
  }

  @Override
  public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    View view = layoutInflater.inflate(R.layout.product_color_item_view, viewGroup, false);
    return new ColorViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ColorViewHolder holder, @SuppressLint("RecyclerView") final int position) {
    final ProductItem item = items.get(position);
    ImageLoaders.loadImage(holder.colorImage, item.imageUrl);
    if (selectedPosition == position) {
      holder.colorImage.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }
    else {
      holder.colorImage.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryOpacity));
    }
    holder.itemImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Colors the tapped row at once; the notifyItemChanged calls below later rebind both rows
        // from selectedPosition.
        holder.colorImage.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // Refresh the previously selected row so it loses its highlight
        if (selectedPosition >= 0 && selectedPosition < items.size()) {
          notifyItemChanged(selectedPosition);
        }
        // Example: with row 2 selected, tapping row 5 marks row 2 changed, sets selectedPosition
        // to 5, then marks row 5 changed, so on rebind row 2 gets the opacity background and row 5
        // the primary one.
        selectedPosition = position;
        notifyItemChanged(position);
        if (listener != null) {
          listener.onIndex(position);
        }
      }
    });
  }

  public void setOnColorSelectedListener(IndexCallback listener) {
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  static class ColorViewHolder extends RecyclerView.ViewHolder {
    ImageView colorImage, itemImage;
    ColorViewHolder(View itemView) {
      super(itemView);
      colorImage = (ImageView)itemView.findViewById(R.id.image);
      itemImage = (ImageView)itemView.findViewById(R.id.item);
    }
  }
}
