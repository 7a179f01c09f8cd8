/*
 * Decodes a drawable resource into an RGB_565 Bitmap and always closes its stream.
 */
package com.mobile.chili.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Bitmap helpers.
 */
public class ImageUtils {

	/**
	 * Decodes a drawable resource with RGB_565, the cheaper format, for bitmaps kept for the life
	 * of the app. null when the resource cannot be decoded.
	 */
	public static Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 halves memory compared with ARGB_8888 but drops alpha, so transparent images
		// lose their transparency.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(resId);
			return BitmapFactory.decodeStream(is, null, opt);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A failure to close is only printed, and a bitmap that was already decoded is still
			// returned.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
