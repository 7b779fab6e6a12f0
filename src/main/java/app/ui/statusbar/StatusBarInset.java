/*
 * Detects whether an activity's status bar is translucent and, if so, adds a hidden strip of the
 * system status-bar height to the window's decor view; statusBarView stays null otherwise.
 */
package app.ui.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class StatusBarInset {
	public boolean translucentStatusBar;
	public View statusBarView;

	@TargetApi(value = 19)
	public StatusBarInset(Activity activity) {
		Window window = activity.getWindow();
		ViewGroup mContentView;
		TypedArray typedArray;
		int identifier;

		mContentView = (ViewGroup) window.getDecorView();

		typedArray = activity.obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus});
		try {
			// Reads the theme's windowTranslucentStatus, default false; recycle sits in finally so
			// the TypedArray is released even if reading throws.
			translucentStatusBar = typedArray.getBoolean(0, false);
		} finally {
			typedArray.recycle();
		}
		// The window flag can also switch translucency on, but never turns a themed true back to
		// false.
		if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
			translucentStatusBar = true;
		}
		if (translucentStatusBar) {
			statusBarView = new View(activity);
			identifier = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			// The width fills the parent; the height is 0 if the system dimension is not
			// found.
			statusBarView.setLayoutParams(
					new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, identifier > 0 ? activity.getResources().getDimensionPixelSize(identifier) : 0));
			((FrameLayout.LayoutParams) statusBarView.getLayoutParams()).gravity = Gravity.TOP;
			// Alpha byte 0x99 is 153 of 255, about 60% opaque black.
			statusBarView.setBackgroundColor(0x99000000);
			statusBarView.setVisibility(View.GONE);
			// Starts GONE, so adding it changes nothing visible until its visibility is changed.
			mContentView.addView(statusBarView);
		}
	}
}
