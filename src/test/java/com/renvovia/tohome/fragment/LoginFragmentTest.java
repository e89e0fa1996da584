/*
 * Tests the email login page inside LoginActivity, opened as if after a logout, with the shipping
 * post code cleared first. openLoginPage finds the LoginFragment among the activity's fragments
 * and keeps its root view. The login helper fills that view and submits it. The tests cover a good
 * login and the caches it fills, a login that carries on after the activity is destroyed, the
 * refusal toasts, the two forgot-password dialogs, and the Facebook flow, including that a
 * canceled result is handled once.
 */
package com.renvovia.tohome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.ACMainMenu;
import com.renvovia.tohome.activity.LoginActivity;
import com.renvovia.tohome.prefs.AppCache;
import com.renvovia.tohome.prefs.CacheKeys;
import com.renvovia.tohome.prefs.ShippingAddressCache;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.util.IntentExtras;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginFragmentTest extends AppTestCase {

    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;
    private View page;

    @Before
    public void openLoginPage() {
        // Clearing the post code first means the 10500 asserted after login can only have been
        // written by the login itself.
        ShippingAddressCache.getInstance().setPostCode("");
        // The logout extra is what makes a finished login open ACMainMenu, as the first test
        // checks.
        Intent intent = new Intent().putExtra(IntentExtras.getExtraIsFromLogout(), true);
        controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        activity = controller.get();
        // The page view stays null if no LoginFragment is attached, and every test would then fail
        // on its first findViewById.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoginFragment) {
                page = fragment.getView();
            }
        }
    }

    private void login(String email, String password) {
        ((TextView) page.findViewById(R.id.textEmail)).setText(email);
        ((TextView) page.findViewById(R.id.textPassword)).setText(password);
        // The toast count taken before the click lets the wait end on the first new toast. Success
        // and error toasts both end it, so one helper serves good and bad logins.
        int shown = ShadowToast.shownToastCount();
        page.findViewById(R.id.btnLoginWithEmail).performClick();
        waitAtMost(() -> ShadowToast.shownToastCount() > shown, 30000);
    }

    @Test
    public void goodLoginFillsTheCachesAndFinishes() {
        login("somchai@mail.example", "somchai123");

        assertEquals(activity.getString(R.string.login_completed), ShadowToast.getTextOfLatestToast());
        assertTrue(UserCache.getInstance().isLoginStatus());
        assertEquals("somchai@mail.example", UserCache.getInstance().getEmail());
        assertEquals("AR000101", UserCache.getInstance().getArCode());
        assertEquals("10500", ShippingAddressCache.getInstance().getPostCode());
        assertTrue(AppCache.getInstance().getString(CacheKeys.getUserProfileKey()).contains("Somchai"));
        // The password is kept only as a digest, never as it was typed.
        assertFalse(activity.getSharedPreferences("tohome_user_cache", 0).getAll().containsValue("somchai123"));
        // Opened from logout: the main menu comes back.
        assertEquals(ACMainMenu.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWhileLoggingInStillLogsIn() {
        ((TextView) page.findViewById(R.id.textEmail)).setText("somchai@mail.example");
        ((TextView) page.findViewById(R.id.textPassword)).setText("somchai123");
        page.findViewById(R.id.btnLoginWithEmail).performClick();
        // The activity is paused, stopped and destroyed right after the click. The login status
        // still turns true, so the result reaches UserCache without a screen.
        controller.pause().stop().destroy();
        waitUntil(() -> UserCache.getInstance().isLoginStatus());
    }

    @Test
    public void emptyEmailWrongPasswordAndUnknownUserAreRefused() {
        login("", "somchai123");
        assertEquals(activity.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());
        login("somchai@mail.example", "");
        assertEquals(activity.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
        login("somchai@mail.example", "wrong-one");
        // A known email with the wrong password gets invalid_password. An unknown email gets
        // invalid_username. Neither logs in or closes the screen.
        assertEquals(activity.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());
        login("nobody-t3@mail.example", "whatever1");
        assertEquals(activity.getString(R.string.invalid_username), ShadowToast.getTextOfLatestToast());

        assertFalse(UserCache.getInstance().isLoginStatus());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgotPasswordChecksTheEmailThenShowsMailSent() {
        page.findViewById(R.id.btnForgotPassword).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.textEmail)).setText("a@b.c");
        ask.findViewById(R.id.btnSendData).performClick();
        assertEquals(activity.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isShowing());

        ((TextView) ask.findViewById(R.id.textEmail)).setText("suda@mail.example");
        ask.findViewById(R.id.btnSendData).performClick();
        // A valid email sends the request. The wait ends when a dialog with an OK button appears,
        // which has no send button and shows the email that was used.
        waitAtMost(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOK) != null, 30000);
        Dialog sent = ShadowDialog.getLatestDialog();
        assertTrue(sent.isShowing());
        assertNull(sent.findViewById(R.id.btnSendData));
        assertEquals("suda@mail.example", ((TextView) sent.findViewById(R.id.textEmail)).getText().toString());
    }

    @Test
    public void facebookButtonStartsTheSdkLoginFlow() {
        page.findViewById(R.id.btnLoginWithFacebook).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", next.getComponent().getClassName());
    }

    @Test
    public void facebookResultReachesOnlyThePageOnScreen() {
        page.findViewById(R.id.btnLoginWithFacebook).performClick();
        // The Facebook activity is started for a result. ShadowLog.clear() drops earlier logs so
        // that only this result's log lines are counted.
        ShadowActivity.IntentForResult facebook = shadowOf(activity).getNextStartedActivityForResult();
        ShadowLog.clear();
        shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        // Exactly one "Facebook callback canceled" line shows that the canceled result reached one
        // callback only.
        assertEquals(1, ShadowLog.getLogs().stream().filter(log -> "Facebook callback canceled".equals(log.msg)).count());
    }
}
