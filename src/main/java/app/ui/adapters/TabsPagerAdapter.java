package app.ui.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import e.m.a.c.a.a;

import g.f.i_2;
import g.m.a.g_2;
import g.m.a.n_2;

import java.lang.ref.WeakReference;

public class TabsPagerAdapter extends n_2
{
	public final FragmentPagerItems tabs;
	/**
	 * Weak references, so an entry here does not keep its fragment from being collected.
	 */
	public final i_2<WeakReference<Fragment>> fragmentCache;

	public TabsPagerAdapter(g_2 fm, FragmentPagerItems pages) {
		super(fm);
		this.tabs = pages;
		// Built after tabs is assigned, since its size argument reads tabs.
		fragmentCache = new i_2<>(tabs.size());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		fragmentCache.i(position);
		super.destroyItem(container, position, view);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE for every object: after a data change no page keeps its old position.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		final a item = (a) tabs.get(position);
		return item.a;
	}

	@Override
	public float getPageWidth(int position) {
		// Every page takes the full pager width.
		return 1.0f;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Fragment fragment = (Fragment) super.instantiateItem(container, position);
	   	fragmentCache.h(position, new WeakReference<>(fragment));
		return fragment;
	}
}
