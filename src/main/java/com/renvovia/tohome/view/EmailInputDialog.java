/*
 * Collects an email address in a dialog and passes it to EmailListener after checking only that it
 * is non-empty and at least six characters long. Continue delivers the entered text and Cancel
 * delivers null; both then dismiss the dialog. A failed check shows a toast and leaves the dialog
 * open. The listener field is public and can be assigned directly or through setListener.
 */
package com.renvovia.tohome.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.renvovia.tohome.R;
import com.renvovia.tohome.util.AppUtils;

public class EmailInputDialog {
    private Dialog dialog;

    public EmailListener listener;

    public interface EmailListener {
        void onEmailEntered(String email);
    }

    public EmailInputDialog(final Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_input_email);
        dialog.setCancelable(true);

        final EditText emailView = (EditText) dialog.findViewById(R.id.textEmail);

        View btnOK = dialog.findViewById(R.id.btnContinue);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailView.getText().toString();
                // Empty input is tested before the length, so the user sees the "enter email"
                // message rather than the invalid one.
                if (email.length() == 0) {
                    AppUtils.showShortToast(context, context.getResources().getString(R.string.enter_email));
                    return;
                }

                if (email.length() < 6) {
                    AppUtils.showShortToast(context, context.getResources().getString(R.string.invalid_email));
                    return;
                }

                // callback event
                if (listener != null)
                    listener.onEmailEntered(email);

                dismiss();
            }
        });

        View btnCancel = dialog.findViewById(R.id.btnCancel);
        // Cancel reports null, so a listener must treat a null email as the user declining.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // callback event
                if (listener != null)
                    listener.onEmailEntered(null);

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

    public void setListener(EmailListener listener) {
        this.listener = listener;
    }
}
