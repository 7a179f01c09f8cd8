/*
 * Builds Universal Image Loader display options that share one set of settings (memory and disk
 * cache, EXIF orientation, RGB_565), with an optional placeholder, and uses them to show user
 * avatars. Each getter builds a new options object on every call, including every displayAvatar
 * call.
 */
package com.mobile.chili.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mobile.chili.HttpConfig;
import com.mobile.chili.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Display options for the image loader: memory and disk cached, with a placeholder picture
 * while loading and when loading fails.
 */
public class ImageLoadOptions {

	/**
	 * Avatars, with the default avatar as placeholder.
	 */
	public static DisplayImageOptions getOptionsAvatar() {
		return getOptions(R.drawable.default_avatar);
	}

	/**
	 * Shows a user's avatar: a relative path is served under BASE_URL + "api/download"; without
	 * one ("", "null") the unknown-person picture shows.
	 */
	public static void displayAvatar(String avatar, ImageView imageView) {
		if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
			if (!Utils.isAbsoluteUrlPath(avatar)) {
				// Example: the avatar "/u/1.png" becomes BASE_URL + "api/download/u/1.png".
				// Nothing is inserted between the parts, so the path must bring its own leading
				// slash.
				avatar = HttpConfig.BASE_URL + "api/download" + avatar;
			}
			ImageLoader.getInstance().displayImage(avatar, imageView, getOptionsAvatar());
		} else {
			// An absent avatar shows community_unkown_image rather than the loader's
			// default_avatar placeholder, and no load starts.
			imageView.setImageResource(R.drawable.community_unkown_image);
		}
	}

	/**
	 * With resId as the placeholder.
	 */
	public static DisplayImageOptions getOptions(int resId) {
		// RGB_565 stores 2 bytes per pixel instead of 4 and drops transparency. considerExifParams
		// turns photos to match their EXIF orientation. The same resId is used while loading, for
		// an empty URI and on failure.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Without a placeholder.
	 */
	public static DisplayImageOptions getNoneOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * A listener that only logs a failed load.
	 */
	public static ImageLoadingListener getImageLoadigListener() {
		return new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				LogUtils.logDebug("image load failed: " + imageUri);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		};
	}
}
