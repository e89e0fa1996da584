/*
 * Checks the three password fields on the device, then sends the email held in UserCache with the
 * old and new passwords through PasswordChanger and waits for its listener. A progress dialog
 * stays up while the request runs. The listener hides the dialog and toasts the server's text. It
 * closes the screen only when success is reported. The checks stop at the first one that fails, so
 * a tap gives at most one toast.
 */
package com.renvovia.tohome.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renvovia.tohome.R;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.service.PasswordChanger;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.view.ProgressDialogHelper;

/**
 * Changes the logged-in user's password, shows the server's message and closes on success.
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText oldPasswordView;
    private EditText newPasswordView;
    private EditText reNewPasswordView;
    private ProgressDialogHelper progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_change_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }

        oldPasswordView = findViewById(R.id.textOldPassword);
        newPasswordView = findViewById(R.id.textNewPassword);
        reNewPasswordView = findViewById(R.id.textReNewPassword);
        findViewById(R.id.btnChangePassword).setOnClickListener(this);
        progressDialog = new ProgressDialogHelper(this);
    }

    /**
     * Only btnChangePassword is registered with this listener, so the view id is not checked.
     */
    @Override
    public void onClick(View v) {
        String oldPassword = oldPasswordView.getText().toString();
        String newPassword = newPasswordView.getText().toString();
        String reNewPassword = reNewPasswordView.getText().toString();
        // The same checks as the register form.
        if (oldPassword.isEmpty() || newPassword.isEmpty()) {
            AppUtils.showToastFromResource(R.string.enter_password);
            return;
        }
        // Length counts the characters of the raw text, spaces included: "abc12" (5) is rejected
        // and "abc123" (6) passes.
        if (newPassword.length() < 6) {
            AppUtils.showToastFromResource(R.string.password_not_less_6_char);
            return;
        }
        // The retype box is checked for emptiness before equality, so an empty box gets its own
        // message rather than the mismatch one.
        if (reNewPassword.isEmpty()) {
            AppUtils.showToastFromResource(R.string.enter_retype_password);
            return;
        }
        if (!newPassword.equals(reNewPassword)) {
            AppUtils.showToastFromResource(R.string.password_not_match);
            return;
        }

        // A new PasswordChanger is made on each tap, with the email read from UserCache at that
        // moment.
        PasswordChanger changer = new PasswordChanger(UserCache.getInstance().getEmail(), oldPassword, newPassword);
        changer.setListener(new PasswordChanger.PasswordListener() {
            @Override
            public void onResult(boolean success, String response) {
                // The dialog is hidden first in both outcomes, before the toast.
                progressDialog.hide();
                // A failed request has no message of its own.
                AppUtils.showShortToast(ChangePasswordActivity.this,
                        response.isEmpty() ? getString(R.string.wrong_please_try_again) : response);
                // On failure the screen stays open with the typed text, so the user can correct it
                // and tap again.
                if (success) {
                    finish();
                }
            }
        });
        // Shown before start(), so a result that arrives from start() finds the dialog already up
        // to hide.
        progressDialog.show();
        changer.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back key and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
