package com.tormevia.nmg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.misc.UrlHandler;

import com.tormevia.nmg.R;
import com.tormevia.nmg.TestServer;
import com.tormevia.nmg.model.VideoData;
import com.tormevia.nmg.widget.DetailWebview;

import io.branch.referral.Branch;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Links from outside and inside the app, the in-app browsers and the contact page. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    /** Before Robolectric makes the Application (a static block would run after it). */
    @BeforeClass
    public static void server() {
        TestServer.use();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Builds and shows the intent, then returns the next activity the app starts. */
    private static Intent follow(Intent intent) {
        TestServer.launch(intent);
        Intent next = TestServer.nextStarted(app(), 10000);
        assertNotNull("nothing started after " + intent, next);
        return next;
    }

    private static String target(Intent intent) {
        return intent.getComponent().getShortClassName();
    }

    /** The launcher opened with a link (onboarding and interests already seen) → the share id MainActivity gets. */
    private static Intent viewLink(String url) {
        app().getSharedPreferences("nmg_share", 0).edit()
                .putBoolean("1.16hasShowOnBoard", true).putBoolean("1.16hasShowOnInterest", true).apply();
        Intent main = follow(new Intent(Intent.ACTION_VIEW, Uri.parse(url), app(), SplashActivity.class));
        assertEquals(".activity.MainActivity", target(main));
        return main;
    }

    /** An app-link URL given to the launcher: Splash → Main → DeepLinkActivity (GET posts/{host/path}) → the article. */
    @Test
    public void appLinkOpensTheArticle() {
        Intent main = viewLink("https://www.tormevia.com/news/title-1001");
        assertEquals("https://www.tormevia.com/news/title-1001", main.getStringExtra("detail_share_id"));
        Intent deep = follow(main);
        assertEquals(".activity.DeepLinkActivity", target(deep));
        assertEquals("www.tormevia.com/news/title-1001", deep.getStringExtra("detail_share_id"));
        Intent detail = follow(deep);
        assertEquals(".activity.NewsDetailActivity", target(detail));
        assertEquals("www.tormevia.com/news/title-1001", detail.getStringExtra("detail_share_id"));
    }

    /** An app-scheme URL naming a video ends in VideosDetailActivity with that video. */
    @Test
    public void appSchemeOpensTheVideo() {
        Intent deep = follow(viewLink("tormevianmg://2001"));
        assertEquals("2001", deep.getStringExtra("detail_share_id"));
        Intent video = follow(deep);
        assertEquals(".activity.VideosDetailActivity", target(video));
        assertEquals(2001, video.getIntExtra("detail_id", 0));
        ArrayList<VideoData> list = video.getParcelableArrayListExtra("video_data");
        assertEquals(2001, list.get(0).getId());
    }

    /** A Branch link: the session's canonical URL (not the app.link URL) is what MainActivity opens. */
    @Test
    public void branchLinkOpensItsCanonicalUrl() throws Exception {
        Branch.setLinkData(new JSONObject().put("$canonical_url", "https://tormevia.com/life/x-1005")
                .put("+clicked_branch_link", true));
        try {
            Intent main = viewLink("https://tormevia.app.link/AbCd");
            assertEquals("https://tormevia.com/life/x-1005", main.getStringExtra("detail_share_id"));
            assertEquals("tormevia.com/life/x-1005", follow(main).getStringExtra("detail_share_id"));
        } finally {
            Branch.setLinkData(null);
        }
    }

    /** A withdrawn post (00505003): the message shows and the load is tried again every 500 ms; nothing opens. */
    @Test
    public void withdrawnPostRetries() {
        Intent deep = new Intent(app(), DeepLinkActivity.class).putExtra("detail_share_id", "1099");
        ActivityController<DeepLinkActivity> controller = TestServer.launch(deep);
        assertTrue(TestServer.waitUntil(10000, () -> ShadowToast.shownToastCount() >= 2));
        assertEquals("此文章已下架", ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        controller.pause().stop().destroy();
    }

    /** Another error (no such post) with a backed URL opens that URL in WebViewActivity instead. */
    @Test
    public void missingPostOpensTheBackedUrl() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DeepLinkActivity.openDeepLink(from, "www.tormevia.com/news/gone-9999", false, "https://www.tormevia.com/news/gone-9999");
        Intent web = follow(TestServer.nextStarted(app(), 2000));
        assertEquals(".activity.WebViewActivity", target(web));
        assertEquals("https://www.tormevia.com/news/gone-9999", web.getStringExtra("url"));
    }

    /** A link tapped in an article: the app's hosts go to DeepLinkActivity (with the link as backed URL), others to WebViewActivity, in-app browsing links to their page. */
    @Test
    public void linkInAnArticle() {
        Intent open = new Intent(app(), NewsDetailActivity.class).putExtra("detail_share_id", "1001");
        NewsDetailActivity activity = (NewsDetailActivity) TestServer.launch(open).get();
        WebView[] web = new WebView[1];
        assertTrue(TestServer.waitUntil(10000, () -> (web[0] = articleWebView(activity)) != null));
        shadowOf(web[0]).getWebViewClient().shouldOverrideUrlLoading(web[0], "https://WWW.tormevia.com/news/x-1002#p2");
        Intent deep = TestServer.nextStarted(app(), 2000);
        assertEquals(".activity.DeepLinkActivity", target(deep));
        assertEquals("WWW.tormevia.com/news/x-1002#p2", deep.getStringExtra("detail_share_id"));
        assertEquals("https://WWW.tormevia.com/news/x-1002#p2", deep.getStringExtra("detail_backed_url"));
        shadowOf(web[0]).getWebViewClient().shouldOverrideUrlLoading(web[0], "https://example.org/page");
        Intent other = TestServer.nextStarted(app(), 2000);
        assertEquals(".activity.WebViewActivity", target(other));
        assertEquals("https://example.org/page", other.getStringExtra("url"));
        // an in-app browsing link opens its page once, in the in-app browser alone
        shadowOf(web[0]).getWebViewClient().shouldOverrideUrlLoading(web[0], "https://www.tormevia.com/?action=in_app_browsing&url=https%3A%2F%2Fexample.org%2Fp");
        Intent browse = TestServer.nextStarted(app(), 2000);
        assertEquals(".activity.WebViewActivity", target(browse));
        assertEquals("https://example.org/p", browse.getStringExtra("url"));
        assertNull(TestServer.nextStarted(app(), 500));
    }

    private static WebView articleWebView(NewsDetailActivity activity) {
        ViewPager2 pager = activity.findViewById(R.id.detailViewPage);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(pager.getCurrentItem());
        ViewGroup content = holder == null ? null : holder.itemView.findViewById(R.id.ll_content_view);
        return content == null || content.getChildCount() == 0 ? null : ((DetailWebview) content.getChildAt(0)).getWebView();
    }

    /** WebViewActivity loads its URL, shows the progress until 100 and then the page title; a download no app opens is let go. */
    @Test
    public void webViewShowsPageProgressAndTitle() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.startWebView(from, "https://example.org/story");
        WebViewActivity activity = (WebViewActivity) TestServer.launch(TestServer.nextStarted(app(), 2000)).get();
        WebView web = activity.findViewById(R.id.webView);
        ProgressBar progress = activity.findViewById(R.id.progress_web);
        assertEquals("https://example.org/story", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.org/story");
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(web.getTitle(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // a download that no app opens leaves the page as it is
        shadowOf(app()).checkActivities(true);
        shadowOf(web).getDownloadListener().onDownloadStart("https://example.org/f.xyz", "", "", "application/x-xyz", 1);
        assertFalse(activity.isFinishing());
    }

    /** AgentWebViewActivity clears cookies before it loads its URL; the page title fills an empty header. */
    @Test
    public void agentWebViewLoadsAfterClearingCookies() {
        CookieManager.getInstance().setCookie("https://example.org", "seen=1");
        Intent intent = new Intent(app(), AgentWebViewActivity.class).putExtra("URL", "https://example.org/terms");
        AgentWebViewActivity activity = (AgentWebViewActivity) TestServer.launch(intent).get();
        assertNull(CookieManager.getInstance().getCookie("https://example.org"));
        ViewGroup parent = activity.findViewById(R.id.layout_agent_web_view);
        WebView web = (WebView) ((ViewGroup) parent.getChildAt(0)).getChildAt(0);
        assertEquals("https://example.org/terms", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.org/terms");
        assertEquals(web.getTitle(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    /** ContactUsActivity shows its page and its back button closes it. */
    @Test
    public void contactUsOpensAndGoesBack() {
        ContactUsActivity activity = (ContactUsActivity) TestServer.launch(new Intent(app(), ContactUsActivity.class)).get();
        assertEquals("聯絡我們", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        activity.findViewById(R.id.rl_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private Activity article;

    /** The URL UrlHandler opened in WebViewActivity, or null when it opened nothing. */
    private String browsed(String url) {
        UrlHandler.openUrl(url, article);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertTrue(next == null || target(next).equals(".activity.WebViewActivity"));
        return next == null ? null : next.getStringExtra("url");
    }

    /** In-app browsing: the app scheme carries the action in the host, the app's hosts in "action"; only an empty or "/" path counts. */
    @Test
    public void urlHandlerInAppBrowsingRules() {
        article = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "https%3A%2F%2Fexample.org%2Fp%3Fa%3D1";
        assertEquals("https://example.org/p?a=1", browsed("tormevianmg://in_app_browsing?url=" + page));
        assertEquals("https://example.org/p?a=1", browsed("tormevianmg://in_app_browsing/?url=" + page));
        assertNull(browsed("tormevianmg://in_app_browsing/more?url=" + page));
        assertNull(browsed("tormevianmg://open?url=" + page));
        assertEquals("https://example.org/p?a=1", browsed("https://WWW.Tormevia.com/?action=in_app_browsing&url=" + page));
        assertEquals("https://example.org/p?a=1", browsed("http://tormevia.com?action=in_app_browsing&url=" + page));
        assertNull(browsed("https://tormevia.com/news/x-1001?action=in_app_browsing&url=" + page));
        assertNull(browsed("https://tormevia.com/?action=share&url=" + page));
        assertNull(browsed("https://tormevia.app.link/?action=in_app_browsing&url=" + page));
    }
}
