/*
 * Robolectric tests for the video screen. Each test starts VideosDetailActivity the way the app
 * does, from a video card or the static start method, takes the started intent from
 * TestServer.nextStarted, launches it, and waits for the player view to get its Player before
 * asserting. Videos are fetched from TestServer and parsed with Gson, so expected values come from
 * the same data the screen loads. PlayListCache is static and outlives a single test, so a test
 * that needs freshly loaded playlists resets it first.
 */
package com.tormevia.nmg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aol.mobile.sdk.player.Player;
import com.aol.mobile.sdk.player.view.PlayerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tormevia.nmg.NmgApplication;
import com.tormevia.nmg.R;
import com.tormevia.nmg.TestServer;
import com.tormevia.nmg.model.PlayList;
import com.tormevia.nmg.model.VideoData;
import com.tormevia.nmg.net.RetrofitClient;
import com.tormevia.nmg.widget.ItemVideo;
import com.tormevia.nmg.widget.VideoDetailView;

import app.misc.AppPrefs;
import app.misc.PlayListCache;

import java.util.Collections;
import java.util.concurrent.TimeUnit;


import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideosDetailActivityTest {
    @BeforeClass
    public static void server() {
        TestServer.use();
    }

    @Before
    public void windowsShow() {
        // Windows count as visible only for the length of each test in this class.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
    }

    @After
    public void windowsAsBefore() {
        // Cleared after each test so later test classes in the same JVM run with Robolectric's
        // default.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    /**
     * JUnit builds a new instance per test, so this is read again for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static AppCompatActivity host() {
        // A fresh, fully set-up activity used only as a Context for starting screens and building
        // views.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static VideoData video(int id) throws Exception {
        // Parses the server's JSON for one video into VideoData; a failing request throws, which
        // fails the test.
        return new Gson().fromJson(TestServer.body("GET", "playlist/videos/" + id, null), VideoData.class);
    }

    /** Opens the screen the app started next and waits for its player. */
    private static VideoDetailView open(Intent started) {
        // Fails at once if the app started some other screen.
        assertEquals(VideosDetailActivity.class.getName(), started.getComponent().getClassName());
        VideoDetailView detail = TestServer.launch(started).get().findViewById(R.id.detail_view);
        PlayerView playerView = detail.findViewById(R.id.videoPlayerView);
        // The Player is attached asynchronously; 10 s is the limit before the test fails.
        assertTrue(TestServer.waitUntil(10000, () -> playerView.getPlayer() != null));
        return detail;
    }

    /** The list once it shows rows. */
    private static RecyclerView list(View parent, int id) {
        RecyclerView list = parent.findViewById(id);
        // The parent can be any view, so this also finds a list nested inside a row.
        assertTrue(TestServer.waitUntil(5000, () -> list.getChildCount() > 0));
        return list;
    }

    /** A video card opens the video with its playlist; it plays, pauses with the screen, lists its playlists. */
    @Test
    public void videoPlaysWithPlaylists() throws Exception {
        VideoData video = video(2001);
        // The static click handler is called directly with a new card; a null third argument is
        // accepted here.
        ItemVideo.onVideoClick(new ItemVideo(host(), null), video, null);
        ActivityController<VideosDetailActivity> controller = TestServer.launch(TestServer.nextStarted(app, 2000));
        VideoDetailView detail = controller.get().findViewById(R.id.detail_view);
        PlayerView playerView = detail.findViewById(R.id.videoPlayerView);
        // The player arrives asynchronously after the activity is launched, so the test polls for
        // up to 10 s.
        assertTrue(TestServer.waitUntil(10000, () -> playerView.getPlayer() != null));
        Player player = playerView.getPlayer();
        assertTrue(player.getProperties().isPlaying);
        assertEquals(video.getTitle(), ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
        // The player is as high as the video's aspect ratio gives for the screen width.
        assertEquals((int) (0.5625 * app.getResources().getDisplayMetrics().widthPixels), playerView.getLayoutParams().height);

        // The player follows the activity lifecycle: pause stops playback and resume starts it
        // again.
        controller.pause();
        assertFalse(player.getProperties().isPlaying);
        controller.resume();
        assertTrue(player.getProperties().isPlaying);

        // The card asked for the playlist: the floating list shows the videos of 301, then pages on to its end.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_float).getVisibility());
        assertEquals("熱門影片", ((TextView) detail.findViewById(R.id.tv_float_play_list_name)).getText().toString());
        RecyclerView floating = detail.findViewById(R.id.float_recycler_view);
        assertTrue(TestServer.waitUntil(5000, () -> floating.getAdapter().getItemCount() == 5));
        // Position 4 is the last of the five rows; reaching it loads more, and the test then waits
        // for the adapter to hold 4 items.
        floating.smoothScrollToPosition(4);
        assertTrue(TestServer.waitUntil(5000, () -> floating.getAdapter().getItemCount() == 4));

        // Its rows are the playlists; a tap on one's "more" opens it in the floating list.
        detail.findViewById(R.id.iv_float_play_list_close).performClick();
        // With the floating list closed, the rows list the video's playlists, two in the server
        // data.
        RecyclerView rows = list(detail, R.id.player_list_recycler_view);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The "more" link of the second playlist reloads the floating list with that playlist's
        // videos.
        rows.getChildAt(1).findViewById(R.id.tvMore).performClick();
        assertEquals("生活短片", ((TextView) detail.findViewById(R.id.tv_float_play_list_name)).getText().toString());
        assertTrue(TestServer.waitUntil(5000, () -> floating.getAdapter().getItemCount() == 5));
        // Tapping a video in the floating list starts a new detail screen for it and finishes this
        // one.
        list(detail, R.id.float_recycler_view).getChildAt(1).performClick();
        Intent next = TestServer.nextStarted(app, 2000);
        assertEquals(2006, next.getIntExtra("detail_id", 0));
        assertTrue(controller.get().isFinishing());
    }

    /** The rows leave out the video now playing; a cell opens its own video, which the screen loads by id. */
    @Test
    public void cellPlaysThatVideoNext() throws Exception {
        // Without the reset, playlists cached by an earlier test would be used instead of a new
        // load.
        PlayListCache.resetCache();
        VideosDetailActivity.start(host(), 2002, "x", Collections.singletonList(video(2002)), false);
        VideoDetailView detail = open(TestServer.nextStarted(app, 2000));
        // The cells sit in a list inside the first playlist row: the outer list is found first,
        // then the inner one from its first child.
        RecyclerView cells = list(list(detail, R.id.player_list_recycler_view).getChildAt(0), R.id.recyclerView);
        // Three cells remain because the playing video 2002 is left out of its playlist.
        assertEquals(3, cells.getAdapter().getItemCount());
        cells.getChildAt(1).performClick();
        detail = open(TestServer.nextStarted(app, 2000));
        TextView title = detail.findViewById(R.id.tv_detail_title);
        assertEquals("機場第三跑道航拍", title.getText().toString());
        // The player's video id must match the one the server gives for the tapped cell.
        assertEquals("n3q4c6", ((PlayerView) detail.findViewById(R.id.videoPlayerView)).getPlayer().getProperties().playlistItem.video.id);

        // a view made in code from a context alone binds a video as well
        VideoDetailView made = new VideoDetailView(host());
        VideoData video = video(2002);
        // Binds a video to a view built with only a context, outside any activity layout.
        made.bindView(video, false, false);
        assertEquals(video.getTitle(), ((TextView) made.findViewById(R.id.tv_detail_title)).getText().toString());
    }

    /** Comments on a video: a logged-out tap on the box asks for login; logged in, a comment posts and shows. */
    @Test
    public void commentsNeedLogin() throws Exception {
        VideosDetailActivity.start(host(), 2003, "x", Collections.singletonList(video(2003)), false);
        VideoDetailView detail = open(TestServer.nextStarted(app, 2000));
        EditText box = detail.findViewById(R.id.el_comment);
        long now = SystemClock.uptimeMillis();
        // A touch gesture at (5, 5) rather than performClick; while logged out it starts
        // LoginActivity within 1 s.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(LoginActivity.class.getName(), TestServer.nextStarted(app, 1000).getComponent().getClassName());

        // A new account for each run: System.nanoTime keeps the email unused, and the device token
        // ties it to this install.
        JsonObject login = new Gson().fromJson(TestServer.body("POST", "auth/signup", null, "device_token", RetrofitClient.INSTANCE.getDeviceToken(),
                "email", "video" + System.nanoTime() + "@example.com", "password", "pw123456"), JsonObject.class);
        AppPrefs prefs = NmgApplication.getInstance().getPreferences();
        // The tokens are stored as the app keeps them after a login, with "Bearer " before the
        // access token.
        prefs.setAccessToken("Bearer " + login.get("access_token").getAsString());
        prefs.setRefreshToken(login.get("refresh_token").getAsString());
        prefs.setExpiredIn(login.get("expires_in").getAsInt());
        // The screen is opened again so it reads the logged-in state; the send icon only then
        // shows.
        VideosDetailActivity.start(host(), 2003, "x", Collections.singletonList(video(2003)), false);
        detail = open(TestServer.nextStarted(app, 2000));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_send).getVisibility());
        ((EditText) detail.findViewById(R.id.el_comment)).setText("好片");
        detail.findViewById(R.id.iv_send).performClick();
        TextView count = detail.findViewById(R.id.tv_post_comment_count);
        // The count text must match exactly, including the full-width parentheses.
        assertTrue(TestServer.waitUntil(5000, () -> count.getText().toString().equals("留言（1）")));
        RecyclerView comments = list(detail, R.id.post_recycleView);
        assertEquals("好片", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_post_comment)).getText().toString());
    }

    /** A video card's share button opens the system chooser with the video's title and link. */
    @Test
    public void shareOpensChooser() throws Exception {
        VideoData video = video(2004);
        ItemVideo card = new ItemVideo(host(), null);
        // The card is passed as both the clicked view and its owner.
        ItemVideo.onShareClick(card, video, card);
        Intent chooser = TestServer.nextStarted(app, 1000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a blank line, the universal link, a blank line, then the
        // share title.
        assertEquals(video.getTitle() + "\n\n" + video.getUniversal_url() + "\n\n" + video.getShare_title(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The playlists stay valid for 15 minutes after they are set, and none are valid after a reset. */
    @Test
    public void playListCacheExpires() {
        PlayListCache.setCache(Collections.singletonList(new PlayList(1, "a", "c", Collections.emptyList())));
        // Set 14 min 59 s in the past, the cache is still within its 15 minutes.
        PlayListCache.lastUpdateTime = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(15) + 1000;
        assertTrue(PlayListCache.isCacheValid());
        // One second past 15 minutes, the cache is no longer valid.
        PlayListCache.lastUpdateTime = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(15) - 1000;
        assertFalse(PlayListCache.isCacheValid());
        // Reset both empties the playlists and makes the cache invalid, regardless of its update
        // time.
        PlayListCache.resetCache();
        assertFalse(PlayListCache.isCacheValid());
        assertTrue(PlayListCache.playLists.isEmpty());
    }
}
