/*
 * Feeds a ViewPager with views the caller has already built. Each page is its own key:
 * instantiateItem adds the view to the container and returns it, and destroyItem removes it again.
 */
package tv.dorbetro.helper.phone.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over ready-made views, one page each (the guide pages).
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List pages = new ArrayList();

	public void setPages(List pages) {
		this.pages = pages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = (View) pages.get(position);
		// A view can have only one parent, so a page must be removed by destroyItem before it is
		// added again.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
