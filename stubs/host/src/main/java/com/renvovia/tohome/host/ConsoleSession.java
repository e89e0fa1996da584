// Stand-in for the Android device/OS that hosts the app (stubs/host): Robolectric boots the app from its manifest
// (Application, then the launcher activity); this session does what the device and its user would: it keeps the
// activity stack (starts, finishes, results, CLEAR_TOP), runs the main looper while time passes, hands pushes to
// the app's messaging service as the push service would, and shows the screen on the console after each command
// read from standard input: click <id or text>, type <id> <text>, scroll <id> <position>, back, wait <seconds>,
// push <key=value...>, quit.
package com.renvovia.tohome.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs as one JUnit test under Robolectric, so the app lives on a simulated device for as long as
 * the console session lasts.
 */
@RunWith(RobolectricTestRunner.class)
// A phone's width; a tall screen, since the console has no scrolling.
@Config(qualifiers = "w360dp-h1800dp")
public class ConsoleSession {

    /**
     * One slice of device time, and of real sleep, per step of a wait; for example, "wait 1" runs
     * twenty steps of 50 ms each.
     */
    private static final long STEP_MS = 50;

    /** A user mistake (no such view, unknown command): reported, and the session goes on. */
    private static class HostError extends RuntimeException {
        HostError(String message) {
            super(message);
        }
    }

    /**
     * One activity on the host's stack. Its controller drives the lifecycle. A requestCode of -1
     * means the starter wanted no result. The stopped flag records whether onStop has run, so that
     * pause, stop and restart are never called twice or out of order.
     */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        int requestCode;
        boolean stopped;

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * Set first thing in console; every other method reads it.
     */
    private Application app;
    /**
     * Bottom of the stack at index 0; the current activity is the last entry.
     */
    private final List<Entry> stack = new ArrayList<>();
    /** Any activity's shadow reads the host-wide log of started activities. */
    private ShadowActivity log;
    /**
     * Lines to show under the next screen (toasts, intents that leave the app); print clears it.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * How many of the app's shown toasts were already reported, so that collectToasts adds only
     * new ones.
     */
    private int toastsSeen;
    /**
     * One bitmap reused for every draw; it is made again only when the window's size changes.
     */
    private Bitmap frame;
    /** An exception a worker thread didn't catch: on a device it ends the app's process. */
    private volatile Throwable workerCrash;

    /**
     * The test's single body. Any throwable from the console is reported on the console and then
     * rethrown, so the run ends as a crash.
     */
    @Test
    public void session() throws Throwable {
        try {
            console();
        } catch (Throwable crash) {
            // As on a device, an exception the app doesn't catch ends its process.
            Throwable cause = crash;
            // Follows the chain to the innermost cause, which is usually the app's own exception,
            // for the report line.
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            System.out.println("!! the app crashed: " + crash + (cause != crash ? " (cause: " + cause + ")" : ""));
            System.out.flush();
            throw crash;
        }
    }

    /**
     * Installs the crash handler, launches the app and shows the first screen, then runs one
     * command per input line. A command that succeeds is followed by settle and print. A HostError
     * prints "? message" and skips both, so the screen is not printed again.
     */
    private void console() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The handler only records the exception; the next step rethrows it on the test thread,
        // which ends the session.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            // The JDK's own threads (its HttpURLConnection keep-alive cleaner, under Glide) are this JVM's, not the
            // app's: a device has none of them.
            if (!thread.getClass().getName().startsWith("jdk.internal.")) {
                workerCrash = e;
            }
        });
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        // The launcher activity expects no result, hence -1.
        start(launch, -1);
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // The loop ends at the end of input or at "quit".
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without an echo.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                run(line);
            } catch (HostError e) {
                System.out.println("? " + e.getMessage());
                System.out.flush();
                continue;
            }
            settle();
            print();
        }
    }

    /**
     * Splits off the command word once. For example, "type email a b" gives arg "email a b", then
     * id "email" and text "a b", so typed text may hold spaces.
     */
    private void run(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "click":
                click(arg);
                break;
            case "type": {
                String[] idText = arg.split("\\s+", 2);
                View view = find(idText[0]);
                if (!(view instanceof EditText)) {
                    throw new HostError("not a text field: " + idText[0]);
                }
                // Focus comes first, as a tap on the field would give it before typing.
                view.requestFocus();
                ((EditText) view).setText(idText.length > 1 ? idText[1] : "");
                break;
            }
            case "scroll":
                scroll(arg);
                break;
            case "back":
                back();
                break;
            case "wait":
                waitFor(arg);
                break;
            case "push":
                push(arg);
                break;
            default:
                throw new HostError("unknown command: " + parts[0]
                        + " (click <id|text>, type <id> <text>, scroll <id> <position>, back, wait <s>, push <k=v...>, quit)");
        }
    }

    // ---- time and the activity stack ----

    /** Runs the main looper for ms of device time: due messages, frames, replies posted by worker threads. */
    private void step(long ms) {
        // Checked before running the looper, so a crash in a worker thread ends the session at the
        // next step.
        if (workerCrash != null) {
            throw new IllegalStateException("uncaught in a worker thread", workerCrash);
        }
        // Advances the paused main-looper clock by ms and runs every message due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        // Runs after the looper, because its messages may have started or finished activities.
        transitions();
        collectToasts();
        // Only the top activity and its dialog are drawn; windows below are not on screen.
        if (current() != null) {
            draw(current().getWindow().getDecorView());
        }
        if (dialog() != null) {
            draw(dialog().getWindow().getDecorView());
        }
    }

    /** Draws a changed window as the screen would: view animations and scrolls (computeScroll) advance in draw. */
    private void draw(View root) {
        // Skips a window that is not laid out or not invalidated since its last draw.
        if (root.getWidth() <= 0 || root.getHeight() <= 0 || !root.isDirty()) {
            return;
        }
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(frame));
    }

    /** A few frames after a command, so its effects are laid out and drawn. */
    private void settle() {
        // Three 16 ms frames, about 48 ms of device time.
        for (int i = 0; i < 3; i++) {
            step(16);
        }
    }

    private void waitFor(String arg) throws InterruptedException {
        double seconds;
        try {
            // Accepts fractions. For example, "wait 0.12" runs steps at done = 0, 50 and 100, all
            // below 120, so 150 ms pass. Zero or a negative value runs no step.
            seconds = Double.parseDouble(arg);
        } catch (NumberFormatException e) {
            throw new HostError("wait <seconds>");
        }
        // Device time and real time pass together, so worker threads (network, AsyncTask) get theirs.
        for (long done = 0; done < seconds * 1000; done += STEP_MS) {
            step(STEP_MS);
            Thread.sleep(STEP_MS);
        }
    }

    /**
     * Repeats until a pass changes nothing. Each pass starts at most one logged activity and
     * finishes at most one finishing activity, then idles the looper, because those lifecycle
     * calls may post more work. Before the first start, log is null and nothing happens.
     */
    private void transitions() {
        boolean changed = true;
        while (changed && log != null) {
            changed = false;
            ShadowActivity.IntentForResult next = log.getNextStartedActivityForResult();
            if (next != null) {
                // The same start is also taken off the plain started log, keeping the two logs in
                // step.
                log.getNextStartedActivity();
                start(next.intent, next.requestCode);
                changed = true;
            }
            // Scans from the top down, so the topmost finishing activity goes first; the break
            // makes the next pass rescan the changed stack.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().isFinishing()) {
                    finish(i);
                    changed = true;
                    break;
                }
            }
            if (changed) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * Resolves the intent to an activity of this app and pushes it with Android's order: pause the
     * one below, create the new one up to resumed, then stop the one below. CLEAR_TOP first
     * removes the entries above an existing instance of the same class.
     */
    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            // An implicit intent is resolved through the package manager, as the device would.
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        // Nothing resolving, or another package, is only reported; the stack stays as it is.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            events.add("opened outside the app: " + intent);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName(), true, app.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("activity class not found: " + component.getClassName(), e);
        }
        // The loop keeps the last match, so CLEAR_TOP goes to the topmost instance of that class.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int at = -1;
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).activity().getClass() == cls) {
                    at = i;
                }
            }
            if (at >= 0) {
                // Destroys every entry above that instance.
                while (stack.size() > at + 1) {
                    remove(stack.size() - 1);
                }
                Entry existing = stack.get(at);
                // With SINGLE_TOP the instance is kept: it is restarted if stopped, else paused,
                // then gets onNewIntent and resumes. Without SINGLE_TOP it is destroyed too, and a
                // fresh instance is pushed below.
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    if (existing.stopped) {
                        existing.controller.restart();
                    } else {
                        existing.controller.pause();
                    }
                    existing.controller.newIntent(intent).resume();
                    existing.stopped = false;
                    return;
                }
                remove(at);
            }
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.stopped) {
            below.controller.pause();
        }
        Entry entry = new Entry();
        // setup takes the new activity through create, start, resume and visible.
        entry.controller = Robolectric.buildActivity(cls, intent).setup();
        entry.requestCode = requestCode;
        stack.add(entry);
        // Any activity's shadow would do, per the note on the field; the first one is kept.
        if (log == null) {
            log = shadowOf(entry.activity());
        }
        // Stopped only after the new activity is up, as on a device.
        if (below != null && !below.stopped) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    /** An activity finished: the one below comes back with its result, if it asked for one. */
    private void finish(int index) {
        // Only a running top entry hands back: it pauses, its result code and intent go to the
        // entry below if a request code was given, and that entry is restarted if needed and
        // resumed. A finishing entry lower in the stack is just removed, with no result delivered.
        Entry entry = stack.get(index);
        if (index == stack.size() - 1 && !entry.stopped) {
            entry.controller.pause();
            if (index > 0) {
                Entry below = stack.get(index - 1);
                // Request code -1, from the launcher or a plain start, delivers no result.
                if (entry.requestCode >= 0) {
                    ShadowActivity finished = shadowOf(entry.activity());
                    shadowOf(below.activity()).callOnActivityResult(entry.requestCode, finished.getResultCode(),
                            finished.getResultIntent());
                }
                if (below.stopped) {
                    below.controller.restart();
                }
                below.controller.resume();
                below.stopped = false;
            }
        }
        remove(index);
    }

    /**
     * Pauses and stops only an entry not already stopped, then destroys it, so each lifecycle call
     * happens once.
     */
    private void remove(int index) {
        Entry entry = stack.remove(index);
        if (!entry.stopped) {
            entry.controller.pause().stop();
        }
        entry.controller.destroy();
    }

    private Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    // ---- commands ----

    private void back() {
        // An open dialog takes back before its activity does.
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (current() != null) {
            current().onBackPressed();
        } else {
            throw new HostError("no activity");
        }
    }

    /**
     * Looks up a visible view by id, text or description. Only when none matches is a notification
     * with that exact title or text tried instead.
     */
    private void click(String name) {
        View target;
        try {
            target = find(name);
        } catch (HostError e) {
            if (clickNotification(name)) {
                return;
            }
            throw e;
        }
        // A tap goes to the nearest clickable view around the target, or to the list row it is in.
        for (View v = target; v != null; ) {
            ViewParent parent = v.getParent();
            // A row of an AdapterView gets an item click with its position and id. A clickable
            // view inside the row has a different parent, so it still gets its own click before
            // this is reached.
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable() || v.hasOnClickListeners()) {
                // A disabled clickable view is reported, not passed up to its parents.
                if (!v.isEnabled()) {
                    throw new HostError("disabled: " + name);
                }
                v.performClick();
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        // With no clickable view around it, the target itself gets the click.
        target.performClick();
    }

    /** Brings the row at position of a list, or that page of a pager, on screen, as a swipe would. */
    private void scroll(String arg) {
        // Needs exactly two words with a position of digits only, so a negative position is
        // rejected.
        String[] idPosition = arg.split("\\s+");
        if (idPosition.length != 2 || !idPosition[1].matches("\\d+")) {
            throw new HostError("scroll <id> <position>");
        }
        View view = find(idPosition[0]);
        int position = Integer.parseInt(idPosition[1]);
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollToPosition(position);
        } else if (view instanceof ViewPager) {
            ((ViewPager) view).setCurrentItem(position);
        } else if (view instanceof ViewPager2) {
            ((ViewPager2) view).setCurrentItem(position);
        } else if (view instanceof AdapterView) {
            ((AdapterView<?>) view).setSelection(position);
        } else {
            throw new HostError("not a list or pager: " + idPosition[0]);
        }
    }

    /**
     * Reads key=value words into a data bundle, gives it to the app's messaging service, and
     * destroys the service. Words without '=' join the previous value with a space: "push title=Hi
     * there body=x" gives title "Hi there" and body "x". A first word without a key is an error.
     * An empty argument gives an empty bundle.
     */
    private void push(String arg) throws Exception {
        Bundle data = new Bundle();
        String key = null;
        for (String token : arg.split("\\s+")) {
            int eq = token.indexOf('=');
            if (eq > 0) {
                key = token.substring(0, eq);
                data.putString(key, token.substring(eq + 1));
            } else if (key != null) {
                data.putString(key, data.getString(key) + " " + token);
            } else if (!token.isEmpty()) {
                throw new HostError("push <key=value...>");
            }
        }
        // The action of Firebase messaging services, limited to this app's package; the first
        // service found gets the message.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(event, 0);
        if (services.isEmpty()) {
            throw new HostError("the app has no messaging service");
        }
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(services.get(0).serviceInfo.name,
                true, app.getClassLoader());
        // A fresh service instance per push: it is created, gets onMessageReceived directly, then
        // is destroyed.
        ServiceController<? extends Service> controller = Robolectric.buildService(cls, event).create();
        ((FirebaseMessagingService) controller.get()).onMessageReceived(new RemoteMessage(data));
        controller.destroy();
    }

    /**
     * Matches a posted notification by its exact title or text, as a tap on it would.
     */
    private boolean clickNotification(String text) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
            Notification n = posted.getNotification();
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                // An auto-cancel notification is removed before its intent is sent.
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    manager.cancel(posted.getTag(), posted.getId());
                }
                // An activity this intent starts lands in the host-wide log, so transitions takes
                // it up on the following steps.
                if (n.contentIntent != null) {
                    try {
                        n.contentIntent.send();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
                return true;
            }
        }
        return false;
    }

    // ---- what is on the screen ----

    /** The open dialog of the current activity: a dialog shows in its own activity's window only. */
    private Dialog dialog() {
        // Looks at the last shown dialog first. Each dialog's context is unwrapped down to an
        // activity, so a dialog counts only for the current activity. A dialog whose context is no
        // activity is taken as well.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context context = shown.get(i).getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (shown.get(i).isShowing() && (context == current() || !(context instanceof Activity))) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The window that takes taps: the dialog if one is open, else the current activity. */
    private View touchRoot() {
        // Used by find, so views are only looked up in the window that takes taps.
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        if (current() == null) {
            throw new HostError("no activity");
        }
        return current().getWindow().getDecorView();
    }

    /** A visible view by id name, else by text, else by description; "name#2" picks the second of them. */
    private View find(String name) {
        // Collects visible views depth first. The whole name is tried first, so an id or text that
        // contains '#' still matches. Only then is "name#N" split, for example "OK#2" for the
        // second view called OK. hash > 0 keeps "#2" alone from being split.
        List<View> views = new ArrayList<>();
        visibleViews(touchRoot(), views);
        View found = lookup(views, name, 1);
        int hash = name.lastIndexOf('#');
        if (found == null && hash > 0 && name.substring(hash + 1).matches("\\d+")) {
            found = lookup(views, name.substring(0, hash), Integer.parseInt(name.substring(hash + 1)));
        }
        if (found != null) {
            return found;
        }
        throw new HostError("no visible view: " + name);
    }

    /**
     * Three passes: id name, trimmed text, content description. The count restarts each pass, so
     * nth=2 with one id match and one text match finds nothing.
     */
    private static View lookup(List<View> views, String wanted, int nth) {
        for (int pass = 0; pass < 3; pass++) {
            int seen = 0;
            for (View v : views) {
                String key = pass == 0 ? idName(v)
                        : pass == 1 ? (v instanceof TextView ? ((TextView) v).getText().toString().trim() : null)
                        : (v.getContentDescription() != null ? v.getContentDescription().toString() : null);
                if (wanted.equals(key) && ++seen == nth) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Visible, laid out with a size, and at least partly on screen, as getGlobalVisibleRect
     * reports.
     */
    private static boolean visible(View v) {
        return v.getVisibility() == View.VISIBLE && v.getWidth() > 0 && v.getHeight() > 0
                && v.getGlobalVisibleRect(new Rect());
    }

    private static void visibleViews(View v, List<View> out) {
        // A hidden view hides its whole subtree.
        if (!visible(v)) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleViews(group.getChildAt(i), out);
            }
        }
    }

    private static String idName(View v) {
        // An id without a resource entry makes getResourceEntryName throw, so it gives null like
        // NO_ID.
        if (v.getId() == View.NO_ID || v.getId() <= 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Escapes newlines so that each view prints on one line.
     */
    private static String quote(CharSequence text) {
        return "\"" + text.toString().replace("\n", "\\n") + "\"";
    }

    /** One view in short, or null when it shows nothing of its own (a plain layout, a decoration). */
    private static String describe(View v) {
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        boolean hasText = text != null && text.length() > 0;
        boolean list = isList(v);
        if (!hasText && !list && !(v instanceof EditText) && !(v instanceof Checkable)
                && !(id != null && (!(v instanceof ViewGroup) || v.isClickable()))) {
            return null;
        }
        StringBuilder sb = new StringBuilder(v.getClass().getSimpleName());
        if (id != null) {
            sb.append(" #").append(id);
        }
        // Shows the first that applies: text, hint, an empty field, or the description.
        if (hasText) {
            sb.append(' ').append(quote(text));
        } else if (v instanceof TextView && ((TextView) v).getHint() != null) {
            sb.append(" \"\" hint ").append(quote(((TextView) v).getHint()));
        } else if (v instanceof EditText) {
            sb.append(" \"\"");
        } else if (v.getContentDescription() != null) {
            sb.append(" desc ").append(quote(v.getContentDescription()));
        }
        if (v instanceof Checkable) {
            sb.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
        }
        if (v.isSelected()) {
            sb.append(" [selected]");
        }
        if (!v.isEnabled()) {
            sb.append(" [disabled]");
        }
        if (list) {
            // A RecyclerView without an adapter counts as 0 rows.
            int count = v instanceof RecyclerView
                    ? (((RecyclerView) v).getAdapter() == null ? 0 : ((RecyclerView) v).getAdapter().getItemCount())
                    : ((AdapterView<?>) v).getCount();
            sb.append(" (").append(count).append(" rows)");
        }
        return sb.toString();
    }

    private static boolean isList(View v) {
        // The RecyclerView inside a ViewPager2 holds its pages and is not shown as a list.
        return (v instanceof RecyclerView && !(v.getParent() instanceof ViewPager2)) || v instanceof AdapterView;
    }

    private static String indent(int depth) {
        return "  ".repeat(depth);
    }

    /**
     * Prints the visible tree. A layout that describe leaves out adds no indent, so its children
     * stay at its depth. A list prints each visible child as "row N", on one line when the row
     * holds no list of its own, else as a nested tree.
     */
    private static void dump(View v, int depth, StringBuilder out) {
        if (!visible(v)) {
            return;
        }
        String line = describe(v);
        if (line != null) {
            out.append(indent(depth)).append(line).append('\n');
        }
        if (!(v instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) v;
        int inner = line != null ? depth + 1 : depth;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (isList(v)) {
                if (!visible(child)) {
                    continue;
                }
                // The adapter position, not the child index, since rows are recycled and scrolled.
                int position = v instanceof RecyclerView ? ((RecyclerView) v).getChildAdapterPosition(child)
                        : ((AdapterView<?>) v).getPositionForView(child);
                List<String> tokens = new ArrayList<>();
                if (rowTokens(child, tokens)) {
                    out.append(indent(inner)).append("row ").append(position).append(": ")
                            .append(String.join("  ", tokens)).append('\n');
                } else {
                    out.append(indent(inner)).append("row ").append(position).append(":\n");
                    dump(child, inner + 1, out);
                }
            } else {
                dump(child, inner, out);
            }
        }
    }

    /** A row's views on one line; false when the row holds a list of its own. */
    private static boolean rowTokens(View v, List<String> tokens) {
        // Returns true, meaning the row can stay on one line, since a hidden part only adds no
        // tokens.
        if (!visible(v)) {
            return true;
        }
        if (isList(v)) {
            return false;
        }
        String line = describe(v);
        if (line != null) {
            // Drops the class name, so TextView "Hi" becomes "Hi".
            tokens.add(line.substring(line.indexOf(' ') + 1));
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!rowTokens(group.getChildAt(i), tokens)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The app's shown toasts only grow, so those from index toastsSeen on are new.
     */
    private void collectToasts() {
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < shown.size(); i++) {
            events.add("toast " + quote(String.valueOf(toastText(shown.get(i)))));
        }
        toastsSeen = shown.size();
    }

    /**
     * Reads the private text field of Robolectric's ShadowToast. If that fails, the exception
     * itself is returned and printed in place of the text.
     */
    private static Object toastText(Toast toast) {
        try {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return text.get(Shadow.extract(toast));
        } catch (ReflectiveOperationException e) {
            return e;
        }
    }

    /**
     * Prints the current activity, its dialog, the active notifications, then the collected
     * events, and clears the events so each one shows once.
     */
    private void print() {
        StringBuilder out = new StringBuilder();
        Activity activity = current();
        out.append("== ").append(activity == null ? "(no activity: home screen)" : activity.getClass().getName())
                .append('\n');
        if (activity != null) {
            dump(activity.getWindow().getDecorView(), 1, out);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("-- dialog ").append(dialog.getClass().getName()).append('\n');
            dump(dialog.getWindow().getDecorView(), 1, out);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
            Bundle extras = posted.getNotification().extras;
            out.append("-- notification ").append(quote(String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE))))
                    .append(' ').append(quote(String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT))))
                    .append('\n');
        }
        for (String event : events) {
            out.append("-- ").append(event).append('\n');
        }
        events.clear();
        System.out.print(out);
        System.out.flush();
    }
}
