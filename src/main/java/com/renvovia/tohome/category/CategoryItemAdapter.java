/*
 * Renders CategoryAC's mixed item list, choosing a layout and a binding for each entry kind.
 * Sub-category links open ProductAC, title rows show text, and product rows show prices, stock
 * status, a discount badge and an image that opens ProductDetailAC. getItemViewType returns each
 * entry's kind, so the holder is created for the same kind that onBindViewHolder later reads. The
 * list is held by reference, so the owner's changes appear after notifyDataSetChanged.
 */
package com.renvovia.tohome.category;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.ProductAC;
import com.renvovia.tohome.activity.ProductDetailAC;
import com.renvovia.tohome.product.Category;
import com.renvovia.tohome.product.ProductItem;
import com.renvovia.tohome.product.RequestParams;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.ImageLoaders;
import com.renvovia.tohome.util.IntentExtras;

import java.util.List;

// View types: 6 = sub-category link, 7 = section title, 5 = product row.
public class CategoryItemAdapter extends RecyclerView.Adapter<CategoryItemAdapter.ItemViewHolder> {
    private List<RequestParams> items;
    private Activity activity;

    public CategoryItemAdapter(Activity activity, List<RequestParams> items){
        this.items = items;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        RequestParams item = items.get(position);
        int type = item.kind;

        if(type == 6){
            final Category category = item.selection;
            // A " - " prefix comes before each sub-category name.
            holder.titleText.setText(" - " + category.name);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ProductAC.class);
                    // The category id and its pfdId1 go under literal keys, which ProductAC must
                    // read by the same names.
                    intent.putExtra("extra_category_id", category.id);
                    intent.putExtra("extra_pfdid1", category.pfdId1);
                    activity.startActivity(intent);
                }
            });

        } else if(type == 7){
            holder.titleText.setText(item.text);
        } else if(type == 5){
            final ProductItem product = item.product;

            String priceCurrency = activity.getResources().getString(R.string.currency);
            String sellPrice;
            holder.productNameText.setText(product.name);
            // The left text shows listPrice followed by " - ", and the right text shows sellPrice
            // with the currency.
            sellPrice = AppUtils.formatWholeNumber(product.listPrice) + " - ";

            holder.listPriceText.setText(sellPrice);
            sellPrice = AppUtils.formatWholeNumber(product.sellPrice) + " " + priceCurrency;
            holder.sellPriceText.setText(sellPrice);

            // Only the first stock text is shown. With none, the status is emptied, so a recycled
            // holder does not keep a previous row's status.
            if(product.stockTexts.size() > 0) {
                holder.statusText.setText(product.stockTexts.get(0));
                holder.statusText.setTextColor(product.stockColor);
            } else {
                holder.statusText.setText("");
            }

            // The badge appears only when the percent reaches IntentExtras.getFive(). Visibility
            // is set in both branches, so a recycled holder never keeps a previous row's badge.
            int discount = AppUtils.calculateDiscountPercent(product.listPrice, product.sellPrice);
            if(discount < IntentExtras.getFive()) {
                holder.discountView.setVisibility(View.GONE);
            } else {
                holder.discountView.setVisibility(View.VISIBLE);
                holder.discountText.setText(String.valueOf(discount));
            }
            ImageLoaders.loadSquareImage(holder.productImage, product.imageUrl);

            // Only the image view with id item opens the detail screen, passing the product id.
            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ProductDetailAC.class);
                    intent.putExtra(IntentExtras.getExtraProductId(), product.id);
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).kind;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Kinds other than 6, 7 and 5 fall back to the sub-category layout; onBindViewHolder binds
        // nothing for them.
        if(type == 6){
            View itemView = LayoutInflater.from(activity).inflate(R.layout.cell_category_title, parent, false);
            return new ItemViewHolder(itemView, type);
        } else if(type == 7){
            View itemView = LayoutInflater.from(activity).inflate(R.layout.cell_text, parent, false);
            return new ItemViewHolder(itemView, type);
        } else if(type == 5){
            View itemView = LayoutInflater.from(activity).inflate(R.layout.cell_product_hor, parent, false);
            return new ItemViewHolder(itemView, type);
        }
        View itemView = LayoutInflater.from(activity).inflate(R.layout.cell_category_title, parent, false);
        return new ItemViewHolder(itemView, type);
    }

    /**
     * Only the fields for the holder's own kind are filled and the rest stay null. Because
     * RecyclerView reuses holders only within a view type, a holder is bound only to entries of
     * its own kind.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, productNameText, listPriceText, sellPriceText, statusText, discountText;
        ImageView productImage, itemImage;
        LinearLayout discountView;
        View itemView;
        public ItemViewHolder(View itemView, int type) {
            super(itemView);
            if(type == 6){
                titleText = (TextView) itemView.findViewById(R.id.textTitle);
                // Shadows ViewHolder.itemView with the child whose id is itemView; the type 6
                // click listener goes on this child.
                this.itemView = itemView.findViewById(R.id.itemView);
            } else if(type == 7){
                this.itemView = itemView.findViewById(R.id.itemView);
                titleText = (TextView) itemView.findViewById(R.id.textTitle);
                // The title colours are set once at creation and stay with the holder, since it is
                // reused only for title rows.
                this.itemView.setBackgroundColor(AppUtils.getColor(R.color.colorPrimary));
                titleText.setTextColor(AppUtils.getColor(R.color.colorAccent));
            } else if(type == 5){
                statusText = (TextView) itemView.findViewById(R.id.textStatus);
                productNameText = (TextView) itemView.findViewById(R.id.textProductName);
                listPriceText = (TextView) itemView.findViewById(R.id.textListPrice);
                sellPriceText = (TextView) itemView.findViewById(R.id.textSellPrice);
                productImage = (ImageView) itemView.findViewById(R.id.imageProduct);
                discountText = (TextView) itemView.findViewById(R.id.textDiscount);
                discountView = (LinearLayout) itemView.findViewById(R.id.discountView);
                itemImage = (ImageView) itemView.findViewById(R.id.item);
            }
        }
    }
}
