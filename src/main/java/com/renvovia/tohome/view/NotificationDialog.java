/*
 * Lists notifications in a dialog with a count badge and reports the tapped one through
 * NotificationCallback before closing. The adapter gets an inner callback that forwards to the
 * listener stored by setListener, so that listener can be attached after construction. The badge's
 * text and visibility are set once from the list size when the dialog is built.
 */
package com.renvovia.tohome.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.NotificationAdapter;
import com.renvovia.tohome.p.NotificationCallback;
import com.renvovia.tohome.product.Notification;

import java.util.List;

public class NotificationDialog {
    private Dialog dialog;
    private NotificationCallback listener;

    public NotificationDialog(final Context context, List<Notification> notifications) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dilaog_notification);
        dialog.setCancelable(true);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        NotificationAdapter adapter = new NotificationAdapter(context, notifications);
        adapter.setListener(new NotificationCallback() {
            @Override
            public void onNotification(Notification notification) {
                // The tapped notification is forwarded first, and then the dialog closes whether
                // or not a listener exists.
                if (listener != null) {
                    listener.onNotification(notification);
                }

                dismiss();
            }
        });

        recyclerView.setAdapter(adapter);

        TextView countText = (TextView) dialog.findViewById(R.id.textNotificationCount);
        // Text is written only for a non-empty list; with zero items, the badge keeps its layout
        // text and is hidden below.
        if (notifications.size() > 0) {
            countText.setText(String.valueOf(notifications.size()));
        }
        // INVISIBLE rather than GONE keeps the badge's space in the layout: three notifications
        // show "3", and none hides the badge without shifting its neighbours.
        countText.setVisibility(notifications.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setListener(NotificationCallback listener) {
        this.listener = listener;
    }
}
