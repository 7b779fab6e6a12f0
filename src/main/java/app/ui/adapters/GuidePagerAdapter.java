/*
 * Supplies two fixed walkthrough pages for a ViewPager, each inflating the guide image layout and
 * showing the drawable picked by page position. Each page view is its own key, added in
 * instantiateItem and removed in destroyItem.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.sundaykiss.mobileapp.R;

import java.util.Objects;

public final class GuidePagerAdapter extends PagerAdapter {

  public Context context;

  public GuidePagerAdapter(Context context) {
    this.context = context;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    if (object instanceof View)
      container.removeView((View) object);
  }

  @Override
  public int getCount() {
    // The pager only asks for positions below this count, so only the first two cases are used.
    return 2;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // Inflated without a parent, so the layout root's own layout params are dropped before the
    // view is added to the container.
    View view = LayoutInflater.from(context).inflate(R.layout.guide_image_item, null);
    ImageView image = view.findViewById(R.id.image);
    Drawable resource = null;
    switch (position) {
      case 0:
        resource = context.getResources().getDrawable(R.drawable.bg_walkthroughs_one);
        break;
      case 1:
        resource = context.getResources().getDrawable(R.drawable.bg_walkthroughs_two);
        break;
      default:
        resource = context.getResources().getDrawable(-1);
        break;
    }
    image.setImageDrawable(resource);
    container.addView(view);
    return view;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return Objects.equals(view, object);
  }
}
