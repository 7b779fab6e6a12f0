/*
 * Dialog asking the user to turn on notifications, with its title and description taken from the
 * stored push reminder when one exists. The later button only dismisses, while the open button
 * launches the system notification settings for this app and then dismisses. Each button tap and
 * each resume records a tracking event for the reminder page.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.misc.AppPrefs;

import com.sundaykiss.mobileapp.R;
import com.tormevia.nmg.NmgApplication;
import com.tormevia.nmg.model.PushReminder;
import com.tormevia.nmg.utils.TrackingManager;

public final class PushReminderDialogFragment extends DialogFragment {

  public static final void onLaterClick(PushReminderDialogFragment dialog, View it) {
    TrackingManager.getInstance().trackEvent("notification_reminder_dismiss", null, "/notification_reminder");
    // dismissAllowingStateLoss lets a tap that lands after state is saved dismiss without
    // throwing.
    dialog.dismissAllowingStateLoss();
  }

  public static final void onOpenSettingsClick(PushReminderDialogFragment dialog, View it) {
    TrackingManager.getInstance().trackEvent("notification_reminder_open", null, "/notification_reminder");
    Context context = dialog.requireContext();
    Intent intent = new Intent();
    // From API 26 the settings screen reads the package from the EXTRA_APP_PACKAGE key.
    if (Build.VERSION.SDK_INT >= 26) {
      intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
      intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
    } else if (Build.VERSION.SDK_INT >= 21) {
      intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
      intent.putExtra("app_package", context.getPackageName());
      intent.putExtra("app_uid", context.getApplicationInfo().uid);
    } else {
      // Below API 21 the app details screen for this package is opened instead.
      intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
      intent.addCategory("android.intent.category.DEFAULT");
      intent.setData(Uri.parse("package:" + context.getPackageName()));
    }
    context.startActivity(intent);
    dialog.dismissAllowingStateLoss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Dialog dialog = getDialog();
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        // The title must be removed before the dialog's content is set, and onCreateView runs
        // before that.
        window.requestFeature(Window.FEATURE_NO_TITLE);
      }
    }
    return inflater.inflate(R.layout.dlg_trun_on_push_notification, container);
  }

  @Override
  public void onResume() {
    super.onResume();
    TrackingManager.getInstance().trackPageView("/notification_reminder", "", null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Push reminder texts stored in the preferences
    AppPrefs prefs = NmgApplication.getInstance().getPreferences();
    PushReminder reminderData = prefs.getPushReminder();
    // Without stored reminder data, the layout's own texts stay.
    if (reminderData != null) {
      TextView tv_title = view.findViewById(R.id.tv_title);
      tv_title.setText(reminderData.getReminder_title());
      TextView tv_content = view.findViewById(R.id.tv_content);
      tv_content.setText(reminderData.getReminder_description());
    }
    Button btn_later = view.findViewById(R.id.btn_later);
    btn_later.setOnClickListener((it) -> onLaterClick(this, it));
    Button btn_open = view.findViewById(R.id.btn_open);
    btn_open.setOnClickListener((it) -> onOpenSettingsClick(this, it));
  }
}
