// Stand-in for the Android device that hosts the app (stubs/host): started by stubs/host/start.sh, it runs the
// console session (ConsoleSession) inside Robolectric, which plays the Android OS, and exits with its outcome.
package com.renvovia.tohome.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class HostMain {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(ConsoleSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.flush();
        // The app's and the HTTP client's worker threads would keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
