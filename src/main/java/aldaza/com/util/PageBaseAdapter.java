/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Each view is its own page key:
 * instantiateItem attaches the view at the position and returns it, isViewFromObject compares by
 * identity, and destroyItem detaches the view again.
 */
package aldaza.com.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 以现成的View列表作为ViewPager的页面
 */
public class PageBaseAdapter extends PagerAdapter {
	private final List<View> mViews;

	public PageBaseAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// A view can have only one parent, so destroyItem must remove it before the pager can add
		// it again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
