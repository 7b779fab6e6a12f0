/*
 * Callback that a tutorial dialog calls when the user taps explore.
 */
package app.ui.dialogs;

public interface TutorialCallback {

  void onExplore();
}
