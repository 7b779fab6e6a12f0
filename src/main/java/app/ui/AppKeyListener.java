package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tormevia.nmg.NmgApplication;

public final class AppKeyListener implements DialogInterface.OnKeyListener {

  /**
   * Single shared instance; the private constructor keeps it the only one, and it holds no state.
   */
  public static final AppKeyListener INSTANCE = new AppKeyListener();

  private AppKeyListener() {}

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    NmgApplication.onForceUpdateKeyPressed(dialog, keyCode, event);
    // Always returns false, so the dialog still runs its own key handling afterwards.
    return false;
  }
}
