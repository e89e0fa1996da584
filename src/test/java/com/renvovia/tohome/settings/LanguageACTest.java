/*
 * Checks the language screen. Choosing another language saves it, switches the app's resources and
 * closes the screen, while choosing the current language changes nothing. A main menu that was
 * stopped during the switch shows the new language when it comes back. In these tests, row 1 of
 * the list is the English row.
 */
package com.renvovia.tohome.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.App;
import com.renvovia.tohome.AppTestCase;
import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.ACMainMenu;
import com.renvovia.tohome.prefs.LanguageCache;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LanguageACTest extends AppTestCase {

    /**
     * Captured when the test instance is built and restored after each test, so a locale left
     * behind by a language switch does not leak into later tests.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    private static void tapRow(LanguageAC activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Measure and layout must come before asking for a view holder: a RecyclerView that has
        // not been laid out has no holders, and the lookup would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.itemView).performClick();
    }

    @Test
    public void pickingEnglishWhileThaiSavesAppliesAndCloses() {
        new LanguageCache().setLanguage("th");
        LanguageAC activity = Robolectric.buildActivity(LanguageAC.class).setup().get();
        tapRow(activity, 1);

        assertEquals("en", new LanguageCache().getLanguage());
        assertEquals("en", App.getInstance().getContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Change password", App.getInstance().getContext().getString(R.string.menu_change_password));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickingTheCurrentLanguageDoesNothing() {
        new LanguageCache().setLanguage("en");
        LanguageAC activity = Robolectric.buildActivity(LanguageAC.class).setup().get();
        tapRow(activity, 1);

        assertEquals("en", new LanguageCache().getLanguage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mainMenuComesBackInTheNewLanguage() {
        new LanguageCache().setLanguage("th");
        ActivityController<ACMainMenu> menu = Robolectric.buildActivity(ACMainMenu.class).setup();
        String thai = ((TextView) menu.get().findViewById(R.id.btnMenuProfile)).getText().toString();
        menu.pause().stop();
        tapRow(Robolectric.buildActivity(LanguageAC.class).setup().get(), 1);
        // Restarting and resuming the stopped menu, then idling the main looper so posted work
        // runs, is what lets the menu pick up the new language.
        menu.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        String english = App.getInstance().getContext().getString(R.string.label_menu_account);
        // Guards the check below, which would pass without any refresh if both languages used the
        // same label.
        assertNotEquals(thai, english);
        assertEquals(english, ((TextView) menu.get().findViewById(R.id.btnMenuProfile)).getText().toString());
    }
}
