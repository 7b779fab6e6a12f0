/*
 * Pages through an album in which each list entry becomes one page: a null or empty entry becomes
 * a 300x250 Ad Manager banner targeted by the album category, and any other entry becomes a
 * zoomable image view. Image pages show the loading drawable at once, then Glide downloads the URL
 * to a file and AlbumImageTarget swaps it in. Each page view is its own key, and destroyed image
 * views are recycled.
 */
package app.ui.adapters;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import android.graphics.drawable.Drawable;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.sundaykiss.mobileapp.R;
import com.tormevia.nmg.utils.AdManager;

import java.util.List;
import java.util.Objects;

public final class AlbumPagerAdapter extends PagerAdapter {

  public final List<String> urls;
  public final String category;

  public AlbumPagerAdapter(List<String> urls, String category) {
    super();
    this.urls = urls;
    this.category = category;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // Recycling the image view releases its decoded bitmaps and tiles before the page is removed;
    // ad views are only removed.
    if (object instanceof View) {
      if (object instanceof SubsamplingScaleImageView) {
        ((SubsamplingScaleImageView) object).recycle();
      }
      container.removeView((View) object);
    }
  }

  @Override
  public int getCount() {
    // Ad slots count as pages, so the count is the whole list size, empty entries included.
    return urls.size();
  }

  @Override
  @SuppressLint("CheckResult")
  public Object instantiateItem(ViewGroup container, int position) {
    String url = urls.get(position);
    // An empty url marks an ad slot
    if (url == null || url.length() == 0) {
      AdManagerAdView adView = new AdManagerAdView(container.getContext());
      adView.setAdSizes(new AdSize(300, 250));
      adView.setAdUnitId(container.getContext().getString(R.string.ad_unit_id_album_banner));
      AdManagerAdRequest.Builder builder = AdManager.createAdRequestBuilder();
      // Category targeting is added only when the category is non-null and non-empty.
      if (!(category == null || category.length() == 0)) {
        builder.addCustomTargeting("category", category);
      }
      AdManagerAdRequest adRequest = builder.build();
      adView.loadAd(adRequest);
      container.addView(adView);
      return adView;
    } else {
      SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(container.getContext());
      imageView.setImage(ImageSource.resource(R.drawable.img_loading));
      // The memory cache is skipped, and the image reaches the view only as a file.
      RequestBuilder<Drawable> requestBuilder = Glide.with(container.getContext()).load(urls.get(position)).skipMemoryCache(true);
      AlbumImageTarget target = new AlbumImageTarget(imageView);
      // The file is downloaded (to Glide's disk cache) and handed to the target as a File.
      requestBuilder.downloadOnly(target);
      container.addView(imageView);
      return imageView;
    }
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // instantiateItem returns the added view itself, so a page matches its key by equality.
    return Objects.equals(view, object);
  }
}
