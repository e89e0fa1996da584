/*
 * Shows a flat list of PromotionDisplay rows in a RecyclerView, where each row's itemViewType (0
 * for a section title, 1 for a promotion image) picks both the layout and the way the row is
 * bound. The list lives behind a DisplayListDelegate, so setDisplayList stores the new list and
 * the delegate then calls notifyDataSetChanged. getItemCount, getItemViewType and onBindViewHolder
 * all read that same list, so positions are valid only against the latest list set. Image clicks
 * go to the listener passed to the constructor.
 */
package com.renvovia.tohome.presentation.promotion;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.ViewIds;
import com.renvovia.tohome.promotion.model2.PromotionDisplay;
import com.renvovia.tohome.promotion.model2.PromotionItemDisplay;

import com.bumptech.glide.request.RequestOptions;

import kotlin.reflect.KProperty;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class PromotionAdapter
        extends RecyclerView.Adapter<PromotionAdapter.PromotionViewHolder> {

    @NotNull
    private final OnPromotionItemClickListener onItemClickListener;


    @NotNull
    private final kotlin.properties.ReadWriteProperty displayListDelegate;
    /**
     * Holds the KProperty reference for displayList that the getter and the setter hand to the
     * delegate; index 0 is its one entry.
     */
    static final KProperty[] propertyDelegates;

    static {
        MutablePropertyReference1Impl displayListProperty = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(PromotionAdapter.class), "displayList", "getDisplayList()Ljava/util/List;");
        Reflection.mutableProperty1(displayListProperty);
        propertyDelegates = new KProperty[]{displayListProperty};
    }

    public PromotionAdapter(@NotNull OnPromotionItemClickListener onPromotionItemClickListener) {
        Intrinsics.checkParameterIsNotNull(onPromotionItemClickListener, "onPromotionItemClickListener");
        this.onItemClickListener = onPromotionItemClickListener;
        List initialList = CollectionsKt.emptyList();
        // The same empty list is passed as both delegate arguments, so the adapter reports zero
        // items until setDisplayList is called.
        this.displayListDelegate = new DisplayListDelegate(initialList, initialList, this);
    }

    private final void updateDisplayList(List<PromotionDisplay> displayList) {
        displayListDelegate.setValue(this, propertyDelegates[0], displayList);
    }

    @NotNull
    private final List<PromotionDisplay> getDisplayList(){
        return (List) displayListDelegate.getValue(this, propertyDelegates[0]);
    }

    @Override
    public void onBindViewHolder(@NotNull PromotionViewHolder holder, int position) {
       holder.bind(this.getDisplayList().get(position));
    }

    public final void setDisplayList(@NotNull List<PromotionDisplay> displayList) {
        Intrinsics.checkParameterIsNotNull(displayList, "displayList");
        this.updateDisplayList(displayList);
    }

    @Override
    public int getItemCount() {
        return this.getDisplayList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned value is 0 or 1 for rows built by PromotionRepository, and it arrives as
        // viewType in onCreateViewHolder.
        return this.getDisplayList().get(position).getItemViewType();
    }

    @NotNull
    @Override
    public PromotionViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_view_promotion_item, parent, false);
        // Type 0 rows use the item_view_text layout; every other type keeps the
        // item_view_promotion_item layout inflated above.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.item_view_text, parent, false);
        }

        return new PromotionViewHolder(view, viewType);
    }

    @NotNull
    public static final OnPromotionItemClickListener getOnItemClickListener(@NotNull PromotionAdapter adapter) {
        return adapter.onItemClickListener;
    }

    public interface OnPromotionItemClickListener {
        void onItemClick(@NotNull PromotionItemDisplay display);
    }

    /**
     * A non-static inner class, so each holder belongs to one adapter instance and its click
     * callback can reach that adapter through PromotionAdapter.this.
     */
    public final class PromotionViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private View rootView;

        public PromotionViewHolder(@NotNull View view, int viewType) {
            super(view);
            this.rootView = view;
        }

        // type 0 shows a section title, type 1 a clickable promotion image
        public final void bind(@NotNull PromotionDisplay display) {

            // Rows whose type is neither 0 nor 1 are left as inflated, with no text, image or
            // listener set.
            if (display.getItemViewType() == 0) {
                TextView titleView = (TextView) this.rootView.findViewById(ViewIds.tvTitle);
                titleView.setText(display.getTitle());
            } else if (display.getItemViewType() == 1) {
                com.bumptech.glide.RequestManager imageRequests = com.bumptech.glide.Glide.with(this.rootView);
                RequestOptions options = new RequestOptions();

                // The grey shape is used both as the placeholder and as the error image.
                imageRequests.applyDefaultRequestOptions(options.placeholder(R.drawable.shape_rec_grey).error(R.drawable.shape_rec_grey));
                imageRequests.load(display.getItemDisplay().getImageUrl()).into((ImageView) this.rootView.findViewById(ViewIds.ivPromotion));
                ((ImageView) this.rootView.findViewById(ViewIds.ivItem)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View it) {
                        // The listener is replaced on every bind and captures that bind's display,
                        // so a recycled holder reports the row it currently shows.
                        PromotionAdapter.getOnItemClickListener(PromotionAdapter.this).onItemClick(display.getItemDisplay());
                    }
                });
            }

        }
    }
}
