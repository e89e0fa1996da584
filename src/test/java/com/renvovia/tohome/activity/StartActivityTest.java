/*
 * Checks the splash screen's timed hand-off using Robolectric's main looper. Idling the looper
 * moves simulated time forward, so the delayed step runs without real waiting. After 2600 ms
 * ACMainMenu must have been started and the splash finishing. If back is pressed first, nothing is
 * started even after 3 seconds.
 */
package com.renvovia.tohome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.renvovia.tohome.AppTestCase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartActivityTest extends AppTestCase {

    @Test
    public void splashOpensMainMenuAndFinishes() {
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        // Advancing 2600 ms of looper time runs every message due by then, including the delayed
        // start of the main menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(ACMainMenu.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void backDuringSplashOpensNothing() {
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        splash.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
