package com.renvovia.tohome;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvovia.tohome.activity.LoginActivity;
import com.renvovia.tohome.fragment.LoginFragment;

import com.renvovia.tohome.prefs.AppCache;
import com.renvovia.tohome.prefs.ShippingAddressCache;
import com.renvovia.tohome.prefs.UserCache;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test boots the app (App from the manifest, which starts Koin); Koin's global context and the prefs
 * caches' singletons outlive the Application, so Koin is stopped and the singletons dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Koin is stopped first, then each cache's static field named instance is cleared; renaming
     * that field in any of the three caches makes every test fail with NoSuchFieldException.
     */
    @After
    public void stopKoin() throws Exception {
        GlobalContextKt.stopKoin();
        for (Class<?> cache : new Class<?>[]{UserCache.class, ShippingAddressCache.class, AppCache.class}) {
            Field instance = cache.getDeclaredField("instance");
            instance.setAccessible(true);
            // Static field, so the target object is null; no cache object carries over into the
            // next test.
            instance.set(null, null);
        }
    }

    /** Runs the main looper for the given time, giving background work (AsyncTask, OkHttp) time to finish. */
    protected static void waitFor(long millis) {
        // Each step advances the looper clock 100 ms but sleeps only 50 ms, so waitFor(3000) runs
        // 30 steps: 3 s of looper time and about 1.5 s of real time for background threads.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Runs whatever background work posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the store stand-in answers), at most 30 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        // At most 150 rounds of 200 ms looper time, i.e. 30 s; fails the test if the condition is
        // still false.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) waitFor(200);
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper until the condition holds or the real time runs out; asserts nothing. */
    protected static void waitAtMost(BooleanSupplier condition, long millis) {
        // Bounded by real time, not looper time, and never fails on its own.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            waitFor(200);
        }
    }

    /** A customer logged in through the caches' setters, as the app leaves it after a login. */
    protected static void logIn(String email) {
        // Only sets the cache fields; no screen or server call is involved.
        UserCache.getInstance().setEmail(email);
        UserCache.getInstance().setLoginStatus(true);
    }

    /** Logs in through the login screen, as the basket's own redirect does. */
    protected static void logIn(String email, String password) {
        // Start from a logged-out user (a test may log in twice, as different customers).
        UserCache.getInstance().clear();
        // setup() creates, starts, resumes and shows the screen, so the fragment's views exist.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment) {
                ((EditText) f.getView().findViewById(R.id.textEmail)).setText(email);
                ((EditText) f.getView().findViewById(R.id.textPassword)).setText(password);
                f.getView().findViewById(R.id.btnLoginWithEmail).performClick();
            }
        }
        // Fails through waitUntil's limit if the login never completes.
        waitUntil(() -> UserCache.getInstance().isLoginStatus());
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the row at position in the latest dialog's list (every picker lists rows with textTitle); returns its text. */
    protected static String pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // Measured without limits, then laid out 1000 x 4000 so the row at position has a view
        // holder; a row outside that area gives null and a NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        TextView row = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textTitle);
        String text = row.getText().toString();
        row.performClick();
        return text;
    }

    /** Lays the list out tall enough for all its rows and returns every text shown, in order. */
    protected static List<String> texts(RecyclerView list) {
        // 60000 px tall so every row is bound; collect walks depth first, so the texts come in
        // view-tree order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 60000);
        List<String> texts = new ArrayList<>();
        collect(list, texts);
        return texts;
    }

    /** Pulls the list down as the user's gesture does: the spinner shows, then the screen's listener runs. */
    protected static void pullToRefresh(SwipeRefreshLayout refresh) {
        try {
            // Reads SwipeRefreshLayout's private listener field, because setRefreshing(true) shows
            // the spinner but does not call the listener.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates, starts and resumes the screen without running the main looper, so its first load has not answered yet. */
    protected static <T extends Activity> ActivityController<T> openedUnanswered(Class<T> screen, Intent intent) {
        // Like setup() without making it visible, and without idling the main looper, so queued
        // responses stay pending.
        return Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume();
    }

    /** Runs the steps with the store out of reach: every connection goes to a closed local port. */
    protected static void withStoreOutOfReach(Runnable steps) {
        int closed;
        // Binding port 0 gets a free port, which is closed again at once so connections to it are
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ProxySelector direct = ProxySelector.getDefault();
        // Replaces the JVM-wide default, so every client that asks ProxySelector.getDefault(),
        // OkHttp by default, is sent to the closed port.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            steps.run();
        } finally {
            // Restored even when the steps throw, so later tests reach the network again.
            ProxySelector.setDefault(direct);
        }
    }

    /** Takes the device off the network; the next test's device starts online again. */
    protected static void goOffline() {
        // With no active network, NetworkUtils reports the device as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    private static void collect(View view, List<String> texts) {
        // EditTexts and Buttons are TextViews, so their text is collected too; children of a
        // TextView are not walked.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
