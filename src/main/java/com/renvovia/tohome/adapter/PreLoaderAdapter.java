/*
 * Shows a single loading row from view_pre_loader, with a progress wheel and an optional message.
 * As with NoContentAdapter, the message field is read at bind time.
 */
package com.renvovia.tohome.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class PreLoaderAdapter extends RecyclerView.Adapter<PreLoaderAdapter.PreLoaderViewHolder> {

    /**
     * Left null or empty, the layout's default text stays.
     */
    public String message;

    @Override
    public void onBindViewHolder(PreLoaderViewHolder holder, int position) {
        if(message != null && message.length() > 0){
            holder.messageView.setText(message);
        }
    }

    @Override
    public int getItemCount() {
        // Always one row while loading is shown.
        return 1;
    }

    @Override
    public PreLoaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_pre_loader, parent, false);
        return new PreLoaderViewHolder(view);
    }

    static class PreLoaderViewHolder extends RecyclerView.ViewHolder {

        TextView messageView;

        PreLoaderViewHolder(View v) {
            super(v);
            messageView = v.findViewById(R.id.textMessage);
            ProgressWheel progressWheel;
            progressWheel = v.findViewById(R.id.progress_wheel);
        }
    }
}
