/*
 * Caches a list row's child views: the first lookup of an id runs findViewById, and later lookups
 * read a SparseArray kept in the row's tag, so adapters share one cache scheme without their own
 * holder classes.
 */
package com.mobile.chili.club.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 
 * 简介:通用的ViewHolder，子控件缓存在行View的tag中
 * 
 */
public class ViewHolder {

	/**
	 * Looks the child up once per row and keeps it in a SparseArray stored as the row's tag, so a
	 * recycled row finds its children without another findViewById.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = null;
		Object tag = view.getTag();
		// Any tag that is not a SparseArray is replaced, so rows passed here must not use their
		// tag for anything else.
		if (tag instanceof SparseArray) {
			viewHolder = (SparseArray<View>) tag;
		} else {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			// When the id is not found, null is stored, and the next call searches again because a
			// null entry counts as not cached.
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
