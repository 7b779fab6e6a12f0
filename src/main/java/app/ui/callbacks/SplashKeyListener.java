package app.ui.callbacks;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tormevia.nmg.activity.SplashActivity;

public final class SplashKeyListener implements DialogInterface.OnKeyListener {

  /**
   * One shared, stateless instance serves every dialog it is attached to.
   */
  public static final SplashKeyListener INSTANCE = new SplashKeyListener();

  private SplashKeyListener() {}

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    SplashActivity.onRecommendKeyIgnored(dialog, keyCode, event);
    // Returning false leaves the key unconsumed, so the dialog still gets to handle it.
    return false;
  }
}
