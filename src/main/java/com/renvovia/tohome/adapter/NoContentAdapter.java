/*
 * Shows a single placeholder row from view_no_content, with an optional message. The message field
 * is read at bind time, so it must be set before the list is bound or refreshed.
 */
package com.renvovia.tohome.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;

public class NoContentAdapter extends RecyclerView.Adapter<NoContentAdapter.NoContentViewHolder> {

    /**
     * Left null or empty, the layout's own text stays in place.
     */
    public String message;

    @Override
    public void onBindViewHolder(NoContentViewHolder holder, int position) {
        if(message != null && message.length() > 0){
            holder.messageView.setText(message);
        }
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, whatever the message.
        return 1;
    }

    @Override
    public NoContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_no_content, parent, false);
        return new NoContentViewHolder(view);
    }

    static class NoContentViewHolder extends RecyclerView.ViewHolder {

        TextView messageView;

        public NoContentViewHolder(View v) {
            super(v);
            messageView = v.findViewById(R.id.textMessage);
        }
    }
}
