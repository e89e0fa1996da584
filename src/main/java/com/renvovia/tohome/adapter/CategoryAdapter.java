/*
 * Shows a clickable list of categories with one extra leading row that stands for all categories
 * under rootLabel. Adapter positions are shifted by one against the list: getItemCount adds one
 * and onBindViewHolder subtracts one. A tap on any row, leading or not, passes a Category to the
 * DeliveryCallback set through setOnCategoryClickListener, and does nothing while none is set.
 */
package com.renvovia.tohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.p.DeliveryCallback;
import com.renvovia.tohome.product.Category;
import com.renvovia.tohome.util.AppUtils;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
  private Context context;
  private List<Category> categories;
  private DeliveryCallback listener;
  /**
   * Used only as the first constructor argument of the synthetic Category that row 0 reports.
   */
  private String rootLabel;

  public CategoryAdapter(Context context, List<Category> categories, String rootLabel) {
    this.context = context;
    this.categories = categories;
    this.rootLabel = rootLabel;
  }

  @Override
  public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.province_item_view, viewGroup, false);
    return new CategoryViewHolder(view);
  }

  @Override
  public void onBindViewHolder(CategoryViewHolder viewHolder, int position) {
    // Row 0 is a synthetic "all" entry; real categories follow it
    if (position == 0) {
      // A new Category is built on every bind of row 0, so each rebind hands the callback a fresh
      // object rather than one shared instance.
      final Category category = new Category(rootLabel, AppUtils.getStringResource(R.string.all), "", "", null);
      viewHolder.nameView.setText(category.name);
      viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) listener.onDelivery(category);
        }
      });
    }
    else {
      // Position 1 binds categories.get(0), and the last position, categories.size(), binds the
      // last category.
      final Category category = categories.get(position - 1);
      viewHolder.nameView.setText(category.name);
      viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) listener.onDelivery(category);
        }
      });
    }
  }

  public void setOnCategoryClickListener(DeliveryCallback listener) {
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    // The extra row exists even for an empty list: zero categories still give a count of 1,
    // showing only the leading row.
    return categories.size() + 1;
  }

  static class CategoryViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    public CategoryViewHolder(View itemView) {
      super(itemView);
      nameView = (TextView)itemView.findViewById(R.id.textTitle);
    }
  }
}
