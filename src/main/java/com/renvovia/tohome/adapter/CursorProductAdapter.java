/*
 * Shows product cells and fetches further pages as the user scrolls, keyed by a cursor that is the
 * id of the last product received. While hasMore is true a trailing row of view type 1 follows the
 * products; binding it with no request pending calls loadNextPage. That sets loading, starts a
 * ProductLoader for the current page and cursor, and on the result appends products and advances
 * the cursor, or ends paging, then refreshes the whole list. hasMore starts false, so nothing
 * loads until setPagingState turns it on.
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
import com.renvovia.tohome.service.ProductLoader;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.ImageLoaders;
import com.renvovia.tohome.util.IntentExtras;

import java.util.List;

public class CursorProductAdapter extends RecyclerView.Adapter<CursorProductAdapter.CursorProductViewHolder> {
  /**
   * The caller's list, appended to in place when a page arrives; positions below its size are
   * product cells.
   */
  private List<ProductItem> products;

  private String currencySymbol;

  private ProductClickListener listener;

  /**
   * hasMore controls the trailing row, loading blocks a second request while one is in flight, and
   * page and cursor are handed to each ProductLoader.
   */
  private boolean hasMore = false;
  private boolean loading = false;
  private int page;
  private String cursor;

  public CursorProductAdapter(List<ProductItem> products) {
    this.products = products;
    this.currencySymbol = AppUtils.getStringResource(R.string.currency);
  }

  private void loadNextPage() {
    this.loading = true;
    // page is not changed anywhere in this class, so every request sends the page given to
    // setPagingState together with the latest cursor.
    final ProductLoader loader = new ProductLoader(this.page, this.cursor);
    loader.setListener(new ProductLoader.ProductListener() {
      @Override
      public void onProductsLoaded(List<ProductItem> data) {
        // Cleared before anything else so a later bind of the trailing row can start the next
        // request.
        loading = false;
        if (data != null && data.size() > 0) {
          // The id of the last loaded product is the cursor for the next request
          cursor = data.get(data.size() - 1).id;
          products.addAll(data);
        }
        else {
          // A null or empty result ends paging: the trailing row disappears and the cursor is
          // dropped.
          hasMore = false;
          cursor = null;
        }
        // Rebinds every row; if hasMore is still true the trailing row is bound again and can
        // start the following load.
        notifyDataSetChanged();
      }
    });
    loader.start();
  }

  public void setOnItemClickListener(ProductClickListener listener) {
    this.listener = listener;
  }

  /**
   * Turns paging on: with the default hasMore of false the adapter shows only the products it was
   * given and never loads more.
   */
  public void setPagingState(boolean hasMore, int page, String cursor) {
    this.hasMore = hasMore;
    this.page = page;
    this.cursor = cursor;
  }

  @Override
  public void onBindViewHolder(CursorProductViewHolder holder, int position) {
    if (position < products.size()) {
      final ProductItem item = products.get(position);
      holder.nameView.setText(item.name);
      String listPrice = AppUtils.formatWholeNumber(item.listPrice) + " - ";
      holder.listPriceView.setText(listPrice);
      // The list price text ends with " - " and the sell price text with a space and the currency
      // symbol read once in the constructor.
      String sellPrice = AppUtils.formatWholeNumber(item.sellPrice) + " " + currencySymbol;
      holder.sellPriceView.setText(sellPrice);
      // statusView is emptied when there is no stock text, so a recycled row does not keep the
      // previous product's status.
      if (item.stockTexts.size() > 0) {
        holder.statusView.setText(item.stockTexts.get(0));
        holder.statusView.setTextColor(item.stockColor);
      }
      else {
        holder.statusView.setText("");
      }
      // Discounts below the value from IntentExtras.getFive() hide the badge; others show the
      // percent as a plain number.
      if (item.discountPercent < IntentExtras.getFive()) {
        holder.discountContainer.setVisibility(View.GONE);
      }
      else {
        holder.discountContainer.setVisibility(View.VISIBLE);
        holder.discountText.setText(String.valueOf(item.discountPercent));
      }
      ImageLoaders.loadSquareImage(holder.imageView, item.imageUrl);
      // The tap passes the item, the position captured at bind time and the product image view to
      // the click listener.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onItemClick(item, position, holder.imageView);
          }
        }
      });
    }
    else if (!loading) {
      // The trailing load-more row requests the next page when it is shown and none is pending
      loadNextPage();
    }
  }

  @Override
  public int getItemCount() {
    // Example: 20 products with hasMore true give 21 rows, the last being the load-more row.
    return hasMore ? products.size() + 1 : products.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Only position products.size(), and only while hasMore is true, is type 1; onCreateViewHolder
    // inflates the load-more layout for it.
    return hasMore && position == products.size() ? 1 : 0;
  }

  @Override
  public CursorProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
    if (viewType == 0) {
      View view = inflater.inflate(R.layout.cell_product, viewGroup, false);
      return new CursorProductViewHolder(view, viewType);
    }
    else {
      View view = inflater.inflate(R.layout.view_load_more, viewGroup, false);
      return new CursorProductViewHolder(view, viewType);
    }
  }

  static class CursorProductViewHolder extends RecyclerView.ViewHolder {
    TextView nameView, listPriceView, sellPriceView, statusView;
    ImageView imageView;
    TextView discountText;
    LinearLayout discountContainer;
    View itemView;

    public CursorProductViewHolder(View itemView, int viewType) {
      super(itemView);
      // Load-more holders look up no views, so their fields stay null; onBindViewHolder touches
      // them only for positions below products.size().
      if (viewType == 0) {
        nameView = (TextView)itemView.findViewById(R.id.textProductName);
        listPriceView = (TextView)itemView.findViewById(R.id.textListPrice);
        sellPriceView = (TextView)itemView.findViewById(R.id.textSellPrice);
        statusView = (TextView)itemView.findViewById(R.id.textStatus);
        imageView = (ImageView)itemView.findViewById(R.id.imageProduct);

        discountText = (TextView)itemView.findViewById(R.id.textDiscount);
        discountContainer = (LinearLayout)itemView.findViewById(R.id.discountView);
        this.itemView = itemView.findViewById(R.id.item);
      }
    }
  }

  /**
   * Receives the tapped product, its adapter position and the product image view.
   */
  public interface ProductClickListener {
    void onItemClick(ProductItem item, int childPosition, View sharedView);
  }
}
