/*
 * Opens the camera while this screen is in the foreground, shows its preview on the SurfaceView
 * and saves each shot as a JPEG, triggered either by the take_photo button or by an
 * ACTION_TAKE_PICTURE broadcast. onResume opens the camera, starts the preview and registers the
 * shutter receiver, and onPause undoes all three, so the camera is held only between those two
 * calls. startPreview is called both from onResume and from the surface callbacks because either
 * the camera or the surface may be ready first. isTakingPicture lets only one capture run at a
 * time.
 */
package com.mobile.chili.camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.mobile.chili.R;
import com.mobile.chili.nfc.NFCUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 相机（“更多”中的开启相机）：预览并拍照，照片存入 DCIM/Camera。
 */
public class MainActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
	private static final String TAG = "CameraMainActivity";

	private Camera mCamera;
	private SurfaceHolder mHolder;
	/**
	 * Set while a capture is in flight so that a second button press or broadcast is ignored; it
	 * is cleared in the picture callback, when takePicture throws, and in onPause.
	 */
	private boolean isTakingPicture = false;
	private ToastBoxer mToastBoxer = new ToastBoxer();

	/** 手环的快门：前台时收到 ACTION_TAKE_PICTURE 即拍照 */
	private BroadcastReceiver mShutterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			takePicture();
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_camera);
		SurfaceView preview = (SurfaceView) findViewById(R.id.preview);
		mHolder = preview.getHolder();
		mHolder.addCallback(this);
		// Requests a push-buffer surface for the camera preview; the call is deprecated, hence the
		// annotation on onCreate.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		findViewById(R.id.take_photo).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			mCamera = Camera.open();
		} catch (Exception e) {
			e.printStackTrace();
			mCamera = null;
		}
		if (mCamera == null) {
			showToast(getString(R.string.camera_open_fail));
			return;
		}
		startPreview();
		// Registered only after the camera opened, matching onPause, which unregisters only when
		// mCamera is non-null; unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		registerReceiver(mShutterReceiver, new IntentFilter(NFCUtils.ACTION_TAKE_PICTURE));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			unregisterReceiver(mShutterReceiver);
			mCamera.stopPreview();
			mCamera.release();
			// Nulling the field makes takePicture and startPreview return early until the next
			// onResume opens the camera again.
			mCamera = null;
		}
		isTakingPicture = false;
	}

	private void startPreview() {
		// Waits until both the camera and the surface exist, so whichever of onResume or
		// surfaceCreated comes second is the call that actually starts the preview.
		if (mCamera == null || mHolder.getSurface() == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.take_photo) {
			takePicture();
		}
	}

	private void takePicture() {
		if (mCamera == null || isTakingPicture) {
			return;
		}
		isTakingPicture = true;
		try {
			mCamera.takePicture(null, null, new Camera.PictureCallback() {

				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					savePicture(data);
					isTakingPicture = false;
					// 拍照后预览停止，重新开始
					startPreview();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			isTakingPicture = false;
		}
	}

	private void savePicture(byte[] data) {
		if (data == null) {
			return;
		}
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM), "Camera");
		// If the folder is missing and cannot be created, a failure toast is shown and nothing is
		// written.
		if (!dir.exists() && !dir.mkdirs()) {
			showToast(getString(R.string.camera_save_fail));
			return;
		}
		// The name is "IMG_" plus local time in yyyyMMdd_HHmmss form; Locale.US keeps the digits
		// ASCII whatever the device language is.
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
		File file = new File(dir, name);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(data);
			if (MyDebug.LOG) {
				Log.d(TAG, "saved " + file.getAbsolutePath());
			}
			showToast(getString(R.string.camera_save_success));
		} catch (Exception e) {
			e.printStackTrace();
			showToast(getString(R.string.camera_save_fail));
		} finally {
			// Closed in finally so the stream is released even when the write fails; a close error
			// is only logged.
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 只保留一个提示，新的提示替换旧的。
	 */
	private void showToast(String message) {
		if (mToastBoxer.toast != null) {
			mToastBoxer.toast.cancel();
		}
		mToastBoxer.toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		mToastBoxer.toast.show();
	}
}
