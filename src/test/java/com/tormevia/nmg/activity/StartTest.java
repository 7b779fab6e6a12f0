/*
 * Tests the app's launch path (SplashActivity routing, the guide, interest selection and the main
 * screen) against the local TestServer, plus the rules behind it. The rules covered are version
 * comparison, interstitial ad caps and access-token refresh. Splash's route depends on preferences
 * such as last_version and the "1.16hasShowOnInterest" flag. It also depends on newsserver.*
 * system properties, which change the test server's answers and are always cleared in finally
 * blocks. `setUp` resets static and singleton state that outlives a test, so a leftover link or ad
 * record cannot steer the next test's routing. Token tests store a session in preferences and then
 * run the suspending `refreshToken` to completion on the test thread.
 */
package com.tormevia.nmg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tormevia.nmg.NmgApplication;
import com.tormevia.nmg.R;
import com.tormevia.nmg.TestServer;
import com.tormevia.nmg.model.CategoryData;
import com.tormevia.nmg.model.InterstitialAdConfig;
import com.tormevia.nmg.utils.AdManager;
import com.tormevia.nmg.widget.BezierBannerDot;

import app.misc.AppPrefs;
import app.misc.ShownRecord;
import app.misc.UrlHandler;

import io.branch.referral.Branch;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Start (SplashActivity), onboarding (Guide, SelectInterest), the main screen; and their rules. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;
    private AppPrefs prefs;

    @BeforeClass
    public static void server() {
        TestServer.use();
    }

    @Before
    public void setUp() {
        // The preferences object belongs to the application instance, so values written by one
        // start are read by the next start in the same test.
        app = RuntimeEnvironment.getApplication();
        prefs = NmgApplication.getInstance().getPreferences();
        // UrlHandler.lastUrl is a static field and AdManager a singleton; clearing them here keeps
        // a pending link or an ad count from carrying over between tests.
        UrlHandler.lastUrl = null;
        Branch.setLinkData(null);
        AdManager.getInstance().setAdState(null);
    }

    /** Starts the app as the launcher does; the intent of the screen Splash opens next, or null. */
    private Intent splash(long waitMs) {
        // Uses the same launch intent the launcher would send. waitMs bounds how long to wait for
        // Splash's next screen; a timeout yields null.
        TestServer.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return TestServer.nextStarted(app, waitMs);
    }

    private static String name(Intent intent) {
        // Strips everything up to the last dot, e.g. ".activity.MainActivity" becomes
        // "MainActivity"; a null intent stays null.
        return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    private static Dialog shownDialog() {
        // Returns the latest dialog even when the 10 s wait runs out, so callers then fail on a
        // null or a hidden dialog.
        TestServer.waitUntil(10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startStoresServerDataAndRoutesANewUserToInterests() {
        // 15 s leaves room for the several server requests of a first start.
        Intent next = splash(15000);
        assertEquals("SelectInterestActivity", name(next));
        // Polled because the stored server data may land after Splash has already routed.
        assertTrue(TestServer.waitUntil(5000, () -> !prefs.getFavorJsons().isEmpty() && !prefs.getCategoryJsons().isEmpty()
                && !prefs.getAdHomeDataJson().isEmpty() && !prefs.getPsuesoUserId().isEmpty()));
        assertTrue(prefs.getCategoryJsons().contains("新聞"));
        // The server's ad config arrives as 3 interstitials a day with 30 minutes between them,
        // matching the argument order the cap test relies on.
        assertEquals(new InterstitialAdConfig(3, 30), AdManager.getInstance().getInterstitialAdConfig());
        // a first install is no upgrade: the guide waits for one
        assertEquals("1.16", prefs.getString("last_version"));

        // interests submitted: the next start opens Main, carrying a pending link
        prefs.putBoolean("1.16hasShowOnInterest", true);
        UrlHandler.lastUrl = "https://www.tormevia.com/article/1001";
        next = splash(15000);
        assertEquals("MainActivity", name(next));
        // The pending link is passed to Main unchanged as the detail_share_id extra.
        assertEquals("https://www.tormevia.com/article/1001", next.getStringExtra("detail_share_id"));
    }

    @Test
    public void anUpgradeShowsTheGuideOnceAndNoNetworkStaysOnSplash() {
        // A stored version older than the installed one makes this start count as an upgrade,
        // which shows the guide.
        prefs.putString("last_version", "1.15");
        Intent next = splash(15000);
        assertEquals("GuideActivity", name(next));
        // The default of true means the assertion fails if the extra is missing; false makes the
        // guide lead on to interest selection.
        assertFalse(next.getBooleanExtra("skip_interest", true));
        // The same older version is set again, yet the guide is not shown a second time and Splash
        // goes straight to interest selection.
        prefs.putString("last_version", "1.15");
        assertEquals("SelectInterestActivity", name(splash(15000)));

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Emptied categories would be filled again by any successful fetch, so they still being ""
        // afterwards shows no data was loaded.
        prefs.setCategoryJsons("");
        TestServer.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals("尚未連接網絡", ShadowToast.getTextOfLatestToast());
        // The condition is never true, so this is a fixed 2 s pause that gives a fetch time to
        // happen.
        TestServer.waitUntil(2000, () -> false);
        assertEquals("", prefs.getCategoryJsons());
    }

    @Test
    public void forceUpgradeCannotBeDismissedAndItsButtonOpensTheAppUrl() {
        // A minimum version above the installed 1.16 makes the server demand a forced upgrade.
        System.setProperty("newsserver.min_version", "1.17");
        try {
            TestServer.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            AlertDialog dialog = (AlertDialog) shownDialog();
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals("此版本已停止支援，請更新至最新版本。", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The positive button opens the store page through an ACTION_VIEW intent.
            Intent store = TestServer.nextStarted(app, 2000);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(store.getDataString().startsWith("https://play.google.com/"));
            // The dialog stays up after the store opens, and no further screen starts within 6 s.
            assertTrue(shownDialog().isShowing());
            assertNull(TestServer.nextStarted(app, 6000));
        } finally {
            System.clearProperty("newsserver.min_version");
        }
    }

    @Test
    public void recommendedUpgradeShowsAtMostThreeTimesAVersionThenRoutes() {
        System.setProperty("newsserver.recommended_version", "1.17");
        // Interests are marked done, so that once the dialog is out of the way Splash routes to
        // Main.
        prefs.putBoolean("1.16hasShowOnInterest", true);
        try {
            // Four starts: in starts 1 to 3 the recommendation is shown and declined; in start 4
            // it is not shown.
            for (int i = 1; i <= 4; i++) {
                TestServer.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
                if (i <= 3) {
                    Dialog dialog = shownDialog();
                    // Routing waits while the dialog is up: nothing is started before it is
                    // answered.
                    assertNull(shadowOf(app).getNextStartedActivity());
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                }
                assertEquals("MainActivity", name(TestServer.nextStarted(app, 15000)));
                // For i ≤ 3 the count of shown dialogs equals i. At i = 4 it stays 3, so "3 == 4"
                // is false and matches i ≤ 3 being false.
                assertEquals(i <= 3, ShadowDialog.getShownDialogs().size() == i);
            }
        } finally {
            System.clearProperty("newsserver.recommended_version");
        }
    }

    @Test
    public void onboardingFacebookLoginThenInterestsToMain() throws Exception {
        // A first start fills the favors list that the guide and interest screens need.
        splash(15000);
        TestServer.waitUntil(5000, () -> !prefs.getFavorJsons().isEmpty());
        GuideActivity guide = TestServer.<GuideActivity>launch(new Intent(app, GuideActivity.class)).get();
        assertEquals(2, ((ViewPager) guide.findViewById(R.id.vp)).getAdapter().getCount());
        assertEquals(2, ((BezierBannerDot) guide.findViewById(R.id.bd)).getCount());
        // A random signed-in token, reset to null in finally so other tests see no signed-in
        // session.
        LoginManager.setSignedInToken("fb-" + UUID.randomUUID());
        try {
            guide.findViewById(R.id.btn_facebook).performClick();
            Intent next = TestServer.nextStarted(app, 10000);
            assertEquals("SelectInterestActivity", name(next));
        } finally {
            LoginManager.setSignedInToken(null);
        }
        // Login stores the access token with a "Bearer " prefix and sets the third-party login
        // flag.
        assertTrue(prefs.getAccessToken().startsWith("Bearer "));
        assertTrue(prefs.getThirdLogin());

        SelectInterestActivity select = TestServer.<SelectInterestActivity>launch(new Intent(app, SelectInterestActivity.class)).get();
        // Polled until the interest grid has built its first cell.
        assertTrue(TestServer.waitUntil(5000, () -> select.findViewById(R.id.tv_interest) != null));
        assertEquals("時事", ((TextView) select.findViewById(R.id.tv_interest)).getText().toString());
        // a cell given back for another position shows that position's interest
        GridView grid = select.findViewById(R.id.grid_interest_content);
        // Position 0's view is passed in as the convertView for position 1, which exercises cell
        // reuse.
        View recycled = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals(((CategoryData) grid.getAdapter().getItem(1)).getName(), ((TextView) recycled.findViewById(R.id.tv_interest)).getText().toString());
        // The click picks the first interest, "時事", before submitting.
        select.findViewById(R.id.tv_interest).performClick();
        select.findViewById(R.id.btn_submit).performClick();
        assertEquals("MainActivity", name(TestServer.nextStarted(app, 10000)));
        assertTrue(prefs.getBoolean("1.16hasShowOnInterest"));
        // The server's stored favors for the logged-in user now include the chosen interest.
        assertTrue(get("users/0/favors", prefs.getAccessToken()).contains("時事"));
    }

    @Test
    public void mainTabsInterstitialCapsAndBackAsksBeforeClosing() {
        AdManager ads = AdManager.getInstance();
        // 3 a day with 30 minutes between shows.
        ads.setInterstitialAdConfig(new InterstitialAdConfig(3, 30));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.mainViewPage);
        int[] tabs = {R.id.rbCollect, R.id.rbSearch, R.id.rbSetting, R.id.rbHome};
        // Tabs are clicked in the order collect, search, settings, home, so the pager lands on 1,
        // 2, 3 and then wraps to 0.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // A fixed 300 ms pause lets the page switch settle before the check.
            TestServer.waitUntil(300, () -> false);
            assertEquals((i + 1) % 4, pager.getCurrentItem());
        }
        // one interstitial for this screen, on the first switch
        assertEquals(1, ads.getAdState().shownCount);
        // another Main within 30 minutes: none
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.rbCollect).performClick();
        assertEquals(1, ads.getAdState().shownCount);

        controller.windowFocusChanged(true);
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) shownDialog();
        assertEquals("確定關閉app？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(main.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polled because finishing can follow the click with a short delay.
        assertTrue(TestServer.waitUntil(1000, main::isFinishing));
    }

    @Test
    public void versionsCompareAsNumbersAgainst116() {
        NmgApplication nmg = NmgApplication.getInstance();
        // The app version 1.16 is compared part by part as numbers: 1.16.1 and 1.17 are newer,
        // 1.16.0 equals 1.16, and 1.2 is older because 2 < 16.
        assertTrue(nmg.isVersionLessThan("1.17"));
        assertTrue(nmg.isVersionLessThan("1.16.1"));
        assertFalse(nmg.isVersionLessThan("1.16.0"));
        assertFalse(nmg.isVersionLessThan("1.16"));
        assertFalse(nmg.isVersionLessThan("1.2"));
    }

    @Test
    public void interstitialCapsPerDayAndInterval() {
        AdManager ads = AdManager.getInstance();
        // With no config, shows are not capped.
        ads.setInterstitialAdConfig(null);
        assertTrue(ads.canShowInterstitialAd());
        // A cap of 0 a day allows no show at all.
        ads.setInterstitialAdConfig(new InterstitialAdConfig(0, 30));
        assertFalse(ads.canShowInterstitialAd());
        ads.setInterstitialAdConfig(new InterstitialAdConfig(2, 30));
        long now = System.currentTimeMillis(), minute = 60000;
        // With the config (2, 30): one show 10 minutes ago fails the 30-minute interval, while one
        // show 31 minutes ago passes it.
        ads.setAdState(new ShownRecord(new Date(now - 10 * minute), 1));
        assertFalse(ads.canShowInterstitialAd());
        ads.setAdState(new ShownRecord(new Date(now - 31 * minute), 1));
        assertTrue(ads.canShowInterstitialAd());
        ads.setAdState(new ShownRecord(new Date(now - 31 * minute), 2));
        // Two shows reach the cap of 2 only if 31 minutes ago is still today. Just after midnight
        // it falls on the previous day, the day's count starts again, and a show is allowed.
        assertEquals(!sameDay(now, now - 31 * minute), ads.canShowInterstitialAd());
        // A record two days old counts for nothing, even with 5 shows.
        ads.setAdState(new ShownRecord(new Date(now - 2 * 24 * 60 * minute), 5));
        assertTrue(ads.canShowInterstitialAd());
        // a record from the future is dropped
        ads.setAdState(new ShownRecord(new Date(now + 60 * minute), 5));
        assertTrue(ads.canShowInterstitialAd());
        // The record is removed as well as ignored.
        assertNull(ads.getAdState());
        // the record is kept in the preferences and read back with the config
        ads.setAdState(new ShownRecord(new Date(now - minute), 1));
        // Setting the config again reloads the stored record, so the count of 1 from a minute ago
        // survives and blocks a show by the interval.
        ads.setInterstitialAdConfig(null);
        ads.setInterstitialAdConfig(new InterstitialAdConfig(2, 30));
        assertEquals(1, ads.getAdState().shownCount);
        assertFalse(ads.canShowInterstitialAd());
    }

    private static boolean sameDay(long a, long b) {
        // Compares the calendar days of both instants in the default time zone through "yyyyMMdd"
        // strings.
        return new java.text.SimpleDateFormat("yyyyMMdd").format(new Date(a)).equals(new java.text.SimpleDateFormat("yyyyMMdd").format(new Date(b)));
    }

    @Test
    public void tokenIsRefreshedOnlyOnceExpiredAndDroppedWhenRefused() throws Exception {
        NmgApplication nmg = NmgApplication.getInstance();
        JsonObject session = socialLogin(3600);
        store(session);
        // With 3600 s left the token is not refreshed, so the stored access token is unchanged.
        refresh(nmg);
        assertEquals("Bearer " + session.get("access_token").getAsString(), prefs.getAccessToken());

        // A negative lifetime gives a session that has already expired, so the refresh replaces
        // its access token.
        session = socialLogin(-10);
        store(session);
        refresh(nmg);
        assertNotEquals("Bearer " + session.get("access_token").getAsString(), prefs.getAccessToken());
        // The expiry is kept in epoch seconds; after a refresh it lies in the future.
        assertTrue(prefs.getExpiredIn() > System.currentTimeMillis() / 1000);
        assertTrue(get("users/0/profile", prefs.getAccessToken()).length() > 0);

        // a second refresh in the same session: the kept refresh token still works, the old access token ends
        String first = prefs.getAccessToken();
        // An expiry of 1 epoch second is long past, which forces another refresh.
        prefs.setExpiredIn(1);
        refresh(nmg);
        assertNotEquals(first, prefs.getAccessToken());
        assertTrue(get("users/0/profile", prefs.getAccessToken()).length() > 0);
        // The access token that was replaced is refused with a 400 status.
        assertTrue(TestServer.request("GET", "users/0/profile", first).startsWith("400 "));

        // A refresh token the server doesn't know makes the refresh fail, which clears both tokens
        // to "".
        prefs.setRefreshToken("no-such-token");
        prefs.setExpiredIn(1);
        refresh(nmg);
        assertEquals("", prefs.getAccessToken());
        assertEquals("", prefs.getRefreshToken());
    }

    @Test
    public void mainRefreshesAnExpiredTokenOnItsSchedule() throws Exception {
        store(socialLogin(-10));
        String expired = prefs.getAccessToken();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Main starts its refresh schedule on setup, which replaces the expired token within 5 s.
        assertTrue(TestServer.waitUntil(5000, () -> !expired.equals(prefs.getAccessToken())));
        assertTrue(prefs.getExpiredIn() > System.currentTimeMillis() / 1000);
        // the schedule ends with the screen
        main.pause().stop().destroy();
        // Reads the private executor through reflection to check that destroying Main shut it
        // down.
        assertTrue(((ExecutorService) ReflectionHelpers.getField(main.get(), "scheduler")).isShutdown());
    }

    @Test
    public void aReturnFromTheBackgroundRefreshesTheTokenAndChecksTheVersionOnceIn10Minutes() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.waitUntil(1000, () -> false);
        // The expired session is stored only after Main's setup and a 1 s pause, so the refresh
        // seen later comes from the return to the foreground.
        store(socialLogin(-10));
        String expired = prefs.getAccessToken();
        // A forced upgrade makes a version check visible as a dialog.
        System.setProperty("newsserver.min_version", "1.17");
        try {
            // a rotation is no return from the background, and no drop-off
            int events = FirebaseAnalytics.getInstance(app).getLoggedEvents().size();
            int dialogs = ShadowDialog.getShownDialogs().size();
            // A recreation must not count as a return from the background: no new dialog and no
            // "drop_off" analytics event among those logged since.
            main.recreate();
            TestServer.waitUntil(2000, () -> false);
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
            assertTrue(FirebaseAnalytics.getInstance(app).getLoggedEvents().subList(events, FirebaseAnalytics.getInstance(app).getLoggedEvents().size())
                    .stream().noneMatch(e -> e.name.equals("drop_off")));
            // Stopping and starting again counts as a return from the background: the token is
            // refreshed and the forced-upgrade dialog appears.
            main.pause().stop().start().resume();
            assertTrue(TestServer.waitUntil(5000, () -> !expired.equals(prefs.getAccessToken())));
            AlertDialog dialog = (AlertDialog) shownDialog();
            assertFalse(shadowOf(dialog).isCancelable());
            int shown = ShadowDialog.getShownDialogs().size();
            // A second return right after the first shows no new dialog, because the version is
            // checked at most once in 10 minutes.
            main.pause().stop().start().resume();
            TestServer.waitUntil(2000, () -> false);
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
        } finally {
            System.clearProperty("newsserver.min_version");
        }
    }

    private void store(JsonObject session) {
        prefs.setAccessToken("Bearer " + session.get("access_token").getAsString());
        prefs.setRefreshToken(session.get("refresh_token").getAsString());
        // The server's expires_in is stored directly as the expiry that the refresh compares with
        // the current epoch seconds.
        prefs.setExpiredIn(session.get("expires_in").getAsInt());
    }

    private static void refresh(NmgApplication nmg) throws InterruptedException {
        // Runs the suspending refreshToken inside runBlocking, so the test thread waits until the
        // refresh is done.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> nmg.refreshToken(cont));
    }

    /** A Facebook session straight from the server, its token living ttl seconds. */
    private static JsonObject socialLogin(int ttl) throws Exception {
        // The token lifetime reaches the test server through a system property, which is cleared
        // once the login request returns.
        System.setProperty("newsserver.token_ttl", String.valueOf(ttl));
        try {
            return new Gson().fromJson(TestServer.body("POST", "auth/social_login", null,
                    "type", "facebook", "device_token", "t", "social_token", UUID.randomUUID().toString()), JsonObject.class);
        } finally {
            System.clearProperty("newsserver.token_ttl");
        }
    }

    private String get(String path, String auth) throws Exception {
        // Adds the device token from preferences as a query parameter to every GET.
        return TestServer.body("GET", path + "?device_token=" + NmgApplication.getInstance().getPreferences().getToken(), auth);
    }
}
