/*
 * Supplies a Gallery with one ImageView per picture path, loaded through Universal Image Loader
 * with the options and listener from ImageLoadOptions. A recycled view is reused only when it is
 * an ImageView; otherwise a new, fit-centred view filling the page is built.
 */
package com.mobile.chili.community.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mobile.chili.HttpConfig;
import com.mobile.chili.R;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The pictures of one dynamic, one full-size page each, for the picture viewer. Relative picture
 * paths are served from BASE_URL.
 */
@SuppressWarnings("deprecation")
public class DynamicDetailGalleryAdapter extends BaseAdapter {

	private Context context;
	private String[] info;

	public DynamicDetailGalleryAdapter(Context context, String[] info) {
		this.context = context;
		this.info = info;
	}

	@Override
	public int getCount() {
		return info == null ? 0 : info.length;
	}

	@Override
	public Object getItem(int position) {
		return info[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// instanceof also rejects a null convertView, so the first call for a page always builds a
		// new view.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The parent is a Gallery, so the view gets Gallery.LayoutParams rather than the
			// params of another layout.
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// A null entry becomes an empty path, and spaces around a path are trimmed before the
		// absolute-URL test.
		String path = info[position] == null ? "" : info[position].trim();
		if (!Utils.isAbsoluteUrlPath(path)) {
			path = HttpConfig.BASE_URL + path;
		}
		ImageLoader.getInstance().displayImage(path, imageView, ImageLoadOptions.getOptions(R.drawable.translate),
				ImageLoadOptions.getImageLoadigListener());
		return imageView;
	}
}
