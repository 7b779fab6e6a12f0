/*
 * Fragment pager over a list of tab items that creates each page fragment from its item and uses
 * the item's title as the tab label. Each fragment the pager attaches is remembered by position
 * through a weak reference until that position is destroyed.
 */
package app.ui.adapters;

import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.lang.ref.WeakReference;

public class TabsPagerAdapter extends FragmentPagerAdapter
{
	public final FragmentPagerItems tabs;
	public final SparseArrayCompat<WeakReference<Fragment>> fragmentCache;

	public TabsPagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
		super(fm);
		this.tabs = pages;
		fragmentCache = new SparseArrayCompat<>(tabs.size());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		fragmentCache.remove(position);
		super.destroyItem(container, position, view);
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes every page count as changed on notifyDataSetChanged, so
		// all pages are destroyed and instantiated again.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		final FragmentPagerItem item = tabs.get(position);
		return item.getTitle();
	}

	@Override
	public float getPageWidth(int position) {
		return 1.0f;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Fragment fragment = (Fragment) super.instantiateItem(container, position);
	   	fragmentCache.put(position, new WeakReference<>(fragment));
		return fragment;
	}

	@Override
	public Fragment getItem(int position) {
		// Called only when the fragment manager holds no fragment for this page yet.
		return tabs.get(position).instantiate(tabs.getContext(), position);
	}
}
