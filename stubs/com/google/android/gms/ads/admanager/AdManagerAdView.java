// Stand-in for the Google Mobile Ads SDK (not served here): a banner slot that is a plain, blank view; once loaded it takes its ad size.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public class AdManagerAdView extends FrameLayout {
    private AdSize[] adSizes = new AdSize[0];
    private String adUnitId;
    private boolean loaded;
    private boolean destroyed;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSizes(AdSize... sizes) {
        adSizes = sizes == null ? new AdSize[0] : sizes.clone();
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Fills the slot with a blank ad of the first size set. Ignored once destroyed. */
    public void loadAd(AdManagerAdRequest request) {
        if (destroyed) {
            return;
        }
        loaded = true;
        requestLayout();
    }

    public void pause() {
        // A blank ad has nothing to pause.
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!loaded || adSizes.length == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        AdSize size = adSizes[0];
        float density = getResources().getDisplayMetrics().density;
        int w = Math.round(size.getWidth() * density);
        int h = Math.round(size.getHeight() * density);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }
}
