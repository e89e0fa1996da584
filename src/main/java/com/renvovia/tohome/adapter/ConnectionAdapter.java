/*
 * Shows a single connection-error row with an optional message and a retry button. Tapping retry
 * checks the network through NetworkUtils and passes the result to the RetryListener, which
 * decides whether to reload.
 */
package com.renvovia.tohome.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.util.NetworkUtils;

public class ConnectionAdapter extends RecyclerView.Adapter<ConnectionAdapter.ConnectionViewHolder> {

    private RetryListener retryListener;
    private String message;

    public void setRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    @Override
    public void onBindViewHolder(ConnectionViewHolder holder, int position) {
        // A null or empty message leaves the layout's own text in place.
        if (message != null && message.length() > 0) {
            holder.messageView.setText(message);
        }
        // The network check runs when retry is tapped, not at bind time, so each retry sees the
        // current state.
        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    final boolean isConnected = NetworkUtils.isNetworkAvailable();
                    retryListener.onRetryResult(isConnected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always exactly one row.
        return 1;
    }

    @Override
    public ConnectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_check_connection, parent, false);
        return new ConnectionViewHolder(cell);
    }

    /**
     * Receives whether the network was available at the moment retry was tapped.
     */
    public interface RetryListener {
        void onRetryResult(boolean isConnected);
    }

    static class ConnectionViewHolder extends RecyclerView.ViewHolder {

        TextView messageView;
        TextView retryButton;

        public ConnectionViewHolder(View rowView) {
            super(rowView);
            messageView = (TextView) rowView.findViewById(R.id.textMessage);
            retryButton = (TextView) rowView.findViewById(R.id.btnRetryConnectNetwork);
        }
    }
}
