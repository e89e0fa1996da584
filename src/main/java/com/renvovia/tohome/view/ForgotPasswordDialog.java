/*
 * Gathers an email for a password reset and reports the outcome through ForgotPasswordListener as
 * an OK flag plus the address. Send runs the same checks as the email input dialog: the text must
 * be non-empty and at least six characters. If a check fails, Send shows a toast and stays open;
 * otherwise it passes true with the text and closes. Cancel passes false with null and closes.
 */
package com.renvovia.tohome.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.renvovia.tohome.R;
import com.renvovia.tohome.util.AppUtils;

public class ForgotPasswordDialog {
    private Dialog dialog;

    /**
     * Public, so it can be assigned directly as well as through setListener.
     */
    public ForgotPasswordListener listener;

    public interface ForgotPasswordListener {
        void onSubmit(boolean isOK, String email);
    }

    public ForgotPasswordDialog(final Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_forgot_password);
        dialog.setCancelable(true);

        final EditText emailView = (EditText) dialog.findViewById(R.id.textEmail);

        View btnOK = dialog.findViewById(R.id.btnSendData);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailView.getText().toString();
                // Empty input is tested first, so it gets the "enter email" message rather than
                // the invalid one.
                if (email.length() == 0) {
                    AppUtils.showShortToast(context, context.getResources().getString(R.string.enter_email));
                    return;
                }

                // Only length is checked: a five-character entry fails, and six or more passes
                // whatever its format.
                if (email.length() < 6) {
                    AppUtils.showShortToast(context, context.getResources().getString(R.string.invalid_email));
                    return;
                }

                // callback event
                if (listener != null)
                    listener.onSubmit(true, email);

                dismiss();
            }
        });

        View btnCancel = dialog.findViewById(R.id.btnCancel);
        // Cancel sends false with a null email, so a listener should check the flag before reading
        // the address.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // callback event
                if (listener != null)
                    listener.onSubmit(false,null);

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


    public void setListener(ForgotPasswordListener listener) {
        this.listener = listener;
    }
}
