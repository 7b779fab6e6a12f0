/*
 * Tests Firebase push handling under Robolectric, from token registration to the posted
 * notification and the chain of screens its tap opens. Each test builds the messaging service
 * directly and calls its callbacks with a token or a RemoteMessage. It then reads what the service
 * posted from the shadow NotificationManager and follows each started activity intent by launching
 * it in turn. `view()` inflates a notification's RemoteViews so the title, body and image views
 * can be checked. `next()` drains the started-activity queue until an intent for the wanted class
 * turns up.
 */
package com.tormevia.nmg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.tormevia.nmg.R;
import com.tormevia.nmg.TestServer;
import com.tormevia.nmg.firebase.MyFirebaseMessagingService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push token registration, a message's notification and where its tap leads. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /** Before Robolectric makes the Application (a static block would run after it). */
    @BeforeClass
    public static void server() {
        TestServer.use();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static MyFirebaseMessagingService service() {
        // Each call builds and creates a new service instance, so tests keep no service between
        // steps.
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    private static List<Notification> shown() {
        // Every notification posted through the app's NotificationManager; tests expect exactly
        // one and read index 0.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String target(Intent intent) {
        // The short class name is relative to the app package, hence the expected values of the
        // form ".activity.X".
        return intent.getComponent().getShortClassName();
    }

    /** A new token is sent with POST init (setup[push_token]); the server answers with a status. */
    @Test
    public void newTokenIsRegistered() {
        // The token value is arbitrary. Success shows only as a log line under the service's tag,
        // polled for up to 10 s because the server's answer arrives later.
        service().onNewToken("fcm-token-links");
        assertTrue(TestServer.waitUntil(10000, () -> ShadowLog.getLogsForTag("MyFirebaseMessaging").stream()
                .anyMatch(l -> l.msg.equals("relate result is true"))));
    }

    /** A message → a notification with its title, body and image (Glide); its tap, with the app not running, → Splash → Main → the article. */
    @Test
    public void messageNotifiesAndOpensTheArticle() {
        Map<String, String> data = new HashMap<>();
        data.put("post_id", "1002");
        data.put("item_type", "post");
        data.put("title", "快訊");
        data.put("body", "港鐵新線");
        // The image URL points at the test server's base URL, so the image download is answered
        // locally.
        data.put("image", System.getProperty("nmg.base_url") + "images/push.png");
        // The RemoteMessage has a null notification part, so title, body and image can only come
        // from the data map.
        service().onMessageReceived(new RemoteMessage(data, null));
        assertEquals(1, shown().size());
        Notification n = shown().get(0);
        assertEquals("快訊", n.extras.getString(Notification.EXTRA_TITLE));
        // The notification is fetched again on every poll, so a later posting that carries the
        // loaded image is the one checked.
        assertTrue(TestServer.waitUntil(10000, () -> ((ImageView) view(shown().get(0)).findViewById(R.id.image)).getDrawable() != null));
        View content = view(shown().get(0));
        assertEquals("港鐵新線", ((TextView) content.findViewById(R.id.body)).getText().toString());

        // The intent saved inside the content PendingIntent is what a tap would start.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(".activity.NotificationActivity", target(tap));
        TestServer.launch(tap);
        // Launching the NotificationActivity intent should start Splash within 2 s, with post_id
        // passed on unchanged.
        Intent splash = TestServer.nextStarted(app(), 2000);
        assertEquals(".activity.SplashActivity", target(splash));
        assertEquals("1002", splash.getStringExtra("post_id"));
        TestServer.launch(splash);
        Intent main = next(MainActivity.class);
        // At the Main hop the id travels as push_id rather than post_id.
        assertEquals("1002", main.getStringExtra("push_id"));
        TestServer.launch(main);
        Intent detail = next(NewsDetailActivity.class);
        assertEquals("1002", detail.getStringExtra("detail_share_id"));
        // On the detail screen the id becomes detail_share_id, and detail_from_push marks the push
        // origin.
        assertTrue(detail.getBooleanExtra("detail_from_push", false));
    }

    /** The next started activity of that class, passing over others (Splash also routes on after its Branch callback). */
    private static Intent next(Class<?> type) {
        // A one-element array lets the lambda hand the found intent back out.
        Intent[] found = new Intent[1];
        TestServer.waitUntil(10000, () -> {
            // Intents that don't match are taken off the queue and lost, so a later nextStarted
            // cannot see them.
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                // The assignment stores a non-null intent, so the comparison is always true and
                // ends the wait at once.
                if (i.getComponent().getClassName().equals(type.getName())) return (found[0] = i) != null;
            }
            return false;
        });
        // After 10 s with no match, found[0] is still null and the assertion names the missing
        // class.
        assertNotNull(type.getSimpleName() + " not started", found[0]);
        return found[0];
    }

    private static View view(Notification n) {
        // apply() inflates the RemoteViews into real views, with a FrameLayout as parent.
        return n.contentView.apply(app(), new FrameLayout(app()));
    }

    /** A message with no image or body: those views are hidden. */
    @Test
    public void messageWithoutImageHidesIt() {
        // The data map carries only post_id, and the notification part has a title but null body
        // and image.
        service().onMessageReceived(new RemoteMessage(Collections.singletonMap("post_id", "1003"),
                new RemoteMessage.Notification("標題", null, null)));
        View content = view(shown().get(0));
        assertEquals("標題", ((TextView) content.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, content.findViewById(R.id.body).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.image).getVisibility());
    }

    /** NotificationActivity with MainActivity running: a video opens through DeepLinkActivity, anything else the article; no post_id opens nothing. */
    @Test
    public void notificationTargetWhileTheAppRuns() {
        // A fake running task with MainActivity as its base makes the app count as running when
        // NotificationActivity decides where to go.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app(), MainActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // Each launch copies this base intent, so extras from one case never reach the next.
        Intent tap = new Intent(app(), NotificationActivity.class);
        TestServer.launch(new Intent(tap).putExtra("post_id", "2003").putExtra("item_type", "video"));
        Intent video = TestServer.nextStarted(app(), 2000);
        assertEquals(".activity.DeepLinkActivity", target(video));
        assertEquals("2003", video.getStringExtra("detail_share_id"));
        assertTrue(video.getBooleanExtra("detail_from_push", false));

        TestServer.launch(new Intent(tap).putExtra("post_id", "1004"));
        Intent article = TestServer.nextStarted(app(), 2000);
        assertEquals(".activity.NewsDetailActivity", target(article));
        assertEquals("1004", article.getStringExtra("detail_share_id"));

        // Launched with no post_id, the activity finishes itself.
        NotificationActivity none = (NotificationActivity) TestServer.launch(tap).get();
        assertTrue(none.isFinishing());
        // A 300 ms wait that returns null shows that no screen was started.
        assertNull(TestServer.nextStarted(app(), 300));
    }
}
