package com.renvovia.tohome.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.renvovia.tohome.R;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.fragment.MainFragment;
import com.renvovia.tohome.p.FlagCallback;
import com.renvovia.tohome.p.NotificationCallback;
import com.renvovia.tohome.prefs.AppCache;
import com.renvovia.tohome.prefs.CacheKeys;
import com.renvovia.tohome.prefs.LanguageCache;
import com.renvovia.tohome.prefs.PopupCache;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.product.ModelFactory;
import com.renvovia.tohome.product.Notification;
import com.renvovia.tohome.product.Promotion;
import com.renvovia.tohome.service.PromotionPopupFetcher;
import com.renvovia.tohome.service.ShopApiClient;
import com.renvovia.tohome.settings.SettingsFragment;
import com.renvovia.tohome.util.IntentExtras;
import com.renvovia.tohome.view.ExitAppDialog;
import com.renvovia.tohome.view.NotificationDialog;
import com.renvovia.tohome.view.PromotionPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Main screen: a bottom menu switching between the home tabs, the basket and the settings menu,
 * with the cart and notification badges, the daily promotion popup and the screen a push names.
 */
public class ACMainMenu extends AppCompatActivity implements View.OnClickListener {

    public static final int MENU_HOME = 0;
    protected static final int MENU_CART = 1;
    protected static final int MENU_PROFILE = 2;

    /**
     * -1 matches no menu, so the first selectMenu always builds a fragment.
     */
    private int currentMenu = -1;
    /**
     * Set by onRestart and cleared at the end of onResume, so it marks only a return from another
     * screen.
     */
    private boolean restarted;
    /** The language the menu was made in; coming back in another one makes it again. */
    private String language;
    private TextView cartCountView;
    private TextView notificationCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main_menu);
        language = new LanguageCache().getLanguage();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        cartCountView = findViewById(R.id.textCartCount);
        notificationCountView = findViewById(R.id.textNotificationCount);
        findViewById(R.id.btnMenuHome).setOnClickListener(this);
        findViewById(R.id.btnMenuCart).setOnClickListener(this);
        findViewById(R.id.btnMenuProfile).setOnClickListener(this);
        findViewById(R.id.btnNotification).setOnClickListener(this);

        // Shows the cached list's count first; NotificationTask updates the badge once its fetch
        // ends.
        updateNotificationBadge();
        openStartScreen();
    }

    /**
     * Opens home, then the daily popup, the notification fetch and the screen a push names.
     */
    protected void openStartScreen() {
        // BasketAC overrides this step, so it gets no popup, no notification fetch and no push
        // link.
        selectMenu(MENU_HOME);
        showPromotionPopup();
        new NotificationTask().execute();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            openLink(extras.getString("product_id"), extras.getString("catalog_id"),
                    extras.getString("keyword"), extras.getString("url"));
        }
    }

    /**
     * Back to the main menu from a screen above it: CLEAR_TOP drops the screens in between and the
     * menu opens again on home.
     */
    public static void reopen(Activity from) {
        Intent intent = new Intent(from, ACMainMenu.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        from.startActivity(intent);
        from.finish();
    }

    public void selectMenu(int menu) {
        // Picking the menu already shown does nothing; showMenu is the way to force a rebuild.
        if (menu != currentMenu) {
            currentMenu = menu;
            showMenu();
        }
    }

    private void showMenu() {
        Fragment fragment;
        if (currentMenu == MENU_CART) {
            fragment = BasketFragment.newInstance();
        } else if (currentMenu == MENU_PROFILE) {
            fragment = SettingsFragment.newInstance();
        } else {
            fragment = MainFragment.newInstance();
        }
        // replace drops the previous tab's fragment, and each switch builds a new one, so a tab
        // keeps no state across switches.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, fragment).commit();
    }

    public void updateCartBadge() {
        int items = new OrderAddressDao().getOrderCount();
        cartCountView.setText(String.valueOf(items));
        // Hidden at zero, so an empty cart shows no badge.
        cartCountView.setVisibility(items > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the screen of the first non-empty value: product, category, search keyword, then web
     * page. With none set nothing opens.
     */
    private void openLink(String productId, String catalogId, String keyword, String url) {
        Intent intent;
        if (!TextUtils.isEmpty(productId)) {
            intent = new Intent(this, ProductDetailAC.class);
            intent.putExtra(IntentExtras.getExtraProductId(), productId);
        } else if (!TextUtils.isEmpty(catalogId)) {
            intent = new Intent(this, ProductAC.class);
            intent.putExtra("extra_category_id", catalogId);
            intent.putExtra("extra_pfdid1", "");
        } else if (!TextUtils.isEmpty(keyword)) {
            intent = new Intent(this, SearchAC.class);
            intent.putExtra("KEYWORD", keyword);
        } else if (!TextUtils.isEmpty(url)) {
            intent = new Intent(this, PromotionDetailActivity.class);
            intent.putExtra("extra_url", url);
        } else {
            return;
        }
        startActivity(intent);
    }

    /**
     * The first start of a day shows the popup again; it stays shown on later starts that day
     * until the popup is closed.
     */
    private void showPromotionPopup() {
        final PopupCache popupCache = new PopupCache();
        // A fixed locale keeps the stored day string the same whichever language setLanguage has
        // applied, so the comparison below holds after a language switch.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        // A stored day that differs from today, including none stored yet, resets the flag to
        // shown.
        if (!today.equals(popupCache.getPopupTemp())) {
            popupCache.setPopupTemp(today);
            popupCache.setShowPopupToday(true);
        }
        if (!popupCache.isShowPopupToday()) {
            return;
        }

        PromotionPopupFetcher fetcher = new PromotionPopupFetcher(UserCache.getInstance().getEmail());
        fetcher.setListener(new PromotionPopupFetcher.PromotionPopupListener() {
            @Override
            public void onPopupLoaded(Promotion popup) {
                // The answer arrives later. The popup flag is read at that time, and no dialog is
                // shown on an activity that is finishing or gone.
                if (popup != null && popupCache.isEnabled() && !isFinishing() && !isDestroyed()) {
                    new PromotionPopup(ACMainMenu.this, popup).show();
                }
            }
        });
        fetcher.start();
    }

    private List<Notification> getNotifications() {
        List<Notification> notifications = ModelFactory.parseNotifications(
                AppCache.getInstance().getString(CacheKeys.getNotificationContentKey()));
        // A null parse result becomes an empty list, so the size and the dialog always get a list.
        return notifications != null ? notifications : new ArrayList<Notification>();
    }

    /**
     * The badge shows until the list is opened, and again once a fetch brings a changed list.
     */
    private void updateNotificationBadge() {
        int count = getNotifications().size();
        // Set to true by NotificationTask when the content changes and to false when the list is
        // opened.
        boolean show = AppCache.getInstance().getBoolean(CacheKeys.getLoadNotificationIconShowKey());
        notificationCountView.setText(String.valueOf(count));
        notificationCountView.setVisibility(show && count > 0 ? View.VISIBLE : View.GONE);
    }

    private void showNotifications() {
        // Cleared before the dialog opens, so the badge disappears at once.
        AppCache.getInstance().putBoolean(CacheKeys.getLoadNotificationIconShowKey(), false);
        updateNotificationBadge();

        NotificationDialog dialog = new NotificationDialog(this, getNotifications());
        dialog.setListener(new NotificationCallback() {
            @Override
            public void onNotification(Notification item) {
                // Only the url is passed, so a notification opens a web page, or nothing when its
                // url is empty.
                openLink(null, null, null, item.url);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMenuHome:
                selectMenu(MENU_HOME);
                break;
            case R.id.btnMenuCart:
                selectMenu(MENU_CART);
                break;
            case R.id.btnMenuProfile:
                selectMenu(MENU_PROFILE);
                break;
            case R.id.btnNotification:
                showNotifications();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
        // Compares against the language read in onCreate. recreate runs onCreate again, which
        // reads the new language.
        if (!language.equals(new LanguageCache().getLanguage())) {
            // As a configuration change would, once this lifecycle step is over.
            getWindow().getDecorView().post(this::recreate);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCartBadge();
        // The basket and the settings menu read the cart and the login state only when their view
        // is made, so they are made again on coming back from another screen.
        if (restarted && currentMenu != MENU_HOME) {
            showMenu();
        }
        // Cleared on every resume, so a resume without a restart, such as after a dialog, leaves
        // the tab as it is.
        restarted = false;
    }

    @Override
    public void onBackPressed() {
        // Back does not close the app directly; it finishes only when the dialog reports true.
        ExitAppDialog dialog = new ExitAppDialog(this);
        dialog.setListener(new FlagCallback() {
            @Override
            public void onFlag(boolean flag) {
                if (flag) {
                    finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Posts the email for the notification list and keeps the answer in the cache; a list that
     * differs from the cached one shows the badge again.
     */
    @SuppressLint("StaticFieldLeak")
    private class NotificationTask extends AsyncTask<Void, Void, Void> {

        /**
         * Read on the main thread when the task is made, not in the background.
         */
        private final String email = UserCache.getInstance().getEmail();

        @Override
        protected Void doInBackground(Void... params) {
            // A null answer leaves both the cached list and the badge flag unchanged.
            String content = ShopApiClient.getInstance().getNotifications(email);
            if (content != null) {
                AppCache cache = AppCache.getInstance();
                // A plain string comparison: any change in the text shows the badge again. This
                // check must come before the put below, or the two values would always match.
                if (!content.equals(cache.getString(CacheKeys.getNotificationContentKey()))) {
                    cache.putBoolean(CacheKeys.getLoadNotificationIconShowKey(), true);
                }
                cache.putString(CacheKeys.getNotificationContentKey(), content);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the cache is written, so the badge reads the new list.
            updateNotificationBadge();
        }
    }
}
