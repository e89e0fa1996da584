/*
 * Shows product cells and loads further pages of a filtered catalog query as the user reaches the
 * end. Each request is a CatalogFilterLoader built from the keyword, page, page size, two ids and
 * three filter strings held since construction. page is raised before each request, so the
 * constructor's page is treated as already loaded. While hasMore is true a trailing row of view
 * type 1 follows the products, and binding it with no request pending calls loadNextPage; an empty
 * result sets hasMore to false and removes that row.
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
import com.renvovia.tohome.service.CatalogFilterLoader;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.ImageLoaders;
import com.renvovia.tohome.util.IntentExtras;

import java.util.List;

public class PagedProductAdapter extends RecyclerView.Adapter<PagedProductAdapter.PagedProductViewHolder> {
  private List<ProductItem> products;

  private String currencySymbol;

  private PagedProductClickListener listener;

  /**
   * Starts true, so the trailing load-more row is present from the first layout and paging stops
   * only after an empty page.
   */
  private boolean hasMore = true;
  private boolean loading = false;
  private int page = 1;
  private String keyword;
  private int pageSize = 1;
  private String firstFilter = "";
  private String secondFilter = "";
  private String thirdFilter = "";
  private int typeId;
  private int subId;

  public PagedProductAdapter(List<ProductItem> products, String keyword, int page, int pageSize, String firstFilter, String secondFilter, String thirdFilter, int typeId, int subId) {
    this.products = products;
    this.currencySymbol = AppUtils.getStringResource(R.string.currency);
    this.keyword = keyword;
    this.page = page;
    this.pageSize = pageSize;
    this.firstFilter = firstFilter;
    this.secondFilter = secondFilter;
    this.thirdFilter = thirdFilter;
    this.typeId = typeId;
    this.subId = subId;
  }

  private void loadNextPage() {
    this.loading = true;
    // Incremented before the request: a constructor page of 1 makes the first load ask for page 2,
    // then page 3, and so on.
    this.page++;
    final CatalogFilterLoader loader = new CatalogFilterLoader(this.keyword, this.page, this.pageSize, this.typeId, this.subId, this.firstFilter, this.secondFilter, this.thirdFilter);
    loader.setListener(new CatalogFilterLoader.FilterListener() {
      @Override
      public void onProductsLoaded(List<ProductItem> data, int page, int pageSize) {
        // Reset first so the trailing row, when bound again, is free to request another page.
        loading = false;
        if (data != null && data.size() > 0) {
          products.addAll(data);
        }
        else {
          // A null or empty page ends paging; page stays at the number that came back empty.
          hasMore = false;
        }
        // Full refresh; while hasMore remains true the trailing row is rebound and can request the
        // following page.
        notifyDataSetChanged();
      }
    });
    loader.start();
  }

  public void setOnItemClickListener(PagedProductClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(PagedProductViewHolder holder, int position) {
    if (position < products.size()) {
      final ProductItem item = products.get(position);
      holder.nameView.setText(item.name);
      String listPrice = AppUtils.formatWholeNumber(item.listPrice) + " - ";
      holder.listPriceView.setText(listPrice);
      // The list price text ends with " - " and the sell price text with a space and the currency
      // symbol loaded in the constructor.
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
      // A discount below the value from IntentExtras.getFive() hides the badge; otherwise the
      // percent is shown as a plain number.
      if (item.discountPercent < IntentExtras.getFive()) {
        holder.discountContainer.setVisibility(View.GONE);
      }
      else {
        holder.discountContainer.setVisibility(View.VISIBLE);
        holder.discountText.setText(String.valueOf(item.discountPercent));
      }
      ImageLoaders.loadSquareImage(holder.imageView, item.imageUrl);
      // The tap reports the item, the position captured when this row was bound, and the image
      // view.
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
    // Example: 40 products with hasMore true give 41 rows; after an empty page the count drops
    // back to 40.
    return hasMore ? products.size() + 1 : products.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Only position products.size(), and only while hasMore is true, is type 1, which gets the
    // load-more layout.
    return hasMore && position == products.size() ? 1 : 0;
  }

  @Override
  public PagedProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
    if (viewType == 0) {
      View view = inflater.inflate(R.layout.cell_product, viewGroup, false);
      return new PagedProductViewHolder(view, viewType);
    }
    else {
      View view = inflater.inflate(R.layout.view_load_more, viewGroup, false);
      return new PagedProductViewHolder(view, viewType);
    }
  }

  static class PagedProductViewHolder extends RecyclerView.ViewHolder {
    TextView nameView, listPriceView, sellPriceView, statusView;
    ImageView imageView;
    TextView discountText;
    LinearLayout discountContainer;
    View itemView;

    public PagedProductViewHolder(View itemView, int viewType) {
      super(itemView);
      // Load-more holders find no views, so their fields stay null; binding touches them only for
      // positions below products.size().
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
  public interface PagedProductClickListener {
    void onItemClick(ProductItem item, int childPosition, View sharedView);
  }
}
