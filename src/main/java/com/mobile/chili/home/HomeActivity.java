/*
 * Shows today's totals from the sport and sleep tables plus the last band sync time, starts band
 * and BS01 scale syncs by broadcast, and runs location updates for other pages. One receiver,
 * registered in onCreate and unregistered in onDestroy, drives three paths: location start and
 * stop requests, and sync-end or refresh broadcasts that rerun refreshView. A sync click can chain
 * two broadcasts through mSyncBs01: the band sync first, then the scale sync once the band's
 * ACTION_SYNC_END arrives. GPS and network fixes go into separate public static coordinate pairs,
 * and two static helpers check and request notification access.
 */
package com.mobile.chili.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.bt.BtDevBondActivity;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @ClassName: HomeActivity
 * @Description: 首页（MainActivity 的首页标签）：今日运动与睡眠、同步手环；
 * 并为“附近的人”等页面提供定位（ACTION_REQUEST_LOCATION / ACTION_REMOVE_LOCATION）。
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
	/** 请求开始定位：附近的人、趣味排行、邀请跑步等页面在 onCreate 中发送 */
	public static final String ACTION_REQUEST_LOCATION = "com.mobile.chili.ACTION_REQUEST_LOCATION";
	/** 停止定位：上述页面在 onDestroy 中发送 */
	public static final String ACTION_REMOVE_LOCATION = "com.mobile.chili.ACTION_REMOVE_LOCATION";

	/** GPS 位置，0 表示还没有 */
	public static double lat = 0;
	public static double lng = 0;
	/** 网络位置，0 表示还没有 */
	public static double latNetwork = 0;
	public static double lngNetWork = 0;

	/** 通知使用权在系统设置中的键 */
	private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
	private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

	/** 首页数据刷新（上传、个人信息修改后发出） */
	private static final String ACTION_REFRESH_UI = "refresh_ui";

	private TextView mTextViewDate, mTextViewStep, mTextViewDistance, mTextViewCalorie,
			mTextViewSleepTotal, mTextViewSleepDeep, mTextViewSleepLight, mTextViewSyncTime,
			mTextViewSync;

	private LocationManager mLocationManager;
	/**
	 * Set when listeners are registered, so repeated ACTION_REQUEST_LOCATION broadcasts register
	 * them only once and a single ACTION_REMOVE_LOCATION removes them.
	 */
	private boolean isLocating = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		initViews();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_REQUEST_LOCATION);
		filter.addAction(ACTION_REMOVE_LOCATION);
		filter.addAction(SyncManager.ACTION_SYNC_END);
		filter.addAction(ACTION_REFRESH_UI);
		// The receiver lives from onCreate to onDestroy, so a sync end or a location request is
		// handled even while another tab is in front.
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// True only between onResume and onPause.
		MyApplication.isInHomeActivity = true;
		refreshView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.isInHomeActivity = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Listeners are removed before the receiver goes away, so the LocationManager keeps no
		// reference to this activity.
		stopLocation();
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		mTextViewDate = (TextView) findViewById(R.id.tvTime);
		mTextViewStep = (TextView) findViewById(R.id.tvStep);
		mTextViewDistance = (TextView) findViewById(R.id.tvDistance);
		mTextViewCalorie = (TextView) findViewById(R.id.tvTotalCalorie);
		mTextViewSleepTotal = (TextView) findViewById(R.id.tvSleepTotal);
		mTextViewSleepDeep = (TextView) findViewById(R.id.tvSleepDeep);
		mTextViewSleepLight = (TextView) findViewById(R.id.tvSleepLight);
		mTextViewSyncTime = (TextView) findViewById(R.id.tv_sync_time);
		mTextViewSync = (TextView) findViewById(R.id.tvSync);
		mTextViewSync.setOnClickListener(this);
	}

	/**
	 * 今日数据：sport / sleep 表中 date 为今天（yyyy-MM-dd）的各行之和。
	 */
	private void refreshView() {
		// The date string uses the device's default time zone and must match the format stored in
		// the date columns, or the queries match no rows.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		mTextViewDate.setText(today);
		long steps = 0;
		double distance = 0, calories = 0;
		long sleepTotal = 0, sleepDeep = 0, sleepLight = 0;
		ContentResolver resolver = getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(DataStore.SportTable.CONTENT_URI, new String[] {
					DataStore.SportTable.SPT_STEPS, DataStore.SportTable.SPT_DISTANCE,
					DataStore.SportTable.SPT_CALORIES }, DataStore.SportTable.SPT_DATE + "=?",
					new String[] { today }, null);
			// Several rows can share today's date and are added up, e.g. rows of 3000 and 2500
			// steps show 5500.
			while (cursor != null && cursor.moveToNext()) {
				steps += cursor.getLong(0);
				distance += cursor.getDouble(1);
				calories += cursor.getDouble(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The cursor variable is reused; the first cursor is already closed by the finally above.
		try {
			cursor = resolver.query(DataStore.SleepTable.CONTENT_URI, new String[] {
					DataStore.SleepTable.SLP_TOTAL, DataStore.SleepTable.SLP_DEEP,
					DataStore.SleepTable.SLP_LIGHT }, DataStore.SleepTable.SLP_DATE + "=?",
					new String[] { today }, null);
			while (cursor != null && cursor.moveToNext()) {
				sleepTotal += cursor.getLong(0);
				sleepDeep += cursor.getLong(1);
				sleepLight += cursor.getLong(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		mTextViewStep.setText(String.format(getString(R.string.sport_step_format), steps + ""));
		// 距离单位为米，distance_inner_format 也以米显示（附近的人、邀请跑步同样传入米）
		mTextViewDistance.setText(String.format(getString(R.string.distance_inner_format),
				String.format(Locale.US, "%.0f", distance)));
		mTextViewCalorie.setText(String.format(getString(R.string.home_calorie_format),
				String.format(Locale.US, "%.1f", calories)));
		// 睡眠时长单位为分钟
		mTextViewSleepTotal.setText(formatSleep(sleepTotal));
		mTextViewSleepDeep.setText(formatSleep(sleepDeep));
		mTextViewSleepLight.setText(formatSleep(sleepLight));

		try {
			// The device with no type argument is the band; the sync time is shown only when a
			// device id is stored and a sync time above zero is recorded, otherwise the text is
			// cleared.
			Device device = new Device(this);
			device.getDevice();
			if (device.mDid != null && device.lastSyncTime > 0) {
				mTextViewSyncTime.setText(Utils.getDateFormat8(device.lastSyncTime));
			} else {
				mTextViewSyncTime.setText("");
			}
			device.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits minutes into hours and remainder, e.g. 425 minutes gives 7 and 5.
	 */
	private String formatSleep(long minutes) {
		return String.format(getString(R.string.sleep_time_h_m_format), (minutes / 60) + "",
				(minutes % 60) + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSync:
			// Fast repeated taps are dropped so one tap sends only one sync broadcast.
			if (ClickUtils.isFastDoubleClick()) {
				break;
			}
			// While a sync runs, a tap only shows the current progress.
			if (MyApplication.syncing) {
				Utils.showToast(this, getString(R.string.toast_message_syncing, MyApplication.mProgress));
				break;
			}
			// 绑定了 BS01 秤时也同步秤（dev_type 1），在手环同步结束之后
			mSyncBs01 = isBs01Bound();
			// If a BS01 scale is bound and the first entry of Device.isPaired is false, only the
			// scale sync is sent; otherwise the band sync goes first and the receiver starts the
			// scale sync afterwards.
			if (mSyncBs01 && !Device.isPaired(this).get(0)) {
				syncBs01();
				break;
			}
			// 同步手环全部数据（command 0），结束后 ACTION_SYNC_END 刷新本页
			Intent syncIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
			Bundle mBundle = new Bundle();
			mBundle.putInt("command", 0);
			syncIntent.putExtras(mBundle);
			sendBroadcast(syncIntent);
			break;
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_REQUEST_LOCATION.equals(action)) {
				startLocation();
			} else if (ACTION_REMOVE_LOCATION.equals(action)) {
				stopLocation();
			} else if (SyncManager.ACTION_SYNC_END.equals(action) || ACTION_REFRESH_UI.equals(action)) {
				refreshView();
				// dev_type defaults to 0, so an end broadcast without that extra also counts as
				// the band's end; syncBs01 clears the flag first, so the scale's own end broadcast
				// starts nothing more.
				if (mSyncBs01 && SyncManager.ACTION_SYNC_END.equals(action)
						&& intent.getIntExtra("dev_type", 0) == 0) {
					syncBs01();
				}
			}
		}
	};

	/** 本次同步还要同步 BS01 秤 */
	private boolean mSyncBs01 = false;

	private boolean isBs01Bound() {
		// Slot 1 holds the scale; the check short-circuits, so type and address are read only when
		// getDevice succeeds, and an empty MAC address counts as unbound.
		Device scale = new Device(this, 1);
		boolean bound = scale.getDevice() && scale.getmDeviceType() == BtDevBondActivity.DEVICE_TYPE_BS01
				&& !TextUtils.isEmpty(scale.getBTMacAddress());
		scale.close();
		return bound;
	}

	private void syncBs01() {
		mSyncBs01 = false;
		Intent syncIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
		Bundle mBundle = new Bundle();
		mBundle.putInt("command", 0);
		mBundle.putInt("dev_type", 1);
		syncIntent.putExtras(mBundle);
		sendBroadcast(syncIntent);
	}

	/**
	 * GPS 与网络两路定位，分别写入 lat/lng 与 latNetwork/lngNetWork。
	 */
	private void startLocation() {
		// A second request while updates are running does nothing.
		if (isLocating) {
			return;
		}
		try {
			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (mLocationManager == null) {
				return;
			}
			// Set only once a LocationManager exists; each provider is then tried on its own, so a
			// missing GPS or network provider does not stop the other.
			isLocating = true;
			requestUpdates(LocationManager.GPS_PROVIDER, mGpsListener);
			requestUpdates(LocationManager.NETWORK_PROVIDER, mNetworkListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestUpdates(String provider, LocationListener listener) {
		try {
			Location last = mLocationManager.getLastKnownLocation(provider);
			if (last != null) {
				// The last known fix is pushed at once, so the coordinates are filled before the
				// first new update arrives.
				listener.onLocationChanged(last);
			}
			// Updates arrive at most every 10000 ms and only after a move of at least 10 m; the
			// call happens on the main thread, so callbacks run there.
			mLocationManager.requestLocationUpdates(provider, 10000, 10, listener);
		} catch (SecurityException e) {
			LogUtils.logDebug("****no location permission for " + provider);
		} catch (Exception e) {
			// 没有此定位源
			e.printStackTrace();
		}
	}

	private void stopLocation() {
		if (!isLocating || mLocationManager == null) {
			return;
		}
		// The coordinates keep their last values after stopping; nothing resets them to 0.
		isLocating = false;
		try {
			mLocationManager.removeUpdates(mGpsListener);
			mLocationManager.removeUpdates(mNetworkListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private LocationListener mGpsListener = new SimpleLocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				lat = location.getLatitude();
				lng = location.getLongitude();
			}
		}
	};

	private LocationListener mNetworkListener = new SimpleLocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				latNetwork = location.getLatitude();
				lngNetWork = location.getLongitude();
			}
		}
	};

	/**
	 * Gives empty status callbacks so the two listeners only override onLocationChanged.
	 */
	private static abstract class SimpleLocationListener implements LocationListener {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}

	/**
	 * 本应用是否已获得通知使用权（消息推送通知需要）。
	 */
	public static boolean isEnabledNotification(Context context) {
		String pkgName = context.getPackageName();
		// The setting is a colon-separated list of component names such as
		// "pkg.one/pkg.one.Svc:pkg.two/.Listener"; only the part before '/' is compared with this
		// package.
		String flat = Settings.Secure.getString(context.getContentResolver(),
				ENABLED_NOTIFICATION_LISTENERS);
		// A missing or empty setting means no listener is enabled, so the method returns false.
		if (!TextUtils.isEmpty(flat)) {
			String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				String name = names[i];
				int index = name.indexOf('/');
				String pkg = index >= 0 ? name.substring(0, index) : name;
				if (pkgName.equals(pkg)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 提示用户到系统设置中为本应用打开通知使用权。
	 */
	public static void showConfirmNotificationDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setMessage(context.getString(R.string.notification_access_message))
				.setNegativeButton(context.getString(R.string.cancel), null)
				.setPositiveButton(context.getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Starting the settings screen is wrapped so a device without that
								// screen leaves the dialog closed instead of crashing.
								try {
									Intent intent = new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS);
									context.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).show();
	}
}
