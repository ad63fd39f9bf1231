package com.quarovo.app;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (`mvn -q test-compile exec:java`): runs the app under Robolectric, its host here,
 * through {@link TryItRun}, which reads typed commands from stdin.
 */
public final class TryIt {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(TryItRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric's main looper thread is not a daemon: without exit the JVM never ends.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
