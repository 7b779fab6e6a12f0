/*
 * Clickable text span for the registration screen that opens the privacy page through
 * WebViewActivity when tapped.
 */
package app.ui.callbacks;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sundaykiss.mobileapp.R;
import com.tormevia.nmg.activity.RegisterActivity;
import com.tormevia.nmg.activity.WebViewActivity;

public final class PrivacyLinkSpan extends ClickableSpan {

  public final RegisterActivity registerActivity;

  public PrivacyLinkSpan(RegisterActivity activity) {
    registerActivity = activity;
  }

  @Override
  public void onClick(View view) {
    WebViewActivity.startWebView(registerActivity, "https://www.publisher.example/privacy/");
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    super.updateDrawState(ds);
    // The base call applies the link color and underline; the color is then replaced by the
    // primary color, and the underline stays.
    ds.setColor(ContextCompat.getColor(registerActivity, R.color.colorPrimary));
  }
}
