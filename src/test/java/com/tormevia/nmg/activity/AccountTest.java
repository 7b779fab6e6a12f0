/*
 * Drives the account screens through Robolectric against the local test server, checking both what
 * the UI shows and, through direct HTTP requests with this device's token, what the server now
 * holds. Activities are opened through open or shown, which record their controllers so that
 * closeScreens can destroy them after each test. Tests that need a logged-in email user create a
 * fresh account with signUp. Waits go through TestServer.waitUntil, which advances the main looper
 * until a condition holds or the timeout passes.
 */
package com.tormevia.nmg.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.misc.AppPrefs;
import app.misc.PlayListCache;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tormevia.nmg.NmgApplication;
import com.tormevia.nmg.R;
import com.tormevia.nmg.TestServer;
import com.tormevia.nmg.fragment.SettingPage;
import com.tormevia.nmg.net.RetrofitClient;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Accounts (sign-up, login, social login, password reset and change) and the Setting tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Sets the server's base URL property before Robolectric creates the Application for this
     * class's tests.
     */
    @BeforeClass
    public static void server() {
        TestServer.use();
    }

    /**
     * Within a run, SEQ differs on every call, and nanoTime separates runs, so each sign-up uses
     * an address not used before.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    private static String newEmail() {
        return "acct" + SEQ.incrementAndGet() + "-" + System.nanoTime() + "@mail.example";
    }

    /**
     * Controllers of every activity a test opened, in opening order; emptied by closeScreens after
     * each test.
     */
    private static final List<ActivityController<?>> SHOWN = new ArrayList<>();

    /**
     * Registers the controller for teardown and returns its activity. Activities built by
     * TestServer.launch pass through here too, so they are destroyed as well.
     */
    private static <T extends Activity> T shown(ActivityController<T> c) {
        SHOWN.add(c);
        return c.get();
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, as a
     * launched screen would be.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return shown(Robolectric.buildActivity(type).setup());
    }

    /** Destroys what a test showed, so no screen stays subscribed to EventBus into the next test. */
    @After
    public void closeScreens() {
        // Each controller was left resumed by setup(), so the lifecycle is run backwards in order:
        // pause, stop, destroy.
        for (ActivityController<?> c : SHOWN) c.pause().stop().destroy();
        SHOWN.clear();
    }

    private static AppPrefs prefs() {
        return NmgApplication.getInstance().getPreferences();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills the register form; the agreement is ticked when agree holds. */
    private static RegisterActivity fillRegister(String email, String pwd, String again, boolean agree) {
        RegisterActivity a = open(RegisterActivity.class);
        type(a, R.id.el_email, email);
        type(a, R.id.et_password, pwd);
        type(a, R.id.et_password_again, again);
        // Only when agree holds is the box clicked; the unticked case must then be refused by the
        // form's own check.
        if (agree) a.findViewById(R.id.iv_check).performClick();
        // On this screen the submit button also has the id btn_login.
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    /** Signs a new account up through RegisterActivity; this device is then logged in as it. */
    private static String signUp(String pwd) {
        String email = newEmail();
        RegisterActivity a = fillRegister(email, pwd, pwd, true);
        // Waiting for isFinishing covers the network round trip;
        // registerStoresBearerTokensAndLogsIn shows that the tokens are stored by this point.
        assertTrue(TestServer.waitUntil(5000, a::isFinishing));
        return email;
    }

    /** GET on the app's server as this device, with the given Authorization (or none): code + body. */
    private static String get(String path, String auth) throws Exception {
        // If the path already has a query, "&" joins the token, so "auth/forget_password?email=x"
        // becomes "auth/forget_password?email=x&device_token=…"; otherwise "?" starts the query.
        String sep = path.contains("?") ? "&" : "?";
        // Uses the same device token as the app's RetrofitClient, so the server sees this request
        // as coming from this device.
        return TestServer.request("GET", path + sep + "device_token=" + RetrofitClient.INSTANCE.getDeviceToken(), auth);
    }

    private static LoginActivity login(String email, String pwd) {
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.el_email, email);
        type(a, R.id.et_password, pwd);
        // Only starts the login; callers wait for a toast or for the next started activity.
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    @Test
    public void registerStoresBearerTokensAndLogsIn() throws Exception {
        String email = newEmail();
        RegisterActivity a = fillRegister(email, "secret-pass", "secret-pass", true);
        assertTrue(TestServer.waitUntil(5000, a::isFinishing));
        assertTrue(prefs().getAccessToken().startsWith("Bearer at-"));
        assertTrue(prefs().getRefreshToken().startsWith("rt-"));
        // ExpiredIn is compared with seconds since the epoch, so it is stored as an absolute time
        // in seconds, not as a duration.
        assertTrue(prefs().getExpiredIn() > System.currentTimeMillis() / 1000);
        // the stored value is the header as sent: the server knows the new account by it
        String me = get("users/0/profile", prefs().getAccessToken());
        // The reply is the failure message. A new account's name is the part of its address before
        // '@', such as "acct3-…" for "acct3-…@mail.example".
        assertTrue(me, me.startsWith("200") && me.contains(email.substring(0, email.indexOf('@'))));

        // the agreement's link opens the privacy page
        TextView agreement = a.findViewById(R.id.tv_agreement);
        Spanned text = (Spanned) agreement.getText();
        // The first clickable span in the agreement text is taken as the privacy link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);
        Intent web = TestServer.nextStarted(a.getApplication(), 1000);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.publisher.example/privacy/", web.getStringExtra("url"));
    }

    @Test
    public void registerFormRejectsUntickedShortOrUnequalWithoutACall() throws Exception {
        String email = newEmail();
        // Each attempt opens a new RegisterActivity, and only the latest toast is compared. The
        // cases run in this order: unticked box, then a password under 8 characters ("short12" has
        // 7), then a second entry that differs only in letter case.
        fillRegister(email, "secret-pass", "secret-pass", false);
        assertEquals("請同意私隱條款", ShadowToast.getTextOfLatestToast());
        fillRegister(email, "short12", "short12", true);
        assertEquals("密碼不能少於8位", ShadowToast.getTextOfLatestToast());
        fillRegister(email, "secret-pass", "secret-pasS", true);
        assertEquals("兩次輸入密碼不一致", ShadowToast.getTextOfLatestToast());
        // Idling 500 ms gives any request that had been sent time to finish before the token is
        // checked to be still empty.
        TestServer.waitUntil(500, () -> false);
        assertEquals("", prefs().getAccessToken());
        // no account was made for the address
        assertTrue(get("auth/forget_password?email=" + email, null).startsWith("400"));
    }

    @Test
    public void emailLoginFetchesProfileAndOpensMain() throws Exception {
        // A wrong password first: the error toast must appear, the loading view must hide again,
        // and no token may be stored.
        LoginActivity bad = login("demo@newsapp.example", "wrong-password");
        assertTrue(TestServer.waitUntil(5000, () -> "電郵地址或密碼不正確".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, bad.findViewById(R.id.progress_loading).getVisibility());
        assertEquals("", prefs().getAccessToken());

        // Marks the playlist cache as freshly updated, so the isCacheValid check after login can
        // fail only if the login invalidated it.
        PlayListCache.lastUpdateTime = System.currentTimeMillis();
        List<String> requestLog = new ArrayList<>();
        // Collects java.util.logging records from OkHttp's client logger. requestLog must not be
        // empty, which shows the login traffic was logged, and no line may contain the password.
        Handler logged = new Handler() {
            @Override public void publish(LogRecord record) { requestLog.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(logged);
        LoginActivity a = login("demo@newsapp.example", "demo12345");
        Intent main = TestServer.nextStarted(a.getApplication(), 5000);
        // Removing the handler as soon as the next activity has started limits the capture to the
        // login's own traffic.
        Logger.getLogger("okhttp3.OkHttpClient").removeHandler(logged);
        assertFalse(requestLog.isEmpty());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // playlists cached before the login are fetched again
        assertFalse(PlayListCache.isCacheValid());
        assertTrue(prefs().getAccessToken().startsWith("Bearer "));
        String me = get("users/0/profile", prefs().getAccessToken());
        // The stored user id matches the server's profile for the stored token, so the app kept
        // the id of the account it logged in as.
        assertTrue(me, me.contains("\"user_id\":\"" + prefs().getUserId() + "\""));
        // the request log leaves the password out
        assertTrue(requestLog.stream().noneMatch(line -> line.contains("demo12345")));

        a.findViewById(R.id.tv_register).performClick();
        // Read without waiting: these links start their activities during the click itself.
        assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_forget_pwd).performClick();
        assertEquals(ResetPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void facebookAndGoogleLoginThroughSignInStandIns() throws Exception {
        // Sets the token that the Facebook login returns; nanoTime gives each run a different one.
        LoginManager.setSignedInToken("fb-" + System.nanoTime());
        LoginActivity fb = open(LoginActivity.class);
        fb.findViewById(R.id.login_button).performClick();
        Intent main = TestServer.nextStarted(fb.getApplication(), 5000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The profile for the stored token names the provider, which shows the app now holds the
        // social account's token.
        assertTrue(get("users/0/profile", prefs().getAccessToken()).contains("Facebook"));

        GoogleSignIn.setSignedInAccount("g" + System.nanoTime() + "@gmail.example");
        LoginActivity g = open(LoginActivity.class);
        g.findViewById(R.id.sign_in_button).performClick();
        // Google sign-in goes through startActivityForResult. The test answers with RESULT_OK and
        // the request's own intent as the result data.
        ShadowActivity.IntentForResult signIn = shadowOf(g).getNextStartedActivityForResult();
        shadowOf(g).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
        // Polls the profile rather than waiting for a started activity, because the check is that
        // the stored token now belongs to the Google account.
        assertTrue(TestServer.waitUntil(5000, () -> {
            try {
                return get("users/0/profile", prefs().getAccessToken()).contains("Google");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));

        // after a social login the Setting tab offers no password change
        View page = settingTab();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_logined).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_modify_pwd).getVisibility());
    }

    @Test
    public void resetPasswordShowsTheAnswerInTheTip() {
        ResetPasswordActivity a = open(ResetPasswordActivity.class);
        type(a, R.id.el_email, "nobody-" + System.nanoTime() + "@mail.example");
        a.findViewById(R.id.btn_send).performClick();
        // nanoTime keeps the address unregistered, so the server's not-found answer shows as a
        // toast.
        assertTrue(TestServer.waitUntil(5000, () -> "找不到此電郵地址的帳戶".equals(ShadowToast.getTextOfLatestToast())));

        // The same activity is reused with the known address; success shows tip_dialog instead of
        // a toast.
        type(a, R.id.el_email, "demo@newsapp.example");
        a.findViewById(R.id.btn_send).performClick();
        View tip = a.findViewById(R.id.tip_dialog);
        assertTrue(TestServer.waitUntil(5000, () -> tip.getVisibility() == View.VISIBLE));
        assertEquals("我們已發送電郵至登記帳號，\n請按指示進行更新。",
                ((TextView) tip.findViewById(R.id.tv_tip_content)).getText().toString());
    }

    @Test
    public void modifyPasswordChangesItOnTheServer() {
        String email = signUp("first-pass");
        ModifyPwdActivity a = open(ModifyPwdActivity.class);
        type(a, R.id.et_password_now, "first-pass");
        type(a, R.id.et_password_new, "second-pass");
        type(a, R.id.et_password_again, "second-pass");
        a.findViewById(R.id.btn_modify).performClick();
        // the loading view shows until the reply
        assertEquals(View.VISIBLE, a.findViewById(R.id.progress_loading).getVisibility());
        View tip = a.findViewById(R.id.tip_dialog);
        assertTrue(TestServer.waitUntil(5000, () -> tip.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, a.findViewById(R.id.progress_loading).getVisibility());

        // The old password must now fail and the new one succeed, which shows the server took the
        // change. This activity is not kept, but open still registers it for teardown.
        login(email, "first-pass");
        assertTrue(TestServer.waitUntil(5000, () -> "電郵地址或密碼不正確".equals(ShadowToast.getTextOfLatestToast())));
        LoginActivity ok = login(email, "second-pass");
        assertNotNull(TestServer.nextStarted(ok.getApplication(), 5000));
    }

    /** MainActivity on its Setting tab (the last one); returns the page's view. */
    private static View settingTab() {
        MainActivity main = open(MainActivity.class);
        // rbSetting selects the last tab through MainActivity, whose pager does not swipe.
        main.findViewById(R.id.rbSetting).performClick();
        Fragment page = main.currentFragment();
        assertTrue(page instanceof SettingPage);
        // The 300 ms idle lets the page's start-up work run before its views are asserted.
        TestServer.waitUntil(300, () -> false);
        return page.getView();
    }

    @Test
    public void settingTabLoggedOutOffersLoginLinksAndPushSwitch() {
        // Clears FirebaseMessaging's state so the switch assertions below start from known flags.
        FirebaseMessaging.reset();
        View page = settingTab();
        Activity main = (Activity) page.getContext();
        // When logged out, only rl_no_login shows; the logged-in, logout and password-change rows
        // are gone.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_no_login).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_logined).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_logout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_modify_pwd).getVisibility());
        assertEquals("App Version 1.16 (Build 260)", ((TextView) page.findViewById(R.id.tv_version)).getText().toString());

        page.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.rl_contact_us).performClick();
        // Contact Us is actually built from its intent and registered for teardown, not only
        // matched by name.
        assertTrue(shown(TestServer.launch(shadowOf(main).getNextStartedActivity())) instanceof ContactUsActivity);
        page.findViewById(R.id.rl_protocol).performClick();
        assertEquals("https://www.publisher.example/disclaimer/", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        page.findViewById(R.id.rl_privacy).performClick();
        assertEquals("https://www.publisher.example/privacy/", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        LinearLayout social = page.findViewById(R.id.social_media_container);
        // There are four social links; the first opens the Facebook page through ACTION_VIEW.
        assertEquals(4, social.getChildCount());
        social.getChildAt(0).performClick();
        Intent fb = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fb.getAction());
        assertEquals("https://www.facebook.com/newsapp.example", fb.getDataString());

        // The switch toggles. The first click turns push off: pref false, auto-init off, token
        // deleted. The second click turns pref and auto-init back on.
        page.findViewById(R.id.fcm_sw).performClick();
        assertFalse(prefs().getFcmMessageShow());
        assertFalse(FirebaseMessaging.getInstance().isAutoInitEnabled());
        assertTrue(FirebaseMessaging.getInstance().isTokenDeleted());
        page.findViewById(R.id.fcm_sw).performClick();
        assertTrue(prefs().getFcmMessageShow());
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
    }

    @Test
    public void settingTabShowsProfileEditsNicknameAndUploadsAvatar() throws Exception {
        // This is an email account, so unlike after a social login the password-change row is
        // shown.
        String email = signUp("setting-pass");
        View page = settingTab();
        Activity main = (Activity) page.getContext();
        TextView name = page.findViewById(R.id.tv_name);
        // The name arrives asynchronously from the profile; a new account's nickname is its
        // address's local part.
        assertTrue(TestServer.waitUntil(5000, () -> name.getText().toString().equals(email.substring(0, email.indexOf('@')))));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_modify_pwd).getVisibility());

        page.findViewById(R.id.rl_modify_name).performClick();
        EditText edit = page.findViewById(R.id.et_modify_name);
        edit.setText("新暱稱");
        // IME_ACTION_DONE commits the edit: the label changes at once, and the server later.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("新暱稱", name.getText().toString());
        assertTrue(TestServer.waitUntil(5000, () -> profile().contains("\"nickname\":\"新暱稱\"")));

        // Grants camera and storage up front, so the photo row goes straight to a chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(R.id.rl_select_photo).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertNull("one picker only", shadowOf(main).getNextStartedActivityForResult());
        // the camera writes its picture into the app's output.png, then answers without data
        Files.copy(Paths.get("stubs/server/placeholder.png"), new File(main.getExternalCacheDir(), "output.png").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // RESULT_OK with null data is the camera path; the uploaded PNG then shows in the profile
        // as a base64 data URL.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertTrue(TestServer.waitUntil(5000, () -> "上傳成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(profile().contains("\"avatar\":\"data:image/png;base64,"));
        // a gallery pick is cropped into the file the crop is given, which answers without data
        page.findViewById(R.id.rl_select_photo).performClick();
        chooser = shadowOf(main).getNextStartedActivityForResult();
        // A gallery result carries a content Uri; the app answers it with a crop request rather
        // than uploading straight away.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The test writes the picture to the crop's EXTRA_OUTPUT location, because nothing
        // performs the crop here.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(Paths.get("stubs/server/placeholder.png"), Paths.get(cropped.getPath()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Only a toast shown after this count passes the wait, so the earlier success toast from
        // the camera upload cannot satisfy it.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertTrue(TestServer.waitUntil(5000, () -> ShadowToast.shownToastCount() > toasts && "上傳成功".equals(ShadowToast.getTextOfLatestToast())));
        page.findViewById(R.id.rl_modify_pwd).performClick();
        assertEquals(ModifyPwdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Wraps get for use inside BooleanSupplier lambdas, which cannot throw checked exceptions.
     */
    private static String profile() {
        try {
            return get("users/0/profile", prefs().getAccessToken());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void logoutClearsTokensAndEndsTheServerSession() throws Exception {
        signUp("logout-pass");
        // Kept so that after logout the old token can be sent again to the server.
        String access = prefs().getAccessToken();
        View page = settingTab();
        // Waits until a real user id is stored, so the later "0" check shows that logout reset it.
        TestServer.waitUntil(5000, () -> !"0".equals(prefs().getUserId()));
        page.findViewById(R.id.rl_logout).performClick();
        assertTrue(TestServer.waitUntil(5000, () -> page.findViewById(R.id.rl_no_login).getVisibility() == View.VISIBLE));
        assertEquals("", prefs().getAccessToken());
        assertEquals("", prefs().getRefreshToken());
        assertEquals(0, prefs().getExpiredIn());
        assertEquals("0", prefs().getUserId());
        // The old access token now gets a reply carrying 00101009 instead of a profile, so the
        // session ended on the server, not only on the device.
        assertTrue(get("users/0/profile", access).contains("00101009"));
        // a new device user id is fetched for tracking
        assertTrue(TestServer.waitUntil(5000, () -> !prefs().getPsuesoUserId().isEmpty()));
        // Without an Authorization header the server answers for the device token, and its user_id
        // matches the stored getPsuesoUserId value.
        assertTrue(get("users/0/profile", null).contains("\"user_id\":\"" + prefs().getPsuesoUserId() + "\""));
    }
}
