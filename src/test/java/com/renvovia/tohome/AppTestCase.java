package com.renvovia.tohome;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvovia.tohome.prefs.AppCache;
import com.renvovia.tohome.prefs.ShippingAddressCache;
import com.renvovia.tohome.prefs.UserCache;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test boots the app (App from the manifest, which starts Koin); Koin's global context and the prefs
 * caches' singletons outlive the Application, so Koin is stopped and the singletons dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void stopKoin() throws Exception {
        GlobalContextKt.stopKoin();
        for (Class<?> cache : new Class<?>[]{UserCache.class, ShippingAddressCache.class, AppCache.class}) {
            Field instance = cache.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper for the given time, giving background work (AsyncTask, OkHttp) time to finish. */
    protected static void waitFor(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
