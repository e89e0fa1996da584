/*
 * Lists credit cards offering instalment plans, each with a name, an image, an interest note and
 * one radio button per month term. The constructor receives the order total and any earlier choice
 * as a card position and a term index. Ticking a term reports the card and term through
 * StatusCallback. On bind, the earlier choice is ticked again when it belongs to that card.
 */
package com.renvovia.tohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.p.StatusCallback;
import com.renvovia.tohome.util2.InstallmentRadios;
import com.renvovia.tohome.product.Section;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.ImageLoaders;
import com.renvovia.tohome.view.CreditCardViewHolder;

import java.util.List;

public class InstalmentCreditCardAdapter extends RecyclerView.Adapter<CreditCardViewHolder> {

    private Context context;
    /**
     * Each Section is one card. Its title is the card name, its subtitle is the image URL, and its
     * items are the terms.
     */
    private List<Section> cards;
    private StatusCallback listener;
    /**
     * Passed to InstallmentRadios.buildRadioButtons along with each card's terms.
     */
    private float totalAmount;

    /**
     * Set only by the constructor; taps are reported through the listener and do not change these
     * fields.
     */
    private int selectedPosition;
    private int selectedIndex;
    private boolean hasSelection;


    public InstalmentCreditCardAdapter(Context context, float total, List<Section> items, boolean selected, int position, int index){
        this.context = context;
        this.cards = items;
        this.hasSelection = selected;
        this.selectedPosition = position;
        this.selectedIndex = index;
        this.totalAmount = total;
    }


    public void setListener(StatusCallback listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CreditCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.instalment_credit_card_item_view, parent, false);
        return new CreditCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CreditCardViewHolder holder, int position) {
        final Section item = cards.get(position);
        holder.nameText.setText(item.title);

        // subtitle is passed as the image source for the card logo.
        ImageLoaders.loadSquareImage(holder.imageView, item.subtitle);

        // Reads the first term's body as the rate, so every card needs at least one term. For
        // example, a body of "0" gives the special_interest string followed by " 0 %".
        String noticeText = AppUtils.getStringResource(R.string.special_interest) + " " + item.items.get(0).body + " %";
        holder.interestText.setText(noticeText);

        // One button per term, built into monthTermGroup; index i of the array matches index i of
        // item.items.
        RadioButton[] buttons = InstallmentRadios.buildRadioButtons(totalAmount, context, holder.monthTermGroup, item.items);
        for (int i = 0; i < buttons.length; i++) {
            final int index = i;
            RadioButton button = buttons[i];
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the check, not the uncheck, is reported, so switching terms sends one
                    // event for the newly ticked button.
                    if(isChecked){
                        if(listener != null){
                            // true marks a selection; position is the card's adapter position and
                            // index is the term within it.
                            listener.onStatus(true, position, index);
                        }
                    }
                }
            });
        }
        // selectedIndex must be below the number of terms on that card, or the array access fails.
        if(hasSelection && selectedPosition == position){
            // The listener is taken off first, so restoring the choice does not report it again
            // (a checked radio button does not report a tap either).
            buttons[selectedIndex].setOnCheckedChangeListener(null);
            buttons[selectedIndex].setChecked(true);
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
