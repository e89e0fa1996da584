/*
 * Shows categories as rows with a name and an icon loaded by Glide, and reports taps to a
 * SelectionCallback with the category and its position. With the four-argument constructor, the
 * row at selectedPosition gets a bordered background and the other rows plain white. The
 * two-argument constructor leaves highlighting off and row backgrounds untouched.
 */
package com.renvovia.tohome.category;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.p.SelectionCallback;
import com.renvovia.tohome.product.Category;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter2.CategoryViewHolder> {

    private List<Category> items;
    private SelectionCallback itemClickListener;
    /**
     * When false, row backgrounds are never changed here.
     */
    private boolean highlightSelected = false;
    /**
     * Set only at construction; nothing in this class changes it after a tap.
     */
    private int selectedPosition = 0;
    private Context context;

    public CategoryAdapter2(Context context, List<Category> categories) {
        items = categories;
        this.context = context;
    }

    public CategoryAdapter2(Context context, List<Category> categories, boolean highlightSelected, int selectedPosition) {
        items = categories;
        this.context = context;
        this.highlightSelected = highlightSelected;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder viewHolder, final int position) {
        final Category category = items.get(position);
        viewHolder.nameText.setText(category.name);
        // Image request for the category icon, with the grey square as placeholder and as error
        // image before loading into the icon view.
        RequestBuilder<Drawable> requester = Glide.with(viewHolder.iconView).load(category.imageUrl);
        requester.apply(RequestOptions.placeholderOf(R.drawable.default_image_grey_square));
        requester.apply(RequestOptions.errorOf(R.drawable.default_image_grey_square));
        requester.into(viewHolder.iconView);

        // Reports the bound category and position to the SelectionCallback.
        viewHolder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onSelected(category, position);
                }
            }
        });
        // Both branches set a background, so a recycled row that was highlighted goes back to
        // white.
        if (highlightSelected) {
            boolean isSelected = selectedPosition == position;
            View view = viewHolder.rowView;
            if (isSelected) {
                view.setBackgroundResource(R.drawable.shape_white_background_green_border_large);
            } else {
                view.setBackgroundColor(Color.WHITE);
            }
        }
    }

    public void setItemClickListener(SelectionCallback listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Inflates with the adapter's context; the second parameter is the view type, unused here.
        View cell = LayoutInflater.from(context).inflate(R.layout.cell_category_sacle, viewGroup, false);
        CategoryViewHolder holder = new CategoryViewHolder(cell);
        return holder;
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView iconView;
        View rowView;

        public CategoryViewHolder(View rowView) {
            super(rowView);
            nameText = (TextView) rowView.findViewById(R.id.textCategoryName);
            iconView = (ImageView) rowView.findViewById(R.id.imgCategoryIcon);
            // The click and highlight target is the child view with id itemView, not the holder's
            // root view.
            this.rowView = rowView.findViewById(R.id.itemView);
        }
    }
}
