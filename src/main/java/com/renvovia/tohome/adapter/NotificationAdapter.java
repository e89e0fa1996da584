/*
 * Lists notification subjects, one row each, with a divider under every row but the last. A tap on
 * a subject passes that Notification to the NotificationCallback, if one is set.
 */
package com.renvovia.tohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.p.NotificationCallback;
import com.renvovia.tohome.product.Notification;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private List<Notification> items;
    /**
     * Fixed at construction from items.size(); getItemCount and the last-row check both use it, so
     * later changes to the list are not counted.
     */
    int count;
    private Context context;

    private NotificationCallback listener;

    public NotificationAdapter(Context context, List<Notification> items){
        this.context = context;
        this.items = items;
        this.count = items.size();
    }

    public void setListener(NotificationCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        final Notification noti = this.items.get(position);
        holder.titleView.setText(noti.subject);

        // With 3 items, only position 2 hides its line. Both branches set visibility because a
        // recycled holder may carry the other state.
        if(position == this.count - 1){
            holder.lineView.setVisibility(View.INVISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        // Only the title view takes the click, not the whole row.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onNotification(noti);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.count;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.notification_item_view, parent, false);
        return new NotificationViewHolder(view);
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        View lineView;

        public NotificationViewHolder(View v) {
            super(v);
            this.titleView = v.findViewById(R.id.textTitle);
            this.lineView = v.findViewById(R.id.line);
        }
    }
}
