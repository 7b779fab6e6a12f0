package com.tormevia.nmg;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevia.nmg.activity.GuideActivity;
import com.tormevia.nmg.activity.MainActivity;
import com.tormevia.nmg.activity.SelectInterestActivity;
import com.tormevia.nmg.model.NewsData;

import app.ui.adapters.ListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the stand-in server, then the launcher activity as the launcher starts it, followed
 * screen by screen to the Main screen the way a new user goes; prints what the Home tab lists and writes a PNG of
 * the screen (BUILD/screen.png); BUILD/start.txt keeps what it printed. Not a *Test, so it runs only when asked
 * for (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {
    private static final String BUILD = System.getProperty("buildDir", "target");
    private static final StringBuilder REPORT = new StringBuilder();

    /** Before Robolectric makes the Application (a static block would run after it). */
    @BeforeClass
    public static void server() {
        TestServer.use();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", intent);
        say("start: " + intent.getComponent().getClassName());
        Activity screen = TestServer.launch(intent).get();
        while (!(screen instanceof MainActivity)) {
            if (screen instanceof GuideActivity) {
                screen.findViewById(R.id.btn_enter).performClick();
            } else if (screen instanceof SelectInterestActivity) {
                Activity select = screen;
                assertTrue("no interests", TestServer.waitUntil(5000, () -> select.findViewById(R.id.tv_interest) != null));
                select.findViewById(R.id.tv_interest).performClick();
                select.findViewById(R.id.btn_submit).performClick();
            }
            intent = TestServer.nextStarted(app, 20000);
            assertNotNull("no screen after " + screen.getClass().getSimpleName(), intent);
            say("-> " + intent.getComponent().getClassName());
            screen = TestServer.launch(intent).get();
        }
        View decor = screen.getWindow().getDecorView();
        assertTrue("the Home tab lists nothing",
                TestServer.waitUntil(20000, () -> !titles(decor, new ArrayList<>()).isEmpty()));
        TestServer.waitUntil(1000, () -> false);
        say("Home tab lists:");
        for (String title : titles(decor, new ArrayList<>())) {
            say("  " + title);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(BUILD, "screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("screen: " + png.getAbsolutePath());
        Files.write(new File(BUILD, "start.txt").toPath(), REPORT.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Prints a line and keeps it for BUILD/start.txt, which the README command shows (surefire keeps stdout). */
    private static void say(String line) {
        System.out.println(line);
        REPORT.append(line).append('\n');
    }

    /** The titles of the posts the Home tab on screen lists (the list, not only the rows drawn). */
    private static List<String> titles(View view, List<String> into) {
        if (view.getId() == R.id.recycleView && view.getGlobalVisibleRect(new Rect())
                && ((RecyclerView) view).getAdapter() instanceof ListAdapter) {
            for (Object item : ((ListAdapter<?>) ((RecyclerView) view).getAdapter()).getItems()) {
                if (item instanceof NewsData && !((NewsData) item).getTitle().isEmpty()) {
                    into.add(((NewsData) item).getTitle());
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
