/*
 * Shows Contact entries as single-text rows and reports the tapped Contact to the listener
 * supplied by PostalAreaDialog. Each row joins the contact's name and email. The adapter keeps the
 * passed list itself, so later changes to it need a notify call.
 */
package com.renvovia.tohome.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.product.Contact;
import com.renvovia.tohome.view.TitleViewHolder;

import java.util.List;

public class PostalAreaAdapter extends RecyclerView.Adapter<TitleViewHolder> {
    private List<Contact> items;
    private PostalAreaDialog.PostalAreaSelectListener listener;
    private Context context;

    public PostalAreaAdapter(Context context, List<Contact> postalAreas) {
        this.context = context;
        this.items = postalAreas;
    }

    public void setListener(PostalAreaDialog.PostalAreaSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull TitleViewHolder titleViewHolder, int position) {
        // Final so the click handler reports the contact bound to this row at bind time.
        final Contact contact = items.get(position);
        // Joins name and email with a run of spaces as a plain visual gap; a null field appears as
        // the text null, per Java string concatenation.
        String value = contact.name + "         " + contact.email;
        titleViewHolder.titleText.setText(value);
        titleViewHolder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener turns taps into no-ops.
                if(listener != null) {
                    listener.onPostalAreaSelected(contact);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.province_item_view, parent, false);
        return new TitleViewHolder(view);
    }
}
