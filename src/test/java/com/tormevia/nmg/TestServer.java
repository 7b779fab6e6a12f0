package com.tormevia.nmg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The stand-in news server, started once for the whole run on 127.0.0.1; nmg.base_url points the app at it.
 * Call {@link #use()} in a @BeforeClass method of each test class that starts the app (a static initializer runs
 * after Robolectric has made the Application).
 */
public final class TestServer {
    private static int port;

    private TestServer() {
    }

    public static synchronized void use() {
        if (port == 0) {
            port = server.NewsServer.start(0, Paths.get("stubs/server/news-data.json")).getAddress().getPort();
        }
        System.setProperty("nmg.base_url", "http://127.0.0.1:" + port + "/news/v1/");
    }

    /** Runs the main looper, moving its clock on a step at a time, until done holds or timeoutMs of real time pass. */
    public static boolean waitUntil(long timeoutMs, BooleanSupplier done) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return done.getAsBoolean();
    }

    /** The next activity the app asked to start, waiting up to timeoutMs for it; null if none. */
    public static Intent nextStarted(Application app, long timeoutMs) {
        Intent[] next = new Intent[1];
        waitUntil(timeoutMs, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds and shows the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
