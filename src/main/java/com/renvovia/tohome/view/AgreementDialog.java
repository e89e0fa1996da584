/*
 * Presents an agreement screen in a dialog. Its continue button reports consent through
 * AgreementListener, and its cancel button only closes the dialog. Both buttons dismiss the
 * dialog. The listener is read at click time, so it can be set at any point before the user taps.
 */
package com.renvovia.tohome.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.renvovia.tohome.R;

public class AgreementDialog {
    private Dialog dialog;
    private AgreementListener listener;

    public AgreementDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_quotation_agreement);
        dialog.setCancelable(true);

        View btnNext = dialog.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreement is reported before the dialog closes; with no listener set, the tap
                // just dismisses.
                if (listener != null)
                    listener.onAgree();

                dismiss();
            }
        });

        View btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel sends no callback, so the caller cannot tell it apart from closing by
                // back press or an outside tap.
                dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }


    public interface AgreementListener {
        void onAgree();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

}
