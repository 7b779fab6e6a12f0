/*
 * Base screen for the app's activities. onCreate styles the status bar, inflates getLayoutId(),
 * then calls initView and initData in that order, and onResume reports a page view from
 * getDescription and getName. showPushReminder counts read items in the application's read-id set
 * and, when notifications are disabled and the stored reminder rules allow it, shows a reminder
 * dialog. showToast shows a short toast.
 */
package com.tormevia.nmg.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.tormevia.nmg.NmgApplication;
import com.tormevia.nmg.model.PushReminder;
import com.tormevia.nmg.utils.TrackingManager;

import app.misc.AppPrefs;
import app.misc.NamedItem;
import app.ui.dialogs.PushReminderDialogFragment;
import app.ui.statusbar.StatusBarInset;
import app.ui.statusbar.StatusBarUtils;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseActivity extends AppCompatActivity implements NamedItem {
    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initView();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtils.setTranslucent(this);
        // On API 23 and up, dark icons are set through the platform mode. Below that, MIUI and
        // Flyme get their own modes, and other devices get an opaque grey bar (RGB 102, 102, 102)
        // instead.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setDarkIcons(this, StatusBarUtils.MODE_M);
        } else if (StatusBarUtils.isRom("MIUI")) {
            StatusBarUtils.setDarkIcons(this, StatusBarUtils.MODE_MIUI);
        } else if (StatusBarUtils.isRom("FLYME")) {
            StatusBarUtils.setDarkIcons(this, StatusBarUtils.MODE_FLYME);
        } else {
            int parseColor = Color.argb(255, 102, 102, 102);
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(parseColor);
            } else {
                // Before API 21 there is no status bar colour call, so the colour is painted on
                // the view StatusBarInset supplies, and only when the bar is translucent.
                StatusBarUtils.setTranslucent(this);
                StatusBarInset statusBarInset = new StatusBarInset(this);
                if (statusBarInset.translucentStatusBar) {
                    statusBarInset.statusBarView.setVisibility(View.VISIBLE);
                }
                if (statusBarInset.translucentStatusBar) {
                    statusBarInset.statusBarView.setBackgroundColor(parseColor);
                }
            }
        }
        // Both hooks run after setContentView, so findViewById works inside them, and initView
        // always runs first.
        setContentView(getLayoutId());
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingManager instance = TrackingManager.getInstance();
        instance.trackPageView(getDescription(), getName(), null);
    }

    /**
     * Shows the reminder dialog only when notifications are off, a reminder config exists, and both the
     * day and article limits allow it.
     */
    public final void showPushReminder(String id, String type) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(type, "type");
        NmgApplication application = NmgApplication.getInstance();
        boolean isEnabled = NotificationManagerCompat.from(application).areNotificationsEnabled();
        boolean shouldShow = false;
        if (!isEnabled) {
            AppPrefs reminderPrefs = application.getPreferences();
            PushReminder pushReminder = reminderPrefs.getPushReminder();
            if (pushReminder != null) {
                long currentTimeMillis = System.currentTimeMillis();
                // a reminder within the last frequency_days suppresses a new one
                boolean remindedRecently = false;
                AppPrefs lastPrefs = application.getPreferences();
                // A stored value of -1 skips the recency check.
                if (lastPrefs.getLastTimeRemindPush() != -1) {
                    AppPrefs elapsedPrefs = application.getPreferences();
                    // Example: with frequency_days 3 and a reminder 2 days ago, 2 days is under 3
                    // days in milliseconds, so no dialog shows. An item read during this window is
                    // not added to the read-id set either.
                    if (currentTimeMillis - elapsedPrefs.getLastTimeRemindPush() < TimeUnit.DAYS.toMillis(pushReminder.getFrequency_days())) {
                        remindedRecently = true;
                    }
                }
                if (!remindedRecently) {
                    // Items are keyed by type and id, so rereading the same item is not counted
                    // again.
                    String str = "key:" + type + " id:" + id;
                    if (!application.getReadIdSet().contains(str)) {
                        application.getReadIdSet().add(str);
                        // Example: with frequency_articles 5, the dialog shows when the set
                        // reaches 6, 11, 16 entries and so on, because the size must exceed 5 and
                        // leave remainder 1.
                        if (application.getReadIdSet().size() > pushReminder.getFrequency_articles() && application.getReadIdSet().size() % pushReminder.getFrequency_articles() == 1) {
                            application.getPreferences().setLastTimeRemindPush(currentTimeMillis);
                            // This method saves the read-id set to preferences only here, together
                            // with the reminder time.
                            application.getPreferences().setReadId(application.getReadIdSet());
                            shouldShow = true;
                        }
                    }
                }
            }
        }
        if (shouldShow) {
            try {
                new PushReminderDialogFragment().show(getSupportFragmentManager(), "notification");
            } catch (IllegalStateException e) {
                // the dialog cannot be shown once the activity state has been saved
            }
        }
    }

    public final void showToast(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
