/*
 * Full-screen tutorial dialog with a transparent background and 80 percent dimming behind it. Its
 * explore button tracks the tap, calls the listener if one is set, then dismisses, and the close
 * icon tracks the tap and dismisses. A page view is tracked on each resume.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.sundaykiss.mobileapp.R;
import com.tormevia.nmg.utils.TrackingManager;

public final class TutorialDialogFragment extends DialogFragment {

  /**
   * Optional; when null, explore only dismisses.
   */
  public TutorialCallback listener;

  public static final void onExploreClick(TutorialDialogFragment dialog, View it) {
    TrackingManager.getInstance().trackEvent("click_tutorial_explore", null, "/kiss_directory_tutorial");
    TutorialCallback listener = dialog.listener;
    if (listener != null) {
      listener.onExplore();
    }
    // dismissAllowingStateLoss avoids an exception when the tap arrives after state is saved.
    dialog.dismissAllowingStateLoss();
  }

  public static final void onDismissClick(TutorialDialogFragment dialog, View it) {
    TrackingManager.getInstance().trackEvent("click_tutorial_dismiss", null, "/kiss_directory_tutorial");
    dialog.dismissAllowingStateLoss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Dialog dialog = getDialog();
    Window window;
    if (dialog != null) {
      window = dialog.getWindow();
      if (window != null) {
        // The title is removed before content is set, as requestFeature requires.
        window.requestFeature(Window.FEATURE_NO_TITLE);
      }
    }
    dialog = getDialog();
    if (dialog != null) {
      window = dialog.getWindow();
      if (window != null) {
        // A transparent window background lets the layout's own shape show over the dim.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      }
    }
    return inflater.inflate(R.layout.dlg_consume_guide, container);
  }

  @Override
  public void onResume() {
    super.onResume();
    TrackingManager.getInstance().trackPageView("/kiss_directory_tutorial", "", null);
  }

  @Override
  public void onStart() {
    super.onStart();
    // The window size is set here, after super.onStart shows the dialog, so it replaces the
    // default dialog width with the full screen.
    Dialog dialog = getDialog();
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // 0.8 dims what lies behind the dialog by 80 percent.
        window.setDimAmount(0.8f);
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Button button = view.findViewById(R.id.button);
    button.setOnClickListener((it) -> onExploreClick(this, it));
    ImageView close = view.findViewById(R.id.close);
    close.setOnClickListener((it) -> onDismissClick(this, it));
  }
}
