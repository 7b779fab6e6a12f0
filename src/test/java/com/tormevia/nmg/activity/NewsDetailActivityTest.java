/*
 * Robolectric tests of the article screen, run against the local TestServer. Most tests open
 * NewsDetailActivity through its own launch methods and catch the intent it starts with
 * nextStarted. They then build the activity and wait until the ViewPager2's current page holds its
 * web view. From there they drive views, the page's JavaScript bridges, scrolls and touches, and
 * check what the screen, the server and the analytics record. Comments and bookmarks are written
 * to the server through http() under this device's token. logIn() and the push-reminder test
 * change app-wide preferences that the activity reads later.
 */
package com.tormevia.nmg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.detail.ui.NewsImageBridge;
import com.aol.mobile.sdk.player.Player;
import com.aol.mobile.sdk.player.view.PlayerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tormevia.nmg.NmgApplication;
import com.tormevia.nmg.R;
import com.tormevia.nmg.TestServer;
import com.tormevia.nmg.model.CommentInfo;
import com.tormevia.nmg.model.NewsDetail;
import com.tormevia.nmg.model.NmgMessageEvent;
import com.tormevia.nmg.model.PushReminder;
import com.tormevia.nmg.net.RetrofitClient;
import com.tormevia.nmg.widget.CommentCreatedAtComparator;
import com.tormevia.nmg.widget.CrashFixedViewPager;
import com.tormevia.nmg.widget.DetailWebview;
import com.tormevia.nmg.widget.NewsDetailView;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs under RobolectricTestRunner, so activities, views, toasts, the main looper and the content
 * resolver are simulated in the JVM. Each of these is read back through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
    /** Runs in the sandbox before Robolectric builds the Application, so nmg.base_url is set in time. */
    @BeforeClass
    public static void server() {
        TestServer.use();
    }

    // ---- helpers ----

    /** Opens an article the way a list does (Launcher.launch) and waits until its page shows it. */
    private static NewsDetailActivity open(int id, int filterId) {
        // launch needs an Activity to start from. Robolectric records the intent it starts instead
        // of showing a screen, so the test fetches that intent and builds the activity itself.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsDetailActivity.launch(list, id, "", filterId);
        // nextStarted gives up after 2000 ms; shown then fails on the null intent.
        return shown(TestServer.nextStarted(RuntimeEnvironment.getApplication(), 2000));
    }

    /**
     * Builds the activity from the recorded intent and waits up to 10 s for the current page and
     * its web view. Tests therefore begin only once the article content has been put in place.
     */
    private static NewsDetailActivity shown(Intent started) {
        assertNotNull(started);
        NewsDetailActivity activity = (NewsDetailActivity) TestServer.launch(started).get();
        // The lambda runs again and again until it is true or the time runs out. page() can return
        // null while the pager is still empty, and the && keeps webView() from being called on
        // null.
        assertTrue(TestServer.waitUntil(10000, () -> page(activity) != null && webView(page(activity)) != null));
        return activity;
    }

    /**
     * ViewPager2 keeps its pages in an inner RecyclerView at child 0. The holder for the current
     * item is null until that position is laid out, and then this returns null.
     */
    private static NewsDetailView page(NewsDetailActivity activity) {
        ViewPager2 pager = activity.findViewById(R.id.detailViewPage);
        RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
        return holder == null ? null : (NewsDetailView) holder.itemView;
    }

    /**
     * The article's WebView sits inside a DetailWebview, which is the first child of
     * ll_content_view. Until that child is added the container is empty and this returns null.
     */
    private static WebView webView(NewsDetailView page) {
        ViewGroup content = page.findViewById(R.id.ll_content_view);
        return content.getChildCount() == 0 ? null : ((DetailWebview) content.getChildAt(0)).getWebView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Calls the server directly and appends this device's token to the query, so the server links
     * bookmarks and comments to the same device the app uses. form holds name/value pairs in turn,
     * such as "message", "留言1".
     */
    private static String http(String method, String path, String... form) throws Exception {
        return TestServer.body(method, path + "?device_token=" + RetrofitClient.INSTANCE.getDeviceToken(), null, form);
    }

    /** Logs this device in as the demo user, leaving the token where LoginActivity stores it. */
    private static void logIn() throws Exception {
        // Posts the demo credentials and reads access_token from the JSON reply as a string.
        JsonObject login = new Gson().fromJson(http("POST", "auth/login",
                "email", "demo@newsapp.example", "password", "demo12345"), JsonObject.class);
        // A token abc is stored as "Bearer abc"; the app's later requests are made as this user.
        NmgApplication.getInstance().getPreferences().setAccessToken("Bearer " + login.get("access_token").getAsString());
    }

    /**
     * Compares drawables by the resource id they were created from, so tests can check bookmark
     * against bookmark_selected without looking at bitmaps.
     */
    private static int drawableOf(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Collects every OpenCollectPage event posted on the default EventBus while it is registered.
     * The handler is public, as EventBus needs to find it.
     */
    public static class Events {
        final List<Object> seen = new ArrayList<>();

        @Subscribe
        public void on(NmgMessageEvent.OpenCollectPage event) {
            seen.add(event);
        }
    }

    // ---- reading ----

    /** Reading: title, time and every content block go into the page and the HTML its web view gets; ad slots are placed. */
    @Test
    public void readsAnArticle() throws Exception {
        // The expected title, time and HTML fragments are the ones the test server holds for
        // article 1001.
        NewsDetailView page = page(open(1001, 0));
        assertEquals("港鐵新線今日通車 首日客量創新高", text(page, R.id.tv_detail_title));
        assertEquals("2024-05-20 12:00:00", text(page, R.id.tv_time));
        WebView web = webView(page);
        // Holds the last loadDataWithBaseURL call made on the page's web view; data is the full
        // HTML the page built.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p >港鐵新線今日通車 首日客量創新高，記者今日在現場了解最新情況。</p>"));
        // An image with no link gets an onclick that calls jsAndroid.onShowImage. Its height of
        // 66.66667vw is two thirds of the viewport width.
        assertTrue(html, html.contains("onclick=\"window.jsAndroid.onShowImage(this.src)\" style='max-width:100%;width:100vw;height:66.66667vw' src=\""));
        assertTrue(html, html.contains("\">圖：港鐵新線今日通車 首日客量創新高</div>"));
        assertTrue(html, html.contains("height:250px;"));
        // 56.25vw is 9/16 of the width, a 16:9 box.
        assertTrue(html, html.contains("height:56.25vw !important;"));
        assertTrue(html, html.contains("<table><tr><th>項目</th>"));
        assertTrue(html, html.contains("撰文：陳大文</div>"));
        // The page's script reports where the ad and YouTube holders sit; the views go there.
        ViewGroup frame = page.findViewById(R.id.fl_content_view);
        // Counting the children first means the wait below counts only the views added in answer
        // to the bridge call.
        int before = frame.getChildCount();
        Object bridge = shadowOf(web).getJavascriptInterface("jsBridge");
        // getDeclaredMethod finds the method even when it is not public, and setAccessible lets
        // invoke call it from this test.
        java.lang.reflect.Method onItemPosition = bridge.getClass().getDeclaredMethod("onItemPosition", int[].class);
        onItemPosition.setAccessible(true);
        // Passes the positions 120 and 600 as one int[] argument, the form the page's script would
        // report them in.
        onItemPosition.invoke(bridge, (Object) new int[] {120, 600});
        // Two positions give two new views. They are added later rather than during the call,
        // hence the wait.
        assertTrue(TestServer.waitUntil(2000, () -> frame.getChildCount() == before + 2));
        // The first view added is placed at the first reported position, a top margin of 120.
        assertEquals(120, ((ViewGroup.MarginLayoutParams) frame.getChildAt(before).getLayoutParams()).topMargin);
    }

    /** Content blocks: a linked image becomes a link kept out of the gallery; embeds by kind. */
    @Test
    public void contentBlocksBecomeHtml() {
        // Article 1008 only provides a live page. initData then replaces its content with the
        // hand-built detail below.
        NewsDetailView page = page(open(1008, 0));
        // Gson reads leniently, so the single-quoted JSON parses.
        NewsDetail detail = new Gson().fromJson("{'id':1,'title':'t','content':["
                + "{'type':'image','link':'https://x.example/a','properties':{'url':'https://x.example/a.png','caption':'cap'}},"
                + "{'type':'image','properties':{'url':'https://x.example/b.png'}},"
                + "{'type':'embed','properties':{'social_media':'instagram','embeded_media':'https://ig.example/p/1/?x=1'}},"
                + "{'type':'embed','properties':{'social_media':'facebook_post','embeded_media':'https://fb.example/p'}},"
                + "{'type':'embed','properties':{'embeded_media':'https://media.example/v'}}]}", NewsDetail.class);
        page.initData(detail, false, null);
        String html = shadowOf(webView(page)).getLastLoadDataWithBaseURL().data;
        // The linked image is wrapped in <a> and has no onShowImage onclick, so a tap follows the
        // link instead of opening the gallery.
        assertTrue(html, html.contains("<a  href=\"https://x.example/a\"><img style='max-width:100%;height:auto;' src=\"https://x.example/a.png\""));
        assertTrue(html, html.contains("\">cap</div>"));
        assertTrue(html, html.contains("onclick=\"window.jsAndroid.onShowImage(this.src)\" style='max-width:100%;height:auto;' src=\"https://x.example/b.png\""));
        assertTrue(html, html.contains("<iframe  src=\"https://ig.example/p/1/embed\""));
        assertTrue(html, html.contains("class=\"fb-post\" data-href=\"https://fb.example/p\""));
        // An embed with no social_media value goes into an iframe unchanged.
        assertTrue(html, html.contains("<iframe  src=\"https://media.example/v\""));
        // Rebuilds the gallery list from the content. Only b.png stays, because the linked image
        // a.png is left out.
        detail.reloadAlbumImages();
        assertEquals(List.of("https://x.example/b.png"), detail.getImageList());
    }

    /** Comments are listed newest first, whatever order they come in. */
    @Test
    public void commentsSortNewestFirst() {
        // The parsed array is copied into an ArrayList because List.of returns a list that cannot
        // be sorted in place.
        List<CommentInfo> comments = new ArrayList<>(List.of(new Gson().fromJson("[{'message':'a','created_at':'2024-05-20 13:00:00'},"
                + "{'message':'b','created_at':'2024-05-21 09:00:00'},{'message':'c','created_at':'2024-05-20 14:00:00'}]", CommentInfo[].class)));
        comments.sort(new CommentCreatedAtComparator<>());
        // 21 May 09:00 (b) comes before 20 May 14:00 (c), which comes before 20 May 13:00 (a).
        assertEquals("b c a", comments.get(0).getMessage() + " " + comments.get(1).getMessage() + " " + comments.get(2).getMessage());
    }

    /** Tags: one chip per tag, the fold button opens and closes the row, a chip opens TagListActivity. */
    @Test
    public void tagsFoldAndOpenTheirList() {
        NewsDetailView page = page(open(1004, 0));
        TagFlowLayout tags = page.findViewById(R.id.mflowlayout);
        // Article 1004 carries two tags, and each becomes one chip.
        assertEquals(2, tags.getChildCount());
        assertEquals("#香港", ((TextView) tags.getChildAt(0)).getText().toString());
        View row = page.findViewById(R.id.rl_tags);
        // The row starts folded. The first click opens it to WRAP_CONTENT and the second folds it
        // back to 60 px, so the order of these checks matters.
        page.findViewById(R.id.iv_fold).performClick();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.getLayoutParams().height);
        page.findViewById(R.id.iv_fold).performClick();
        assertEquals(60, row.getLayoutParams().height);
        // The second chip is tag 103, "科技".
        tags.getChildAt(1).performClick();
        Intent started = TestServer.nextStarted(RuntimeEnvironment.getApplication(), 1000);
        assertEquals(TagListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(103, started.getIntExtra("tag_id", 0));
        assertEquals("科技", started.getStringExtra("tag_name"));
    }

    /** Tags that wrap past the folded row's height show the fold button. */
    @Test
    @Config(qualifiers = "w100dp")
    public void tagsTallerThanTheRowShowTheFoldButton() {
        // At a width of 100dp, the tags of article 1019 wrap past the folded row's height; the
        // fold button shows only after layout, hence the wait.
        NewsDetailView page = page(open(1019, 0));
        assertTrue(TestServer.waitUntil(2000, () -> page.findViewById(R.id.iv_fold).getVisibility() == View.VISIBLE));
    }

    /** Related posts: listed under the article; a tap opens that article. */
    @Test
    public void relatedPostOpensThatArticle() {
        NewsDetailView page = page(open(1002, 0));
        RecyclerView related = page.findViewById(R.id.recycleView);
        // The adapter holds four related posts, but the child views appear only after layout.
        assertEquals(4, related.getAdapter().getItemCount());
        assertTrue(TestServer.waitUntil(2000, () -> related.getChildCount() > 0));
        related.getChildAt(0).performClick();
        Intent started = TestServer.nextStarted(RuntimeEnvironment.getApplication(), 1000);
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        // The first related post is article 1001.
        assertEquals(1001, started.getIntExtra("detail_id", 0));
    }

    /** Swiping: a list's filter narrows the neighbours to that category; a swipe shows the neighbour. */
    @Test
    public void swipesToTheNeighbourInTheListsCategory() {
        // Filter 2 keeps only the neighbours in that list's category.
        NewsDetailActivity activity = open(1018, 2);
        assertEquals(2, activity.getDetails().size());
        // Two details with 1017 at index 0 means the opened 1018 is last, so there is no next id.
        assertEquals(1017, (int) activity.getDetails().get(0).getId());
        assertNull(page(activity).getNextId());
        assertEquals("娛樂", text(activity.getWindow().getDecorView(), R.id.tv_title));
        ((ViewPager2) activity.findViewById(R.id.detailViewPage)).setCurrentItem(0);
        // The neighbour's title is null until its detail loads, so the wait holds until the page
        // shows a loaded title.
        assertTrue(TestServer.waitUntil(5000, () -> page(activity) != null && activity.getDetails().get(0).getTitle() != null
                && text(page(activity), R.id.tv_detail_title).equals(activity.getDetails().get(0).getTitle())));
    }

    /** Images: a tap in the page opens the gallery on that image; it swipes with captions and shares the image. */
    @Test
    public void imageTapOpensTheGallery() {
        Application app = RuntimeEnvironment.getApplication();
        NewsDetailView page = page(open(1005, 0));
        NewsImageBridge bridge = (NewsImageBridge) shadowOf(webView(page)).getJavascriptInterface("jsAndroid");
        // The image URL is built from nmg.base_url, the server address set in @BeforeClass, so it
        // matches the src the page was given.
        String second = System.getProperty("nmg.base_url") + "images/cover5b.png";
        // Taps the second of the article's two images through the bridge the page's onclick calls.
        bridge.onShowImage(second);
        Intent started = TestServer.nextStarted(app, 1000);
        assertEquals(2, started.getStringArrayListExtra("DATA_IMAGE_LIST").size());
        ImageGalleryActivity gallery = (ImageGalleryActivity) TestServer.launch(started).get();
        CrashFixedViewPager pager = gallery.findViewById(R.id.vp);
        // The gallery opens on the tapped image, index 1, with its own caption.
        assertTrue(TestServer.waitUntil(2000, () -> pager.getCurrentItem() == 1));
        assertEquals("圖：新跑道上的首班客機", text(gallery.getWindow().getDecorView(), R.id.tv_caption));
        pager.setCurrentItem(0);
        assertEquals("圖：機場第三跑道啟用 航班升幅兩成", text(gallery.getWindow().getDecorView(), R.id.tv_caption));
        // Saving the image to the media store needs the storage permission granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric's media store: the image is saved as the first insert, into this stream.
        shadowOf(app.getContentResolver()).setNextDatabaseIdForInserts(0);
        Uri saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // saved has to be the URI the gallery's insert returns; registering a stream for it
        // captures the bytes the gallery writes.
        shadowOf(app.getContentResolver()).registerOutputStream(saved, image);
        // Sharing uses the bitmap currently shown, so the test waits for it to load before tapping
        // share.
        assertTrue(TestServer.waitUntil(10000, () -> gallery.getCurrentBitmap() != null));
        gallery.findViewById(R.id.rl_share).performClick();
        Intent chooser = TestServer.nextStarted(app, 1000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The chooser's send intent carries the saved image URI, and the stream received data.
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(image.size() > 0);
    }

    /** Inline video: plays through the player, shrinks and grows back with the scroll, and closes. */
    @Test
    @Config(qualifiers = "w411dp-h800dp")
    public void inlineVideoPlaysCollapsesAndCloses() {
        // A fixed 411x800dp screen makes the player's heights, including the collapsed 211, the
        // same on every run.
        NewsDetailView page = page(open(1003, 0));
        PlayerView playerView = page.findViewById(R.id.videoPlayerView);
        // The player is attached after the page loads and is already playing when it appears.
        assertTrue(TestServer.waitUntil(5000, () -> playerView.getPlayer() != null));
        Player player = playerView.getPlayer();
        assertTrue(player.getProperties().isPlaying);
        int full = playerView.getLayoutParams().height;
        View scroll = page.findViewById(R.id.sl_view);
        // An upward drag (y 300 to 297) between scrolls to 10 and 40 shrinks the player. A
        // downward drag (297 to 300) between scrolls to 30 and 0 restores the height recorded in
        // full.
        scrollTo(scroll, 10);
        touch(page, 300, 297);
        scrollTo(scroll, 40);
        assertTrue(TestServer.waitUntil(2000, () -> playerView.getLayoutParams().height == 211));
        scrollTo(scroll, 30);
        touch(page, 297, 300);
        scrollTo(scroll, 0);
        assertTrue(TestServer.waitUntil(2000, () -> playerView.getLayoutParams().height == full));
        // Closing hides the player view and stops playback.
        page.findViewById(R.id.videoCloseBtn).performClick();
        assertEquals(View.GONE, playerView.getVisibility());
        assertFalse(playerView.getPlayer().getProperties().isPlaying);
    }

    private static void scrollTo(View scroll, int y) {
        scroll.scrollTo(0, y);
        // Robolectric draws no frames, and the frame is where the view tree tells its scroll listeners.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Sends a down, move and up at x 100 with one timestamp, which is enough for listeners that
     * read only direction or a tap.
     */
    private static void touch(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Opened from a shared link: reading progress is reported once at 25, 50, 75 and 100 %. */
    @Test
    public void readingProgressIsReportedBySteps() {
        Application app = RuntimeEnvironment.getApplication();
        // Started from the Application, not an Activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK, which the next line checks.
        NewsDetailActivity.openFromShare(app, "1006", false, null);
        Intent started = TestServer.nextStarted(app, 1000);
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        NewsDetailView page = page(shown(started));
        WebView web = webView(page);
        // Robolectric's WebView loads nothing, so the finished-page callback is run by hand for
        // the page to start tracking progress.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        ViewGroup scroll = page.findViewById(R.id.sl_view);
        // The scroll length is the content height minus the visible height; this test reads
        // percentages as a share of that length.
        int length = scroll.getChildAt(0).getHeight() - scroll.getHeight();
        assertTrue("scroll length " + length, length > 0);
        // Scrolling to half reports 25 and 50. Going back to a third reports nothing, since 25 was
        // already sent. The full scroll adds 75 and 100, each once.
        scroll.scrollTo(0, length / 2);
        scroll.scrollTo(0, length / 3);
        scroll.scrollTo(0, length);
        List<String> steps = new ArrayList<>();
        // Keeps only page_completion_rate events for article 1006 from the recorded analytics
        // calls, in the order they were logged.
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getInstance(app).getLoggedEvents()) {
            if (event.name.equals("page_completion_rate") && "1006".equals(event.params.getString("id"))) {
                steps.add(event.params.getString("completion_percentage"));
            }
        }
        assertEquals(List.of("25", "50", "75", "100"), steps);
    }

    /** With notifications off, the article after init's push_reminder count shows the reminder dialog. */
    @Test
    public void pushReminderAfterTheSetNumberOfArticles() {
        Application app = RuntimeEnvironment.getApplication();
        // The reminder applies only while notifications are off for the app.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        NmgApplication.getInstance().getPreferences().setPushReminder(new PushReminder(5, 7, "開啟推送通知", "開啟通知"));
        // Marks articles 1011 to 1014 as read, in the key format the app keeps in its read-id set.
        for (int id = 1011; id <= 1014; id++) {
            NmgApplication.getInstance().getReadIdSet().add("key:article id:" + id);
        }
        NewsDetailActivity activity = open(1015, 0);
        // No dialog is shown on the first article opened.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("notification"));
        ((ViewPager2) activity.findViewById(R.id.detailViewPage)).setCurrentItem(2);
        assertTrue(TestServer.waitUntil(2000, () -> activity.getSupportFragmentManager().findFragmentByTag("notification") != null));
    }

    /** A post the server no longer has (00505003): its message is toasted and the screen closes. */
    @Test
    public void unavailablePostToastsAndCloses() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The server answers article 1099 with the withdrawn error (00505003).
        NewsDetailActivity.launch(list, 1099, "", 0);
        NewsDetailActivity activity = (NewsDetailActivity) TestServer.launch(
                TestServer.nextStarted(RuntimeEnvironment.getApplication(), 1000)).get();
        // isFinishing becomes true once the error reply is handled, so the wait ends as soon as
        // the screen closes.
        assertTrue(TestServer.waitUntil(5000, activity::isFinishing));
        assertEquals("此文章已下架", ShadowToast.getTextOfLatestToast());
    }

    /** Retry on a shown article: the pages go at once, a frame before the reply lays out none, and the article comes back. */
    @Test
    public void retryRebuildsThePages() {
        NewsDetailActivity activity = open(1001, 0);
        RecyclerView pages = (RecyclerView) ((ViewPager2) activity.findViewById(R.id.detailViewPage)).getChildAt(0);
        // The pager's size is kept so the pages can be measured and laid out by hand with the same
        // size, one frame before the server replies.
        int width = pages.getWidth();
        int height = pages.getHeight();
        activity.findViewById(R.id.btn_retry).performClick();
        pages.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, width, height);
        // No children after that layout pass shows that retry cleared the pages at once.
        assertEquals(0, pages.getChildCount());
        assertTrue(TestServer.waitUntil(10000, () -> page(activity) != null
                && "港鐵新線今日通車 首日客量創新高".equals(text(page(activity), R.id.tv_detail_title))));
    }

    // ---- comments ----

    /** Comments: three are shown, newest first; "more" adds three at a time and hides when all are shown. */
    @Test
    public void commentsShowThreeThenMore() throws Exception {
        // Seven comments are posted as the demo user, then the token is cleared so the article
        // opens logged out.
        logIn();
        for (int n = 1; n <= 7; n++) {
            http("POST", "posts/1021/comments", "message", "留言" + n);
        }
        NmgApplication.getInstance().getPreferences().setAccessToken("");
        NewsDetailView page = page(open(1021, 0));
        assertTrue(TestServer.waitUntil(3000, () -> page.getDisplayCommnets().size() == 3));
        int total = page.getPostComments().size();
        // Uses at least 7 because the server may already have other comments on article 1021.
        assertTrue(total >= 7);
        assertEquals("留言（" + total + "）", text(page, R.id.tv_post_comment_count));
        View more = page.findViewById(R.id.tv_look_more);
        // Each click adds up to three comments. With total 7 the count goes 3, 6, 7, and then
        // "more" is hidden.
        while (more.getVisibility() == View.VISIBLE) {
            int shown = page.getDisplayCommnets().size();
            more.performClick();
            assertEquals(Math.min(shown + 3, total), page.getDisplayCommnets().size());
        }
        assertEquals(total, page.getDisplayCommnets().size());
        // The last one posted, 留言7, is the newest and comes first.
        assertEquals("留言7", page.getDisplayCommnets().get(0).getMessage());
    }

    /** Logged out, touching the comment box opens LoginActivity instead of typing. */
    @Test
    public void commentBoxAsksToLogIn() {
        NewsDetailView page = page(open(1020, 0));
        // The send button is hidden while logged out.
        assertEquals(View.GONE, page.findViewById(R.id.iv_send).getVisibility());
        // A touch with no movement on the comment box is enough to open login.
        touch(page.findViewById(R.id.el_comment), 10, 10);
        Intent started = TestServer.nextStarted(RuntimeEnvironment.getApplication(), 1000);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    /** Logged in, a sent comment is stored by the server and shown first in the list. */
    @Test
    public void postedCommentIsShown() throws Exception {
        logIn();
        NewsDetailView page = page(open(1022, 0));
        ((TextView) page.findViewById(R.id.el_comment)).setText("  好文章  ");
        page.findViewById(R.id.iv_send).performClick();
        assertTrue(TestServer.waitUntil(5000, () -> !page.getDisplayCommnets().isEmpty()
                && page.getDisplayCommnets().get(0).getMessage().equals("好文章")));
        assertEquals("", text(page, R.id.el_comment));
        assertTrue(http("GET", "posts/1022/comments").contains("好文章"));
    }

    // ---- bookmark and share ----

    /** Bookmark: adds (tip shown, icon marked, server stores it), removes, and "check bookmarks" opens the Collect tab. */
    @Test
    public void bookmarkAddRemoveAndCheck() throws Exception {
        NewsDetailActivity activity = open(1007, 0);
        View root = activity.getWindow().getDecorView();
        // The first tap adds the bookmark: the tip shows, the icon turns selected and the server
        // lists post 1007. The second tap removes it.
        activity.findViewById(R.id.rl_bookmark).performClick();
        assertTrue(TestServer.waitUntil(3000, () -> activity.findViewById(R.id.rl_collect_tip).getVisibility() == View.VISIBLE));
        assertEquals(R.drawable.bookmark_selected, drawableOf(root, R.id.iv_bookmark));
        assertTrue(http("GET", "bookmarks/posts").contains("\"id\":1007"));
        activity.findViewById(R.id.rl_bookmark).performClick();
        assertTrue(TestServer.waitUntil(3000, () -> drawableOf(root, R.id.iv_bookmark) == R.drawable.bookmark));
        assertFalse(http("GET", "bookmarks/posts").contains("\"id\":1007"));
        Events events = new Events();
        EventBus.getDefault().register(events);
        // The subscriber is unregistered in finally so that it does not stay on the shared
        // EventBus if the click throws.
        try {
            activity.findViewById(R.id.tv_check_bookmark).performClick();
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertTrue(activity.isFinishing());
        // "Check bookmarks" posts exactly one OpenCollectPage and closes the screen.
        assertEquals(1, events.seen.size());
    }

    /** An article bookmarked before shows as bookmarked once the list has loaded, and a tap removes it. */
    @Test
    public void bookmarkedArticleTogglesOff() throws Exception {
        // The bookmark is stored on the server before the article opens.
        http("POST", "bookmarks/posts/1009", "item_type", "post");
        NewsDetailActivity activity = open(1009, 0);
        ViewPager2 pager = activity.findViewById(R.id.detailViewPage);
        View root = activity.getWindow().getDecorView();
        // The opened article sits at index 1. Moving to the unbookmarked neighbour and back makes
        // the icon show the loaded bookmark state again, selected for 1009.
        pager.setCurrentItem(2);
        assertTrue(TestServer.waitUntil(2000, () -> drawableOf(root, R.id.iv_bookmark) == R.drawable.bookmark));
        pager.setCurrentItem(1);
        assertTrue(TestServer.waitUntil(2000, () -> drawableOf(root, R.id.iv_bookmark) == R.drawable.bookmark_selected));
        activity.findViewById(R.id.rl_bookmark).performClick();
        assertTrue(TestServer.waitUntil(3000, () -> drawableOf(root, R.id.iv_bookmark) == R.drawable.bookmark));
        assertFalse(http("GET", "bookmarks/posts").contains("\"id\":1009"));
    }

    /** Share: the system chooser gets the article's title and link. */
    @Test
    public void shareOffersTitleAndLink() {
        NewsDetailActivity activity = open(1010, 0);
        activity.findViewById(R.id.rl_share).performClick();
        Intent chooser = TestServer.nextStarted(RuntimeEnvironment.getApplication(), 1000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The opened article sits at index 1 of the neighbour list, as in the bookmark test.
        NewsDetail article = activity.getDetails().get(1);
        assertEquals(article.getTitle(), send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the title, a blank line, then the article's universal URL; anything
        // after that is not checked.
        assertTrue(text, text.startsWith(article.getTitle() + "\n\n" + article.getUniversal_url()));
    }
}
