/*
 * Wraps a ProgressDialog that shows a processing message and that the user cannot cancel, so the
 * caller must call hide once its work ends.
 */
package com.renvovia.tohome.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.renvovia.tohome.R;

public class ProgressDialogHelper {
    private ProgressDialog progressDialog;

    public ProgressDialogHelper(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.processing));
        // Because it is not cancelable, back press does not close it; only hide does.
        progressDialog.setCancelable(false);
    }

    /**
     * Replaces the default processing text; it can be called before or while the dialog shows.
     */
    public void setMessage(String msg) {
        progressDialog.setMessage(msg);
    }

    public void show() {
        progressDialog.show();
    }

    public void hide() {
        progressDialog.dismiss();
    }
}
