package com.mobile.chili.club.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 简介:广告轮播图适配器，无限循环
 * 
 */
public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * Two rows of the same images: neighbouring pages that show the same picture (e.g. with two
	 * images) alternate rows, so one ImageView is never in the pager twice. With one image, pages
	 * two apart share a view: it moves to the page made last.
	 */
	private ImageView[][] mImageViews;
	private String[] mImageRes;
	/** The page each view was last added for; a view that moved on is not removed for its old page. */
	private final Map<View, Integer> mPositions = new HashMap<View, Integer>();

	public ViewPagerAdapter(ImageView[][] imageViews, String[] imageRes) {
		this.mImageViews = imageViews;
		this.mImageRes = imageRes;
	}

	/**
	 * Practically endless, so the banner can keep moving forward; page p shows image p % count.
	 */
	@Override
	public int getCount() {
		if (mImageRes == null || mImageRes.length == 0) {
			return 0;
		}
		return Integer.MAX_VALUE;
	}

	private ImageView getImageView(int position) {
		int length = mImageRes.length;
		return mImageViews[(position / length) % 2][position % length];
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = getImageView(position);
		if (imageView.getParent() != null) {
			((ViewGroup) imageView.getParent()).removeView(imageView);
		}
		container.addView(imageView);
		mPositions.put(imageView, position);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (Integer.valueOf(position).equals(mPositions.get(object))) {
			container.removeView((View) object);
		}
	}
}
