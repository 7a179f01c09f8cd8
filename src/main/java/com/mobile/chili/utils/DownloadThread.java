/*
 * Saves a remote file to disk through PYHHttpServerUtils.getDownloadFile. Splash pictures go under
 * IMAGES_SAVE_PATH on this class's own thread; the static download runs synchronously and is also
 * used by AsyncImageLoader. Callers only get true or false, because every error is caught and
 * printed.
 */
package com.mobile.chili.utils;

import android.content.Context;

import com.mobile.chili.http.Asset;
import com.mobile.chili.http.HttpResult;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Downloads a picture (the splash promotion) into IMAGES_SAVE_PATH. Creating the thread starts it.
 */
public class DownloadThread extends Thread {

	/** 开机广告图片的保存目录 */
	public static final String IMAGES_SAVE_PATH = AsyncImageLoader.STORE_CACHE_PATH + "images/";

	private Context mContext;
	private String mUrl;
	private String mFileName;

	public DownloadThread(Context context, String url, String fileName) {
		this.mContext = context;
		this.mUrl = url;
		this.mFileName = fileName;
		// The fields are set before start(), so run() already sees them; the thread begins before
		// the constructor returns.
		start();
	}

	@Override
	public void run() {
		downloadFile(mContext, mUrl, mFileName);
	}

	/**
	 * Downloads url into IMAGES_SAVE_PATH + fileName. Returns true when the file was written.
	 * Runs on the calling thread.
	 */
	public static boolean downloadFile(Context context, String url, String fileName) {
		return download(url, new File(IMAGES_SAVE_PATH + fileName));
	}

	/**
	 * Downloads url into target (through a temporary file, so a broken download leaves no
	 * partial picture), through the app's HTTP client.
	 */
	static boolean download(String url, File target) {
		if (url == null || target == null) {
			return false;
		}
		try {
			byte[] data = null;
			HttpResult<Asset> result = PYHHttpServerUtils.getDownloadFile(url, null);
			if (result != null && result.getValue() != null) {
				data = result.getValue().getData();
			}
			// An empty or missing body returns before touching the disk, so an earlier copy of the
			// picture stays in place.
			if (data == null || data.length == 0) {
				return false;
			}
			File parent = target.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			File temp = new File(target.getAbsolutePath() + ".tmp");
			FileOutputStream out = new FileOutputStream(temp);
			out.write(data);
			out.flush();
			out.close();
			// The old picture is deleted before the rename, so for a moment neither file exists.
			// If renameTo fails, false is returned and the .tmp file remains.
			if (target.exists()) {
				target.delete();
			}
			return temp.renameTo(target);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
