/*
 * Pages through a fixed list of ready-made views. Each page's key object is the view itself, added
 * to the container when the page is created and removed when it is destroyed.
 */
package com.dorrerix.ldtx.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 以给定的View列表为页面的PagerAdapter
 */
public class CustomerPagerAdapter extends PagerAdapter {

	private ArrayList<View> mViews;

	public CustomerPagerAdapter(ArrayList<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view. It stays in the list and is added again when the page comes
		// back.
		container.removeView((View) object);
	}
}
