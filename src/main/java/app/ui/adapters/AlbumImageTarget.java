/*
 * Glide target that receives a downloaded image as a File and shows it in a
 * SubsamplingScaleImageView by file URI, so the view decodes and tiles the image itself. When
 * Glide clears the request, the view goes back to the loading drawable.
 */
package app.ui.adapters;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.sundaykiss.mobileapp.R;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public final class AlbumImageTarget extends CustomViewTarget<SubsamplingScaleImageView, File> {

  public final SubsamplingScaleImageView imageView;

  public AlbumImageTarget(SubsamplingScaleImageView imageView) {
    super(imageView);
    this.imageView = imageView;
  }

  @Override
  public void onResourceReady(File resource, Transition<? super File> transition) {
    imageView.setImage(ImageSource.uri(Uri.fromFile(((File)resource))));
  }

  /**
   * A failed download keeps the loading placeholder.
   */
  @Override
  public void onLoadFailed(Drawable errorDrawable) {
  }

  @Override
  protected void onResourceCleared(Drawable drawable) {
    // Restores the same placeholder that a new album page starts with.
    imageView.setImage(ImageSource.resource(R.drawable.img_loading));
  }
}
