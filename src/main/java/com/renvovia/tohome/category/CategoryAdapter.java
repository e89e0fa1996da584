/*
 * Lists categories, each with its name and an image loaded by Glide, using the grey square as both
 * the placeholder and the error image. Tapping a row opens CategoryAC with the row's position as
 * the "position" extra, and CategoryAC uses that as its selected index into the categories it
 * loads itself. The two lists must therefore be in the same order.
 */
package com.renvovia.tohome.category;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvovia.tohome.R;
import com.renvovia.tohome.product.Category;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private List<Category> categories;
    private Context context;

    public CategoryAdapter(Context context, List<Category> categories) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        Category item = categories.get(position);
        holder.titleText.setText(item.name);
        // Glide is bound to the image view, so a recycled view's earlier request is replaced by
        // this one.
        Glide.with(holder.iconImage).load(item.imageUrl)
                .apply(RequestOptions.placeholderOf(R.drawable
                        .default_image_grey_square))
                .apply(RequestOptions.errorOf(R.drawable.default_image_grey_square)).into(holder.iconImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CategoryAC.class);
                // The position is captured when the row is bound and is sent unchanged.
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.cell_category, parent, false);
        CategoryViewHolder viewHolder = new CategoryViewHolder(itemView);
        return viewHolder;
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView titleText;
        /**
         * Shadows ViewHolder.itemView with the child whose id is itemView; the click listener is
         * set on that child.
         */
        View itemView;
        public CategoryViewHolder(View view) {
            super(view);
            titleText = (TextView)view.findViewById(R.id.textCategoryName);
            iconImage = (ImageView) view.findViewById(R.id.imgCategoryIcon);
            itemView = view.findViewById(R.id.itemView);
        }
    }
}
