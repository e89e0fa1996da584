/*
 * Asks a yes/no question about cancelling a payment and reports the answer as a boolean through
 * FlagCallback. Yes sends true and No sends false, and each then dismisses the dialog. Because the
 * dialog is cancelable, a back press or an outside tap closes it without any callback, so the
 * listener may never hear an answer.
 */
package com.renvovia.tohome.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.p.FlagCallback;

public class CancelPaymentDialog {
    private Dialog dialog;
    private FlagCallback listener;

    public CancelPaymentDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cancel_payment);
        dialog.setCancelable(true);

        TextView textName = (TextView) dialog.findViewById(R.id.textName);

        View btnYes = dialog.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer goes out before dismissal; without a listener, the tap only closes
                // the dialog.
                if (listener != null)
                    listener.onFlag(true);

                dismiss();
            }
        });

        View btnNo = dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No sends false, which lets the caller tell an explicit refusal apart from a
                // cancel, which sends nothing.
                if (listener != null)
                    listener.onFlag(false);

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

    public void setListener(FlagCallback listener) {
        this.listener = listener;
    }
}
