package app.ui.adapters;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.sundaykiss.mobileapp.R;

import e.e.a.o.g.d;
import e.e.a.o.h.b;

import java.io.File;

public final class AlbumImageTarget extends d {

  public final SubsamplingScaleImageView imageView;

  public AlbumImageTarget(SubsamplingScaleImageView imageView) {
    super(imageView);
    this.imageView = imageView;
  }

  /**
   * resource is cast to File; any other type throws ClassCastException.
   */
  @Override
  public void b(Object resource, b transition) {
    imageView.setImage(ImageSource.uri(Uri.fromFile(((File)resource))));
  }

  /**
   * Puts the loading placeholder back.
   */
  @Override
  public void e(Drawable drawable) {
    imageView.setImage(ImageSource.resource(R.drawable.img_loading));
  }
}
