/*
 * Shows the shopping cart in a RecyclerView with three row kinds: one product row per Product, one
 * action row after the last product, and a single empty-basket row when there are no items.
 * getItemCount sets the isEmpty flag that getItemViewType and onBindViewHolder then read, so the
 * count must be taken before rows are typed or bound. The quantity buttons change the Product
 * count, write it through OrderAddressDao by item code and notify the CartActionListener. The
 * delete button opens a confirm dialog through RemoveItemClickListener, and RemoveConfirmListener
 * then removes the item from storage and from the list.
 */
package com.renvovia.tohome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.product.Product;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.ImageLoaders;
import com.renvovia.tohome.util.IntentExtras;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {

    /**
     * Backing list, shared by reference with RemoveConfirmListener, which removes from it
     * directly.
     */
    List<Product> items;
    /**
     * Receives cart actions; every call site checks it for null.
     */
    CartActionListener listener;
    Context context;
    /**
     * Used to persist quantity changes and deletions, keyed by item code.
     */
    OrderAddressDao orderDao;
    /**
     * Written only by getItemCount: true when items is null or empty.
     */
    private boolean isEmpty;

    public CartAdapter(Context context, List<Product> items) {
        this.context = context;
        this.items = items;
        orderDao = new OrderAddressDao();
    }

    public void setListener(CartActionListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(CartViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        View.OnClickListener onClickOrder = null;
        // Empty basket: the single row offers only the choose-more button.
        if (isEmpty) {
            onClickOrder = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChooseMoreProducts();
                    }
                }
            };
            holder.chooseMoreButton.setOnClickListener(onClickOrder);
        } else if (position == items.size()) { // Action row after the last item
            holder.chooseMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChooseMoreProducts();
                    }
                }
            });
            holder.quotationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onQuotationRequested();
                    }
                }
            });
            onClickOrder = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPlaceOrder();
                    }
                }
            };

            holder.orderButton.setOnClickListener(onClickOrder);
        } else if (position < items.size()) {
            final Product product = items.get(position);
            holder.productName.setText(product.getName());
            // The list price text ends with " - " and is followed by the sell price with the
            // currency string; number formatting is left to AppUtils.formatWholeNumber.
            final String listPriceText = AppUtils.formatWholeNumber(product.getListPrice()) + " - ";
            holder.listPrice.setText(listPriceText);
            final String priceText = AppUtils.formatWholeNumber(product.getPrice()) + " " + AppUtils.getStringResource(R.string.currency);
            holder.sellPrice.setText(priceText);
            ImageLoaders.loadSquareImage(holder.imageView, product.getImageUrl());

            // Discount from list price and price; below the configured minimum the badge is hidden.
            final int discount = AppUtils.calculateDiscountPercent(product.getListPrice(), product.getPrice());
            // Example: if calculateDiscountPercent returns 20 and the minimum is 5, the badge
            // shows "20"; if it returns 3, the badge is hidden.
            if (discount < IntentExtras.getMinDiscountToShow()) {
                holder.discountLayout.setVisibility(View.GONE);
            } else {
                holder.discountLayout.setVisibility(View.VISIBLE);
                holder.discountText.setText(String.valueOf(discount));
            }

            final String promotionTypeId = product.getPromotionTypeId();
            // Promotion types "2" and "5" lock the quantity at 1 with no add or remove buttons, and the
            // count is written back to the product during bind.
            if (promotionTypeId.equals("2") || promotionTypeId.equals("5")) {
                holder.addButton.setVisibility(View.GONE);
                holder.removeButton.setVisibility(View.GONE);
                holder.quantity.setText("1");
                holder.promotionError.setVisibility(View.VISIBLE);
                // Because the count is forced here, a locked product is shown and held in memory
                // as 1 on every bind; the DAO is not written on this path.
                product.setCount(1);
            } else {
                // Other promotion types show the stored count and both buttons; visibility is set
                // both ways because holders are recycled between product rows.
                final int quantity = product.getCount();
                holder.quantity.setText(String.valueOf(quantity));
                holder.promotionError.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
                holder.removeButton.setVisibility(View.VISIBLE);
            }

            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the live count from the Product, not the displayed text, so repeated
                    // taps build on each other. Example: count 4 with maximum 20 becomes 5; if the
                    // maximum is below count plus one, the count is set to the maximum.
                    final int count = product.getCount();
                    // Adding stops at 10, and never goes past the configured maximum
                    if (count < 10) {
                        int newCount = count + 1;
                        if (newCount > IntentExtras.getMaxQuantity()) {
                            newCount = IntentExtras.getMaxQuantity();
                        }
                        product.setCount(newCount);
                        holder.quantity.setText(String.valueOf(newCount));
                        // The new count is persisted by item code before the listener is told.
                        orderDao.updateOrderQuantity(product.getItemCode(), newCount);
                        if (listener != null) {
                            listener.onQuantityChanged();
                        }
                    }
                }
            });

            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int count = product.getCount();
                    // Removing stops at 1; dropping the item entirely goes through the delete
                    // button.
                    if (count > 1) {
                        final int newCount = count - 1;
                        product.setCount(newCount);
                        holder.quantity.setText(String.valueOf(newCount));
                        orderDao.updateOrderQuantity(product.getItemCode(), newCount);
                        if (listener != null) {
                            listener.onQuantityChanged();
                        }
                    }
                }
            });

            // The bound position goes to RemoveItemClickListener, which later removes that index
            // from items.
            holder.deleteButton.setOnClickListener(new RemoveItemClickListener(this, product, position));
        }
    }

    @Override
    public int getItemCount() {
        // Products plus one action row; a null or empty list still yields one row, the
        // empty-basket view.
        if (items != null && items.size() > 0) {
            isEmpty = false;
            return items.size() + 1; // Add last view
        }
        isEmpty = true;
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the empty-basket row and also the fallback, 0 is a product row, and 2 is the
        // action row after the last product.
        if (isEmpty) {
            return 1;
        }
        if (position < items.size()) {
            return 0;
        }
        if (position == items.size()) {
            return 2;
        }
        return 1;
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 and 2 get their own layouts; any other type inflates the empty-basket layout.
        View cell = null;
        if (viewType == 0) {
            cell = LayoutInflater.from(context).inflate(R.layout.cell_cart_item, parent, false);
            return new CartViewHolder(cell, viewType);
        } else if (viewType == 2) {
            cell = LayoutInflater.from(context).inflate(R.layout.cell_order_action, parent, false);
            return new CartViewHolder(cell, viewType);
        }
        cell = LayoutInflater.from(context).inflate(R.layout.cell_no_order_in_basket, parent, false);
        return new CartViewHolder(cell, viewType);
    }

    /**
     * Callbacks from the cart rows to the hosting screen.
     */
    public interface CartActionListener {

        void onPlaceOrder();

        void onQuantityChanged();

        /**
         * Called after a confirmed delete has removed the item from storage and from the list.
         */
        void onItemRemoved();

        void onQuotationRequested();

        void onChooseMoreProducts();
    }

    /**
     * Holds views for all three row kinds; only the fields for the holder's viewType are looked
     * up, and the rest stay null.
     */
    static class CartViewHolder extends RecyclerView.ViewHolder {
        // Main view
        ImageView imageView;
        ImageView deleteButton;

        TextView productName;
        TextView listPrice;
        TextView sellPrice;
        TextView quantity;
        TextView addButton;
        TextView removeButton;
        LinearLayout discountLayout;
        TextView discountText;

        LinearLayout promotionError;

        TextView orderButton;
        TextView quotationButton;

        TextView chooseMoreButton;

        public CartViewHolder(View rowView, int viewType) {
            super(rowView);
            if (viewType == 0) {
                imageView = (ImageView) rowView.findViewById(R.id.image);
                productName = (TextView) rowView.findViewById(R.id.textProductName);
                quantity = (TextView) rowView.findViewById(R.id.textQuantity);
                listPrice = (TextView) rowView.findViewById(R.id.textListPrice);
                sellPrice = (TextView) rowView.findViewById(R.id.textSellPrice);
                addButton = (TextView) rowView.findViewById(R.id.btnAdd);
                removeButton = (TextView) rowView.findViewById(R.id.btnRemove);
                deleteButton = (ImageView) rowView.findViewById(R.id.btnDeleteOrder);
                discountText = (TextView) rowView.findViewById(R.id.textDiscount);
                discountLayout = (LinearLayout) rowView.findViewById(R.id.discountView);
                promotionError = (LinearLayout) rowView.findViewById(R.id.promotionErr);
            } else if (viewType == 1 || viewType == 2) {
                if (viewType == 2) {
                    orderButton = (TextView) rowView.findViewById(R.id.btnOrder);
                    quotationButton = (TextView) rowView.findViewById(R.id.btnQuotation);
                }
                chooseMoreButton = (TextView) rowView.findViewById(R.id.btnChooseMoreProduct);
            }
        }
    }
}
