/*
 * Drives the settings tab of the main menu through its rows and checks the screens they open and
 * the system intents they hand over. Rows are found by their displayed title, laid out at a fixed
 * size and clicked. The next started activity is then read from Robolectric's shadow of the menu,
 * which also removes it from the queue. Some tests build the opened screens directly to check
 * their content: the how-to-order pager and its dots, the bank list and the contact buttons. The
 * payment-slip and quotation rows are checked through their mail intents and their agreement
 * dialog.
 */
package com.renvovia.tohome.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.ACMainMenu;
import com.renvovia.tohome.activity.CheckCouponAC;
import com.renvovia.tohome.activity.CheckOrderAC;
import com.renvovia.tohome.activity.CompanyPolicyActivity;
import com.renvovia.tohome.activity.ContactUsActivity;
import com.renvovia.tohome.activity.DeliveryInformationActivity;
import com.renvovia.tohome.activity.HowOrderActivity;
import com.renvovia.tohome.activity.HowPaymentActivity;
import com.renvovia.tohome.fragment.MainFragment;
import com.renvovia.tohome.prefs.PopupCache;
import com.renvovia.tohome.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The info and help rows of the settings menu, and the screens they open. */
public class SettingsFragmentInfoTest extends AppTestCase {

    /** The main menu on its settings tab, with today's promotion popup already closed. */
    private static ACMainMenu openSettings() {
        PopupCache popup = new PopupCache();
        // Today's date is written with Locale.US, so its digits and calendar do not depend on the
        // default locale the test runs under.
        popup.setPopupTemp(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()));
        // Together with today's date, this keeps the promotion popup from showing, so it neither
        // covers the menu nor becomes the latest dialog a test reads.
        popup.setShowPopupToday(false);
        ACMainMenu menu = Robolectric.buildActivity(ACMainMenu.class).setup().get();
        // The profile button switches to the settings tab, and idling the main looper runs the
        // fragment change before the caller looks for rows.
        menu.findViewById(R.id.btnMenuProfile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    private static void tapRow(ACMainMenu menu, String title) {
        RecyclerView list = (RecyclerView) menu.getSupportFragmentManager()
                .findFragmentById(R.id.contentContainer).getView().findViewById(R.id.recyclerView);
        // Exact specs give the list a 1080 by 10000 pixel area, tall enough for every row to be
        // created and bound. A row that did not fit would not be a child, and the search below
        // would fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        // Only a row whose title matches the text exactly is clicked, on its item view. The first
        // match wins, and no match throws an AssertionError that names the title.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textTitle);
            if (text != null && text.getText().toString().equals(title)) {
                list.getChildAt(i).findViewById(R.id.item).performClick();
                return;
            }
        }
        throw new AssertionError("no menu row " + title);
    }

    private static Intent tapAndGetIntent(ACMainMenu menu, String title) {
        tapRow(menu, title);
        // Reading the next started activity also takes it off the queue, so successive taps each
        // return their own intent, or null if the tap started nothing.
        return shadowOf(menu).getNextStartedActivity();
    }

    private static void assertOpens(ACMainMenu menu, String title, Class<? extends Activity> screen) {
        Intent next = tapAndGetIntent(menu, title);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building the opened screen with the same intent checks that it starts from that intent
        // without throwing.
        Robolectric.buildActivity(screen, next).setup();
    }

    @Test
    public void infoRowsOpenTheirScreens() {
        ACMainMenu menu = openSettings();
        assertOpens(menu, AppUtils.getStringResource(R.string.menu_how_payment), HowPaymentActivity.class);
        assertOpens(menu, AppUtils.getStringResource(R.string.menu_how_order), HowOrderActivity.class);
        assertOpens(menu, AppUtils.getStringResource(R.string.menu_how_shipping), DeliveryInformationActivity.class);
        assertOpens(menu, AppUtils.getStringResource(R.string.menu_contact_us), ContactUsActivity.class);
        assertOpens(menu, AppUtils.getStringResource(R.string.menu_privacy_policy), CompanyPolicyActivity.class);
        assertOpens(menu, AppUtils.getStringResource(R.string.menu_change_language), LanguageAC.class);
    }

    @Test
    public void loggedInRowsOpenOrdersAndCoupons() {
        // Logged in before the menu is built, so the rows shown to a logged-in user are present.
        logIn("somchai@mail.example");
        ACMainMenu menu = openSettings();
        assertEquals(CheckOrderAC.class.getName(), tapAndGetIntent(menu, AppUtils.getStringResource(R.string.menu_check_order_status)).getComponent().getClassName());
        assertEquals(CheckCouponAC.class.getName(), tapAndGetIntent(menu, AppUtils.getStringResource(R.string.menu_check_coupon)).getComponent().getClassName());
    }

    @Test
    public void howToOrderHasSevenPagesAndTheDotFollowsThePage() {
        HowOrderActivity screen = Robolectric.buildActivity(HowOrderActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        LinearLayout dots = screen.findViewById(R.id.layoutIndex);
        // There are seven pages and seven dots, and the first dot is drawn with the solid shape.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(7, dots.getChildCount());
        assertEquals(R.drawable.shape_oval_primary, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // Moving to the last page and idling lets the page-change callback run. The dot count
        // stays at seven while the solid shape moves from the first dot to the last.
        pager.setCurrentItem(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, dots.getChildCount());
        assertEquals(R.drawable.shape_oval_primary_opacity, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.shape_oval_primary, shadowOf(((ImageView) dots.getChildAt(6)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void howToPayListsTheBankAccounts() {
        HowPaymentActivity screen = Robolectric.buildActivity(HowPaymentActivity.class).setup().get();
        LinearLayout banks = screen.findViewById(R.id.container);
        // The intro text, then one row per bank.
        assertEquals(1 + 4, banks.getChildCount());
        // Index 0 holds the intro text, so the first bank row sits at index 1 and matches entry 0
        // of each bank array.
        View kbank = banks.getChildAt(1);
        String[] names = AppUtils.getStringArrayResource(R.array.bank_name_items);
        String[] branches = AppUtils.getStringArrayResource(R.array.bank_branch_items);
        String[] types = AppUtils.getStringArrayResource(R.array.bank_account_type_items);
        assertEquals(names[0] + " (" + branches[0] + ")", ((TextView) kbank.findViewById(R.id.textBankName)).getText().toString());
        // The account number is a fixed string in the expected text, while the account type comes
        // from the same array index as the bank name.
        assertEquals("000-0-00001-1 (" + types[0] + ")", ((TextView) kbank.findViewById(R.id.textBankAccountNumber)).getText().toString());
        assertEquals(R.drawable.icon_bank_kbank,
                shadowOf(((ImageView) kbank.findViewById(R.id.ivBankIcon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void contactUsHandsCallMapAndMessengerToTheSystem() {
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // Each button's intent is read right after its click, and reading consumes it, so none of
        // the three checks can see another button's intent.
        screen.findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        screen.findViewById(R.id.btnMap).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo", map.getData().getScheme());
        screen.findViewById(R.id.btnMessenger).performClick();
        Intent messenger = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, messenger.getAction());
        assertEquals("https", messenger.getData().getScheme());
    }

    @Test
    public void sendPaymentSlipOpensMailComposerOrGmail() {
        ACMainMenu menu = openSettings();
        // With no app registered for ACTION_SEND, the row sends a SENDTO intent on a bare mailto
        // URI, with the address and subject carried as extras.
        Intent mail = tapAndGetIntent(menu, AppUtils.getStringResource(R.string.menu_send_payment_slips));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[] {"services@shop.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(AppUtils.getStringResource(R.string.send_payment_slip), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
        // Once a resolver for ACTION_SEND is registered, the row sends an explicit ACTION_SEND
        // intent aimed at that mail component.
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND), gmail);
        Intent viaGmail = tapAndGetIntent(menu, AppUtils.getStringResource(R.string.menu_send_payment_slips));
        assertEquals(Intent.ACTION_SEND, viaGmail.getAction());
        assertEquals("com.google.android.gm.ComposeActivityGmail", viaGmail.getComponent().getClassName());
        assertArrayEquals(new String[] {"services@shop.example"}, viaGmail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // No mail app at all: the system's chooser, which every device has, says so and the app stays up.
        shadowOf(menu.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_SEND), "com.google.android.gm");
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ChooserActivity";
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        // checkActivities(true) makes a start that nothing resolves throw. The tap therefore
        // succeeds only because the app wraps the mailto intent in the registered chooser, where
        // it is found again under EXTRA_INTENT.
        shadowOf(menu.getApplication()).checkActivities(true);
        Intent none = tapAndGetIntent(menu, AppUtils.getStringResource(R.string.menu_send_payment_slips));
        assertEquals(Intent.ACTION_CHOOSER, none.getAction());
        assertEquals("mailto:", ((Intent) none.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void quotationAgreementCancelStaysNextGoesHome() {
        ACMainMenu menu = openSettings();
        // The quotation row opens an agreement dialog; cancelling closes it, and after idling, the
        // settings fragment is still in the content container.
        tapRow(menu, AppUtils.getStringResource(R.string.quotation));
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.btnCancel).performClick();
        assertFalse(agreement.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof SettingsFragment);

        tapRow(menu, AppUtils.getStringResource(R.string.quotation));
        agreement = ShadowDialog.getLatestDialog();
        // Next also closes the dialog, and after idling, the container holds the main fragment
        // instead.
        agreement.findViewById(R.id.btnNext).performClick();
        assertFalse(agreement.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = menu.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        assertTrue(shown instanceof MainFragment);
    }
}
