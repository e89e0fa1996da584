/*
 * Shows a grid or list of products and pages in more results as the user scrolls. setFilter gives
 * the keyword, the next page number and whether more pages exist. When more pages exist, the list
 * gets one extra trailing row of view type 1. Binding that row starts a ProductListService
 * request, and the result is appended to the shared items list. An empty result ends paging and
 * removes the trailing row.
 */
package com.renvovia.tohome.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.product.ProductItem;
import com.renvovia.tohome.service.ProductListService;
import com.renvovia.tohome.service.ProductListService.ProductListListener;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.ImageLoaders;
import com.renvovia.tohome.util.IntentExtras;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    /**
     * Receives the tapped item, its position and its image view.
     */
    private ProductClickListener listener;

    /**
     * Held by reference; fetched pages are appended to this same list.
     */
    private List<ProductItem> items;
    /**
     * Read once in the constructor and appended to each sell price.
     */
    private String currency;

    /**
     * When true, getItemCount adds the trailing load-more row.
     */
    private boolean hasMore = false;
    /**
     * Set while a request is in flight so rebinding the trailing row does not start a second
     * request.
     */
    private boolean loading = false;
    /**
     * The page that the next request fetches; it advances by one after each non-empty result.
     */
    private int page = 1;
    private String keyword;

    public ProductAdapter(List<ProductItem> items){
        this.items = items;
        this.currency = AppUtils.getStringResource(R.string.currency);
    }

    private void loadProducts(){
        loading = true;
        // Fetches page this.page for keyword; the listener below receives the result.
        ProductListService service = new ProductListService(keyword, this.page);
        service.setListener(new ProductListListener() {
            @Override
            public void onProductsLoaded(List<ProductItem> items) {
                loading = false;
                // Example: page 2 returns 10 items, so page becomes 3 and the list grows by 10,
                // keeping the trailing row for the next fetch.
                if(items != null && items.size() > 0) {
                    page = page + 1;
                    ProductAdapter.this.items.addAll(items);
                } else {
                    // A null or empty page ends paging: the trailing row goes away and page resets
                    // to 1.
                    hasMore = false;
                    page = 1;
                }
                notifyDataSetChanged();
            }
        });
        service.load();
    }

    public void setListener(ProductClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // Positions below items.size() are product rows; the only other position is the trailing
        // row, which exists only while hasMore is true.
        if(position < this.items.size()) {
            final ProductItem item = this.items.get(position);
            holder.nameView.setText(item.name);
            // item.listPrice is shown first, followed by a dash.
            String listPrice = AppUtils.formatWholeNumber(item.listPrice) + " - ";
            holder.listPriceView.setText(listPrice);
            String sellPrice = AppUtils.formatWholeNumber(item.sellPrice) + " " + currency;
            holder.sellPriceView.setText(sellPrice);
            // With no stock text the status view is emptied, so no earlier row's status stays.
            if(item.stockTexts.size() > 0){
                holder.statusView.setText(item.stockTexts.get(0));
                holder.statusView.setTextColor(item.stockColor);
            } else {
                holder.statusView.setText("");
            }
            // Discounts below the value from IntentExtras.getFive() hide the badge; the others
            // show the percent as a bare number.
            if(item.discountPercent < IntentExtras.getFive()){
                holder.discountLayout.setVisibility(View.GONE);
            }else {
                holder.discountLayout.setVisibility(View.VISIBLE);
                holder.discountView.setText(String.valueOf(item.discountPercent));
            }
            ImageLoaders.loadSquareImage(holder.imageView, item.imageUrl);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onItemClick(item, position, holder.imageView);
                    }
                }
            });
        } else if(!loading) {
            // the trailing load-more row is shown and no page is pending: fetch the next page
            loadProducts();
        }
    }

    /**
     * Call before the list is shown; lastPage is the page the next load fetches. For example,
     * setFilter(true, "x", 2) makes the first load request page 2 for "x".
     */
    public void setFilter(boolean hasMore, String keyword, int lastPage) {
        this.hasMore = hasMore;
        this.keyword = keyword;
        this.page = lastPage;
    }

    @Override
    public int getItemCount() {
        if(hasMore){
            return this.items.size() + 1;
        }
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the trailing load-more row and type 0 a product row.
        if(hasMore && position == this.items.size()){
            return 1;
        }
        return 0;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if(viewType == 0){
            View view = inflater.inflate(R.layout.cell_product, parent, false);
            return new ProductViewHolder(view, viewType);
        }
        View view = inflater.inflate(R.layout.view_load_more, parent, false);
        return new ProductViewHolder(view, viewType);
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, listPriceView, sellPriceView, statusView, discountView;
        ImageView imageView;
        LinearLayout discountLayout;
        View rootView;

        /**
         * Views are looked up only for product rows; a load-more holder keeps null fields, which
         * onBindViewHolder never reads because it binds only positions below items.size().
         */
        public ProductViewHolder(View itemView, int viewType) {
            super(itemView);
            if(viewType == 0){
                nameView = itemView.findViewById(R.id.textProductName);
                listPriceView =     itemView.findViewById(R.id.textListPrice);
                sellPriceView =   itemView.findViewById(R.id.textSellPrice);
                statusView = itemView.findViewById(R.id.textStatus);
                imageView = itemView.findViewById(R.id.imageProduct);
                discountView = itemView.findViewById(R.id.textDiscount);
                discountLayout = itemView.findViewById(R.id.discountView);
                rootView = itemView.findViewById(R.id.item);
            }
        }
    }

    public interface ProductClickListener {
        void onItemClick(ProductItem item, int position, View imageView);
    }
}
