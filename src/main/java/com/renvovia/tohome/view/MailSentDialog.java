/*
 * Shows a title-less dialog with the given email text in textEmail. The OK button calls dismiss,
 * which callers can also call directly.
 */
package com.renvovia.tohome.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvovia.tohome.R;

/**
 * Tells the user that the forgotten-password mail was sent to the given address.
 */
public class MailSentDialog {
    private Dialog dialog;

    public MailSentDialog(Context context, String email) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_mail_sent);
        // Back or a tap outside also closes the dialog.
        dialog.setCancelable(true);

        TextView emailView = (TextView) dialog.findViewById(R.id.textEmail);
        emailView.setText(email);

        View btnOK = dialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
