package app.ui.callbacks;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tormevia.nmg.activity.SplashActivity;

public final class SplashBackKeyListener implements DialogInterface.OnKeyListener {

  public final SplashActivity activity;

  public SplashBackKeyListener(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    // Unlike SplashKeyListener, this keeps the activity because the static handler takes it.
    // Returns false, so the key is not consumed.
    SplashActivity.onForceUpdateKey(activity, dialog, keyCode, event);
    return false;
  }
}
