/*
 * Asks the user to confirm removing an order and reports the answer through ToggleCallback: true
 * for OK, false for Cancel. The dialog closes after either. setNameText fills a label in the
 * layout, so the caller can name the item being removed before or after show. Back press or an
 * outside tap closes it with no callback.
 */
package com.renvovia.tohome.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.p.ToggleCallback;

public class RemoveOrderDialog {

    private Dialog dialog;

    private ToggleCallback listener;

    /**
     * Kept as a field, unlike the other views, because setNameText writes to it after
     * construction.
     */
    private TextView nameText;

    public RemoveOrderDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_remove_order);
        dialog.setCancelable(true);

        nameText = (TextView) dialog.findViewById(R.id.textName);

        View btnOK = dialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer is sent before dismissal; with no listener set, the tap only closes
                // the dialog.
                if (listener != null)
                    listener.onToggle(true);

                dismiss();
            }
        });

        View btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onToggle(false);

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

    public void setListener(ToggleCallback listener) {
        this.listener = listener;
    }

    /**
     * Can be called at any time after construction, since the label was looked up in the
     * constructor.
     */
    public void setNameText(String name){

        nameText.setText(name);
    }
}
