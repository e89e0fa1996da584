/*
 * Fills the registration form of LoginActivity's RegisterFragment and checks validation toasts, a
 * successful sign-up, and the server refusing a taken email. The setup keeps the activity
 * controller so a test can drive its lifecycle. register types all five fields before pressing
 * submit. Local rule failures are asserted right after the click, while server outcomes are
 * awaited through the toast count.
 */
package com.renvovia.tohome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.LoginActivity;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.service.ShopApiClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RegisterFragmentTest extends AppTestCase {

    /**
     * Kept so a test can pause, stop and destroy the activity while a request is running.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;
    private View page;

    @Before
    public void openRegisterPage() {
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RegisterFragment) {
                // page stays null if no RegisterFragment is attached, and register would then
                // fail.
                page = fragment.getView();
            }
        }
    }

    private void register(String first, String last, String email, String password, String rePassword) {
        ((TextView) page.findViewById(R.id.textFirstName)).setText(first);
        ((TextView) page.findViewById(R.id.textLastName)).setText(last);
        ((TextView) page.findViewById(R.id.textEmail)).setText(email);
        ((TextView) page.findViewById(R.id.textPassword)).setText(password);
        ((TextView) page.findViewById(R.id.textRePassword)).setText(rePassword);
        // Each call sets all five fields, so values from an earlier attempt never carry into the
        // next.
        page.findViewById(R.id.btnLoginWithEmail).performClick();
    }

    @Test
    public void newCustomerIsRegisteredLoggedInAndCanLogInAgain() {
        // nanoTime gives each run an address the server has not seen, so registration can succeed
        // on every run.
        String email = "t3-reg-" + System.nanoTime() + "@mail.example";
        register("Nid", "Test", email, "secret1", "secret1");
        // Allows up to 30 seconds for the round trip to post its toast.
        waitAtMost(() -> ShadowToast.shownToastCount() > 0, 30000);

        assertEquals(activity.getString(R.string.register_completed), ShadowToast.getTextOfLatestToast());
        assertTrue(UserCache.getInstance().isLoginStatus());
        assertEquals(email, UserCache.getInstance().getEmail());
        assertTrue(activity.isFinishing());
        // Logging in again through the API client with the same credentials shows the account
        // exists on the server.
        assertTrue(ShopApiClient.getInstance().login(email, "secret1").contains("login complete"));
    }

    @Test
    public void leavingWhileRegisteringStillLogsIn() {
        register("Nid", "Test", "t3-left-" + System.nanoTime() + "@mail.example", "secret1", "secret1");
        // The activity is torn down right after submitting, yet the login must still be recorded.
        controller.pause().stop().destroy();
        waitUntil(() -> UserCache.getInstance().isLoginStatus());
    }

    @Test
    public void formRulesAndServerRefusal() {
        register("", "Test", "x@mail.example", "secret1", "secret1");
        assertEquals(activity.getString(R.string.enter_first_name), ShadowToast.getTextOfLatestToast());
        register("Nid", "Test", "", "secret1", "secret1");
        assertEquals(activity.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());
        register("Nid", "Test", "x@mail.example", "abc12", "abc12");
        // abc12 is five characters, one short of the six-character minimum.
        assertEquals(activity.getString(R.string.password_not_less_6_char), ShadowToast.getTextOfLatestToast());
        register("Nid", "Test", "x@mail.example", "secret1", "");
        assertEquals(activity.getString(R.string.enter_retype_password), ShadowToast.getTextOfLatestToast());
        register("Nid", "Test", "x@mail.example", "secret1", "secret2");
        // secret1 against secret2 passes every other rule, so only the mismatch is reported.
        assertEquals(activity.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());

        // A taken email with another password: the server's own status is shown.
        int shown = ShadowToast.shownToastCount();
        register("Nid", "Test", "somchai@mail.example", "other-pw", "other-pw");
        // Waiting for the count to rise past the earlier value catches the server's toast rather
        // than one of the form toasts above.
        waitAtMost(() -> ShadowToast.shownToastCount() > shown, 30000);
        assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(UserCache.getInstance().isLoginStatus());
        assertFalse(activity.isFinishing());
    }
}
