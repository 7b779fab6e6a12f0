/*
 * Tutorial callback that, on explore, switches the main activity's view pager to the page at index
 * 3.
 */
package app.ui.callbacks;

import com.tormevia.nmg.R;
import com.tormevia.nmg.activity.MainActivity;
import com.tormevia.nmg.widget.ViewPageEx;

import app.ui.dialogs.TutorialCallback;

public final class MainPageSwitcher implements TutorialCallback {

  public final MainActivity activity;

  public MainPageSwitcher(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onExplore() {
    ViewPageEx viewPage = activity.findViewById(R.id.mainViewPage);
    viewPage.setCurrentItem(3);
  }
}
