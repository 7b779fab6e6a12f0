package com.tormevia.nmg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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

    /**
     * One request straight to the server: path is relative to its base URL and carries its own query, auth may be
     * null, form holds name/value pairs sent as an urlencoded body. Returns the status and the body: "200 {...}".
     */
    public static String request(String method, String path, String auth, String... form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("nmg.base_url") + path).openConnection();
        c.setRequestMethod(method);
        if (auth != null) {
            c.setRequestProperty("Authorization", auth);
        }
        if (form.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
            }
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            return code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The body of a request that the server must answer with 200. */
    public static String body(String method, String path, String auth, String... form) throws IOException {
        String answer = request(method, path, auth, form);
        if (!answer.startsWith("200 ")) {
            throw new AssertionError(method + " " + path + " answered " + answer);
        }
        return answer.substring(4);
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
