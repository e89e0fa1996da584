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

import f.a.a.q.e_2;

import i.d0.g_2;
import i.u.j_2;
import i.z.d.i_2;
import i.z.d.l_2;
import i.z.d.t;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Shows the promotion rows. Replacing the list through setDisplayList refreshes the whole view.
 */
public final class PromotionAdapter
        extends RecyclerView.h_2<PromotionAdapter.PromotionViewHolder> {

    @NotNull
    private final OnPromotionItemClickListener onItemClickListener;


    @NotNull
    private final i.a0.c displayListDelegate;
    /**
     * Index 0 describes the displayList property handed to the delegate on every get and set.
     */
    static final g_2[] propertyDelegates;

    static {
        l_2 displayListProperty = new l_2(t.a(PromotionAdapter.class), "displayList", "getDisplayList()Ljava/util/List;");
        t.a(displayListProperty);
        propertyDelegates = new g_2[]{displayListProperty};
    }

    public PromotionAdapter(@NotNull OnPromotionItemClickListener onPromotionItemClickListener) {
        i_2.b(onPromotionItemClickListener, "onPromotionItemClickListener");
        this.onItemClickListener = onPromotionItemClickListener;
        List initialList = j_2.a();
        // Starts with an empty list, so the count is 0 until setDisplayList is called.
        this.displayListDelegate = new DisplayListDelegate(initialList, initialList, this);
    }

    private final void updateDisplayList(List<PromotionDisplay> $receiver) {
        // Setting through the delegate triggers its change callback, which refreshes the adapter.
        displayListDelegate.a(this, propertyDelegates[0], $receiver);
    }

    @NotNull
    private final List<PromotionDisplay> getDisplayList2(){
        return (List) displayListDelegate.a(this, propertyDelegates[0]);
    }

    @Override
    public void b(@NotNull PromotionViewHolder holder, int position) {
       i_2.b(holder, "holder");
       // Position must be within the current list.
       holder.bind((PromotionDisplay) this.getDisplayList2().get(position));
    }

    public final void setDisplayList(@NotNull List<PromotionDisplay> displayList) {
        i_2.b(displayList, "displayList");
        this.updateDisplayList(displayList);
    }

    @Override
    public int b() {
        return this.getDisplayList2().size();
    }

    @Override
    public int b(int position) {
        // The returned view type chooses the layout in create and the branch taken in bind.
        return ((PromotionDisplay) this.getDisplayList2().get(position)).getItemViewType();
    }

    @NotNull
    @Override
    public PromotionViewHolder b(@NotNull ViewGroup parent, int viewType) {
        i_2.b(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The item layout is inflated first and is replaced for view type 0; any other type keeps
        // the item layout.
        View view = inflater.inflate(R.layout.item_view_promotion_item, parent, false);
        if (viewType == 0) {
            view = inflater.inflate(R.layout.item_view_text, parent, false);
        }
        i_2.a(view, "view");

        // The view type is passed on but the holder does not store it. Bind reads the type from
        // the display instead.
        return new PromotionViewHolder(view, viewType);
    }

    @NotNull
    public static final OnPromotionItemClickListener getOnItemClickListener(@NotNull PromotionAdapter $receiver) {
        return $receiver.onItemClickListener;
    }

    public interface OnPromotionItemClickListener {
        void onItemClick(@NotNull PromotionItemDisplay display);
    }

    public final class PromotionViewHolder extends RecyclerView.e0 {
        @NotNull
        private View rootView;

        public PromotionViewHolder(@NotNull View view, int viewType) {
            super(view);
            i_2.b(view, "view");
            this.rootView = view;
        }

        // type 0 shows a section title, type 1 a clickable promotion image
        public final void bind(@NotNull PromotionDisplay display) {
            i_2.b(display, "display");

            if (display.getItemViewType() == 0) {
                TextView titleView = (TextView) this.rootView.findViewById(ViewIds.tvTitle);
                i_2.a(titleView, "view.tvTitle");
                titleView.setText(display.getTitle());
            } else if (display.getItemViewType() == 1) {
                f.a.a.c imageLoader = null;
                // Calls a method on a null reference, so this throws for every type 1 row.
                f.a.a.j_2 imageRequests = imageLoader.a(this.rootView);
                e_2 options = new e_2();

                // The grey shape is used both as the placeholder and as the fallback image.
                imageRequests.a(options.b(R.drawable.shape_rec_grey).a(R.drawable.shape_rec_grey));
                imageRequests.a(display.getItemDisplay().getImageUrl()).a((ImageView) this.rootView.findViewById(ViewIds.ivPromotion));
                ((ImageView) this.rootView.findViewById(ViewIds.ivItem)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View it) {
                        PromotionAdapter.getOnItemClickListener(PromotionAdapter.this).onItemClick(display.getItemDisplay());
                    }
                });
            }

        }
    }
}
