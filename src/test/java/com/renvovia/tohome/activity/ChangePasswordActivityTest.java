/*
 * Checks the change-password screen against the shop service reached through ShopApiClient. Before
 * each test, a fresh account is registered and logged in through the caches. Each change fills the
 * three fields, clicks, and waits for a new toast. Results are judged by the toast text, by
 * whether the screen finishes, and by which password the service still accepts.
 */
package com.renvovia.tohome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.service.ShopApiClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordActivityTest extends AppTestCase {

    private String email;
    private ChangePasswordActivity activity;

    @Before
    public void loggedInCustomer() {
        // nanoTime makes each run's address new, so registering never clashes with an account left
        // by an earlier run.
        email = "t3-pw-" + System.nanoTime() + "@mail.example";
        ShopApiClient.getInstance().register("Ploy", "Test", email, "secret1", "", "", "0", "");
        logIn(email);
        activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    private void change(String oldPassword, String newPassword, String again) {
        ((TextView) activity.findViewById(R.id.textOldPassword)).setText(oldPassword);
        ((TextView) activity.findViewById(R.id.textNewPassword)).setText(newPassword);
        ((TextView) activity.findViewById(R.id.textReNewPassword)).setText(again);
        // The toast count is read before the click, so the wait ends on the toast this change
        // shows. waitAtMost asserts nothing, so a missing toast shows up as a failed text check
        // instead.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(R.id.btnChangePassword).performClick();
        waitAtMost(() -> ShadowToast.shownToastCount() > shown, 30000);
    }

    @Test
    public void passwordIsChangedAndTheScreenCloses() {
        change("secret1", "newpass1", "newpass1");
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(ShopApiClient.getInstance().login(email, "newpass1").contains("login complete"));
    }

    @Test
    public void shortOrMismatchedOrWrongOldPasswordKeepsTheScreen() {
        // Five characters is below the six-character minimum.
        change("secret1", "abc12", "abc12");
        assertEquals(activity.getString(R.string.password_not_less_6_char), ShadowToast.getTextOfLatestToast());
        change("secret1", "newpass1", "newpass2");
        assertEquals(activity.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
        // The server's refusal is shown as it is.
        change("not-mine", "newpass1", "newpass1");
        assertEquals("Old password is incorrect", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(ShopApiClient.getInstance().login(email, "secret1").contains("login complete"));
    }
}
