/*
 * Finds, pairs and registers a Bluetooth LE device through the bound SyncServicebs02. A ten-second
 * LE scan keeps the matching device with the strongest signal. The activity then connects to it,
 * asks the server which user slots from 1 to 6 are taken, fetches the server time and hands that
 * time and a free slot to the service. Service results arrive as broadcasts to mBroadcastReceiver,
 * and the network and scan threads report back as messages to mHandler, so every screen change
 * runs on the main thread. After the device clock is set, the activity polls for stored data every
 * seven seconds up to a 70-second limit, then posts the binding to the server. The type extra
 * switches to a public mode for types 3 and 4, and the global MyApplication.runningCommand and
 * syncing flags mark the session so the receiver can ignore results that belong to other commands.
 */
package com.mobile.chili.ble.bs02;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MainActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.database.model.UserInformation;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.BindDevicePost;
import com.mobile.chili.http.model.GetBondedUserPost;
import com.mobile.chili.http.model.GetBondedUserReturn;
import com.mobile.chili.http.model.GetServerTimeReturn;
import com.mobile.chili.model.BondedUserInfo;
import com.mobile.chili.model.User;
import com.mobile.chili.more.MyChengActivity;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.user.InputUserInfoActivity;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Needs API level 18 because it uses BluetoothManager and the BluetoothAdapter LE scan callback.
 * The screen is one state machine, and its views are swapped by the private *View methods below.
 */
@TargetApi(18)
public class DevicePairActivitybs02 extends BaseActivity implements
		View.OnClickListener {

	public static final String TAG = DevicePairActivitybs02.class
			.getSimpleName();
	/**
	 * Values for the KEY_CALL_FROM extra. Only CALL_FROM_GUIDE is compared in the code:
	 * resetDevice then writes phone time instead of server time, and jumpToNext finishes instead
	 * of opening InputUserInfoActivity.
	 */
	public static final int CALL_FROM_GUIDE = 1;
	public static final int CALL_FROM_MAIN = 2;
	public static final String KEY_CALL_FROM = "call_from";

	/**
	 * Stored under KEY_RESULT by setResultBack. The activity result code itself is always
	 * RESULT_OK, so a caller must read this extra to tell giving up from completion.
	 */
	public static final int RESULT_GIVE_UP = 1;
	public static final int RESULT_COMPLETE = 2;
	public static final String KEY_RESULT = "result";

	/**
	 * Request code for the system prompt that enables Bluetooth, started in onCreate and handled
	 * in onActivityResult.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	private static final int REQUEST_HELP = 2;

	/**
	 * Length of one LE scan in milliseconds. scanLeDevice posts MESSAGE_SCAN_END this long after
	 * starting, so a device must advertise within 10 seconds to be chosen.
	 */
	private static final long SCAN_PERIOD = 10000;

	/**
	 * Message codes for mHandler. Their values only need to differ from one another, including the
	 * codes 32 to 38 declared further down.
	 */
	private static final int MESSAGE_SCAN_START = 1;
	private static final int MESSAGE_SCAN_END = 2;
	private static final int MESSAGE_REFRESH_LIST = 3;
	private static final int MESSAGE_BOND_DEVICE_SUCCESS = 4;
	private static final int MESSAGE_BOND_DEVICE_FAIL = 5;
	private static final int SHOW_PROGRESS_DIALOG = 6;
	private static final int DISMISS_PROGRESS_DIALOG = 7;
	private static final int SHOW_TOAST_MESSAGE = 8;
	// 在点击同步手环后，向服务器请求服务器时间，然后将此时间发给手环
	private static final int MESSAGE_GET_SERVER_TIME_SUCCESS = 9;
	private static final int MESSAGE_GET_SERVER_TIME_FAIL = 10;
	private static final int MESSAGE_SHOW_SCAN_PROGRESS = 12;
	private static final int MESSAGE_HIDE_SCAN_PROGRESS = 13;
	private static final int MESSAGE_NO_DEVICE_FOUND = 14;

	private TextView cancelTextView, helpTextView;
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private boolean mScanning;
	/**
	 * The bound GATT service. It is null until onServiceConnected and becomes null again after
	 * onServiceDisconnected.
	 */
	private SyncServicebs02 mService;
	/**
	 * Only the length of this string is used. It is cut off the front of the device name to form
	 * the serial sent to the server; for example, a 10-character name yields its last 5
	 * characters.
	 */
	private String mDeviceNamePrefix;
	private int mCallFrom;

	/**
	 * The strongest matching device of the current scan. It is cleared at MESSAGE_SCAN_START and
	 * set only by mLeScanCallback.
	 */
	private BluetoothDevice mDevice;

	private int currentIndex = 0;
	private ProgressBar mProgressBar;
	private Dialog mProgressDialog;

	private Resources resources;

	/**
	 * The time written to the device clock. getServerTime fills it from the server reply, or
	 * resetDevice fills it with phone time, before MESSAGE_GET_SERVER_TIME_SUCCESS is sent, so the
	 * handler reads the new value.
	 */
	private long rtcTimeFromServer = 0;

	private ImageView productView;
	private TextView tvPairTitle;
	private TextView tvPairSubTitle;
	private LinearLayout rlUserTip;
	private LinearLayout llUserList;
	private TextView btnComplete;
	private TextView btnRetry;
	private TextView btnCompleteWithoutData;

	/**
	 * Mode taken from the "type" extra, 0 when the extra is absent. Types 3 and 4 take the
	 * public-mode path, with no slot lookup, no data polling and a return to MainActivity. Any
	 * other value takes the binding path.
	 */
	private int type;

	private int scanRetryCount = 0;

	/**
	 * Number of extra read attempts already scheduled after empty replies. It is reset at
	 * MESSAGE_SCAN_START and compared with READ_DATA_COUNT in the receiver.
	 */
	private int readDataCount = 0;

	/**
	 * Highest RSSI seen in the current scan. It is reset to Integer.MIN_VALUE when a scan starts
	 * so that the first matching advert always wins. Values are negative dBm, so -60 beats -75.
	 */
	private int closestRssi = Integer.MIN_VALUE;

	/**
	 * True only after bindDeviceSuccessView has run. It decides whether Continue and Back start a
	 * full sync or cancel.
	 */
	private boolean bindDeviceSuccess = false;

	private final int REQUEST_ENABLE_BT_MAIN = 1;

	private static final int MESSAGE_READ_DATA = 37;

	private static final int MESSAGE_WAIT_DATA_TIME_OUT = 35;

	private static final int MESSAGE_FINISH = 38;

	private static final int MESSAGE_FULL_USER = 32;

	/**
	 * Keeps showPairFailDialog and showBlueToothErrorDialog to one open dialog at a time. Their
	 * buttons and the retry button clear it.
	 */
	private boolean isShow = false;

	/**
	 * True from ACTION_SET_RTC_SUCCESS until a rescan or bindDeviceSuccessView. While it is true,
	 * a GATT disconnect shows the broken-bind view instead of the find-fail view, and a new
	 * connection does not restart the slot lookup.
	 */
	private boolean isReadyReadData = false;
	// 等待数据最长时间
	private static final int WAIT_DATA_TIME = 70000;

	// 读取数据最多读7次数据
	private static final int READ_DATA_COUNT = 7;

	// 读数据间隔时间
	private static final int READ_DATA_TIME = 7000;

	// 如果有空位的话，手环手动绑定  MESSAGE_CAN_NEXT_USER
	private static final int MESSAGE_CAN_NEXT_USER = 33;

	// 可以用的userIndex，范围1-6
	private ArrayList<Integer> emptyIndex = new ArrayList<Integer>();

	/**
	 * Users already bound to this device, as returned by the server. getBondedUsers replaces it on
	 * a worker thread, and MESSAGE_SCAN_START clears it. It stays null until the first successful
	 * lookup.
	 */
	List<BondedUserInfo> mBondedUserList = null;

	// 尝试连接手环的userIndex序号
	private int tryBindIndex = 1;

	private static final int MESSAGE_GET_BOND_USER_FAIL = 34;

	/**
	 * Receives the service binder. If initialize fails the activity finishes, since none of the
	 * pairing steps can run without the service.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			Log.e(TAG, "onServiceConnected");
			mService = ((SyncServicebs02.LocalBinder) service).getService();
			if (!mService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.e(TAG, "onServiceDisconnected");
			mService = null;
		}
	};

	/**
	 * Order matters here. The views are looked up first because handler messages update them. The
	 * service is bound and the receiver registered before MESSAGE_SCAN_START, so results of the
	 * connection attempt reach this activity. When Bluetooth is off, the same three steps run
	 * later from onActivityResult once the user agrees.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_pair_bs02);
		resources = getResources();
		mCallFrom = getIntent().getIntExtra(KEY_CALL_FROM, 0);
		Log.e(TAG, "mCallFrom==" + mCallFrom);
		type = getIntent().getIntExtra("type", 0);
		Log.e(TAG, "type==" + type);
		// The scan filter in mLeScanCallback checks a longer prefix, so the serial derived from
		// this length still begins with the remaining characters of that filter.
		mDeviceNamePrefix = "Chili";
		initView();
		// Without LE support there is nothing to scan, so the screen reports this with a toast and
		// closes.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
					.show();
			finish();
		}
		bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// The answer to the enable prompt comes back with REQUEST_ENABLE_BT in
			// onActivityResult.
			if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				// 未开启蓝牙，开启蓝牙
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			} else {
				Intent gattServiceIntent = new Intent(DevicePairActivitybs02.this,
						SyncServicebs02.class);
				bindService(gattServiceIntent, mServiceConnection,
						BIND_AUTO_CREATE);
				doRegisterReceivers();

				mHandler.sendEmptyMessage(MESSAGE_SCAN_START);
			}
		}
	}

	/**
	 * Looks up the views that every state method below changes and wires the cancel, help,
	 * continue, retry and continue-without-data buttons to onClick. The first page image and texts
	 * match findingDeviceView.
	 */
	private void initView() {
		cancelTextView = (TextView) findViewById(R.id.device_pair_cancel_btn);

		helpTextView = (TextView) findViewById(R.id.device_pair_help_btn);

		productView = (ImageView) findViewById(R.id.guide_product_image);
		mProgressBar = (ProgressBar) findViewById(R.id.guide_device_scan_progress);

		cancelTextView.setOnClickListener(this);
		helpTextView.setOnClickListener(this);
		// 第一页
		Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(
				R.drawable.device_pair_page_1_1)).getBitmap();
		productView.setImageBitmap(bitmap);
		tvPairTitle = (TextView) findViewById(R.id.device_pair_title);
		tvPairTitle.setText(getString(R.string.device_pair_title_bs02_1));
		tvPairSubTitle = (TextView) findViewById(R.id.device_pair_subtitle);
		tvPairSubTitle.setText(getString(R.string.device_pair_bs02_summary_1));
		rlUserTip = (LinearLayout) findViewById(R.id.user_tip);
		llUserList = (LinearLayout) findViewById(R.id.userList);
		btnComplete = (TextView) findViewById(R.id.btn_continue);
		btnComplete.setOnClickListener(this);
		btnCompleteWithoutData = (TextView) findViewById(R.id.continue_without_data);
		btnCompleteWithoutData.setOnClickListener(this);
		btnCompleteWithoutData.setVisibility(View.GONE);
		btnRetry = (TextView) findViewById(R.id.btn_retry);
		btnRetry.setOnClickListener(this);

	}

	/**
	 * findingDeviceView:寻找设备界面 <br/>
	 */
	private void findingDeviceView() {
		Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(
				R.drawable.device_pair_page_1_1)).getBitmap();
		productView.setImageBitmap(bitmap);
		tvPairTitle.setText(getString(R.string.device_pair_title_bs02_1));
		tvPairSubTitle.setText(getString(R.string.device_pair_bs02_summary_1));
		// "Searching" state: spinner on, and all action buttons and the user tip hidden, so the
		// only way out is cancel or the scan result.
		mProgressBar.setVisibility(View.VISIBLE);
		rlUserTip.setVisibility(View.GONE);
		btnComplete.setVisibility(View.GONE);
		btnRetry.setVisibility(View.GONE);
		btnCompleteWithoutData.setVisibility(View.GONE);
	}

	/** 
	 * findDeviceSuccessView:找到设备 <br/>
	 */
	private void findDeviceSuccessView() {
		LogUtils.logDebug("type=" + type + " findDeviceSuccessView invoked");
		Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(
				R.drawable.device_pair_bs02_found)).getBitmap();
		productView.setImageBitmap(bitmap);
		// Public-mode types show the local user's nickname in the subtitle. Each X in the template
		// string is replaced by the nickname read from the database.
		if (type == 3 || type == 4) {
			UserInformation info = new UserInformation(this);
			info.getInfo();
			String title = getString(R.string.sync_waiting_msg_set_current_user1).replace("X", info.item.mNickname);
			info.close();
			tvPairTitle.setText(R.string.device_pair_title_bs02_2);
			tvPairSubTitle.setText(title);
		} else {
			tvPairTitle.setText(getString(R.string.device_pair_title_bs02_2));
			tvPairSubTitle.setText(getString(R.string.device_pair_bs02_summary_2));
		}
		mProgressBar.setVisibility(View.VISIBLE);
		cancelTextView.setVisibility(View.VISIBLE);
		btnComplete.setVisibility(View.GONE);
		btnCompleteWithoutData.setVisibility(View.GONE);
		btnRetry.setVisibility(View.GONE);
	}

	/**
	 * findDeviceFailView:未找到设备 <br/>
	 */
	private void findDeviceFailView() {
		Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(
				R.drawable.device_pair_page_1_2)).getBitmap();
		productView.setImageBitmap(bitmap);
		tvPairTitle.setText(getString(R.string.device_pair_title_bs02_1));
		tvPairSubTitle.setText(getString(R.string.device_pair_bs02_summary_1));
		mProgressBar.setVisibility(View.GONE);
		rlUserTip.setVisibility(View.GONE);
		btnComplete.setVisibility(View.GONE);
		btnCompleteWithoutData.setVisibility(View.GONE);
		btnRetry.setVisibility(View.GONE);
		// Drops any half-open link so that the next scan starts without a connection.
		mService.disconnectByOther();
	}

	/**
	 * bindDeviceSuccessView:绑定成功View <br/>
	 */
	private void bindDeviceSuccessView() {
		Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(
				R.drawable.device_pair_bs02_bind_success)).getBitmap();
		productView.setImageBitmap(bitmap);
		tvPairTitle.setText(getString(R.string.device_bind_success_title_bs02));
		tvPairSubTitle.setVisibility(View.VISIBLE);
		String tip = getString(R.string.bind_success_summary);
		// Shows the slot that was claimed; with tryBindIndex 3, every X in the template becomes
		// "3".
		tvPairSubTitle.setText(tip.replace("X", tryBindIndex + ""));
		btnComplete.setVisibility(View.VISIBLE);
		cancelTextView.setVisibility(View.GONE);
		btnCompleteWithoutData.setVisibility(View.GONE);
		btnRetry.setVisibility(View.GONE);
		// Setting bindDeviceSuccess and clearing isReadyReadData makes Back and Continue start a
		// full sync instead of cancelling. It also makes a later disconnect show the find-fail
		// view, through MESSAGE_HIDE_SCAN_PROGRESS, instead of the broken-bind view.
		bindDeviceSuccess = true;
		isReadyReadData = false;
		btnComplete.setText(getString(R.string.bind_success_btn));
		mService.disconnectByOther();
		mProgressBar.setVisibility(View.GONE);
		dismissProgressDialog();
	}

	/**
	 * Rebuilds the slot strip from mBondedUserList, with the current user first when showSelf is
	 * set. Each entry is a vertical column 300 px high with a 100x100 avatar, the slot label and
	 * the nickname. mBondedUserList must not be null here.
	 */
	private void showUserListView(boolean showSelf) {
		Log.e(TAG, "showUserListView: " + mBondedUserList.size());
		llUserList.removeAllViews();
		if (showSelf)
			addSelfView();
		if (mBondedUserList.size() > 0) {
			for (int i = 0; i < mBondedUserList.size(); i++) {
				LinearLayout infos = new LinearLayout(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, 300);
				// 上、左、下、右
				params.setMargins(5, 0, 10, 0);
				infos.setOrientation(LinearLayout.VERTICAL);
				infos.setLayoutParams(params);
				BondedUserInfo mInfo = mBondedUserList.get(i);
				ImageView ivAvtar = new ImageView(this);
				ivAvtar.setScaleType(ImageView.ScaleType.FIT_XY);
				String avatar = mInfo.getAvatar();
				// A null, empty or literal "null" avatar gets the placeholder image. Anything else
				// is loaded through ImageLoader.
				if (avatar == null || "".equals(avatar)
						|| "null".equals(avatar)) {
					ivAvtar.setImageResource(R.drawable.community_unkown_image);
				} else {
					// A relative avatar path is turned into a server URL by prefixing BASE_URL and
					// "api/download".
					if (!Utils.isAbsoluteUrlPath(avatar))
						avatar = HttpConfig.BASE_URL + "api/download" + avatar;
					ImageLoader.getInstance().displayImage(
							avatar,
							ivAvtar,
							ImageLoadOptions.getOptionsAvatar(),
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String url,
										View view, FailReason failReason) {
									// After a failed load, the disk-cache file for that URL is
									// deleted so the next display fetches it again instead of
									// reusing a broken entry.
									try {
										if (url == null || url.equals(""))
											return;
										File cacheFile = ImageLoader
												.getInstance().getDiskCache()
												.get(url);
										if (cacheFile != null) {
											cacheFile.delete();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							});
				}
				// 上、左、下、右
				LinearLayout.LayoutParams avtarParams = new LinearLayout.LayoutParams(
						100, 100);
				avtarParams.setMargins(0, 0, 0, 3);
				ivAvtar.setLayoutParams(avtarParams);
				LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
						100, LinearLayout.LayoutParams.WRAP_CONTENT);
				// 上、左、下、右
				tvParams.setMargins(0, 2, 0, 3);
				tvParams.gravity = Gravity.CENTER;

				TextView tvIndex = new TextView(this);
				tvIndex.setTextColor(Color.BLACK);
				String mUserIndex = getString(R.string.userIndex);
				tvIndex.setText(mUserIndex + mInfo.getUserIndex());
				tvIndex.setLines(1);
				tvIndex.setGravity(Gravity.CENTER);
				tvIndex.setLayoutParams(tvParams);

				TextView tvNickname = new TextView(this);
				tvNickname.setTextColor(Color.BLACK);
				tvNickname.setText(mInfo.getNickname());
				tvNickname.setLayoutParams(tvParams);
				tvNickname.setGravity(Gravity.CENTER);

				infos.addView(ivAvtar);
				infos.addView(tvIndex);
				infos.addView(tvNickname);
				llUserList.addView(infos);
			}

		}
	}

	/**
	 * Builds the same column as one entry of showUserListView, but for the current user from the
	 * database. It is labelled with tryBindIndex, the slot this phone is about to claim, and the
	 * nickname text is shown in blue.
	 */
	@SuppressWarnings("deprecation")
	private void addSelfView() {
		UserInformation info = new UserInformation(this);
		info.getInfo();
		LinearLayout infos = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 300);
		// 上、左、下、右
		params.setMargins(5, 0, 10, 0);
		infos.setOrientation(LinearLayout.VERTICAL);
		infos.setLayoutParams(params);

		ImageView ivAvtar = new ImageView(this);
		String avatar = info.item.mAvatar;
		if (avatar == null || "".equals(avatar) || "null".equals(avatar)) {
			ivAvtar.setImageResource(R.drawable.community_unkown_image);
		} else {
			if (!Utils.isAbsoluteUrlPath(avatar))
				avatar = HttpConfig.BASE_URL + "api/download" + avatar;
			ImageLoader.getInstance().displayImage(avatar, ivAvtar,
					ImageLoadOptions.getOptionsAvatar(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String url, View view,
								FailReason failReason) {
							try {
								if (url == null || url.equals(""))
									return;
								File cacheFile = ImageLoader.getInstance()
										.getDiskCache().get(url);
								if (cacheFile != null) {
									cacheFile.delete();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}
		// 上、左、下、右
		LinearLayout.LayoutParams avtarParams = new LinearLayout.LayoutParams(
				100, 100);
		avtarParams.setMargins(0, 0, 0, 3);
		ivAvtar.setLayoutParams(avtarParams);

		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(100,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 上、左、下、右
		tvParams.setMargins(0, 2, 0, 3);
		tvParams.gravity = Gravity.CENTER;

		TextView tvIndex = new TextView(this);
		tvIndex.setTextColor(Color.BLACK);
		String mUserIndex = getString(R.string.userIndex);
		tvIndex.setText(mUserIndex + tryBindIndex);
		tvIndex.setLines(1);
		tvIndex.setGravity(Gravity.CENTER);
		tvIndex.setLayoutParams(tvParams);

		TextView tvNickname = new TextView(this);
		tvNickname.setTextColor(getResources().getColor(R.color.blue));
		tvNickname.setText("我");
		tvNickname.setLines(1);
		tvNickname.setGravity(Gravity.CENTER);
		tvNickname.setLayoutParams(tvParams);

		infos.addView(ivAvtar);
		infos.addView(tvIndex);
		infos.addView(tvNickname);
		llUserList.addView(infos);
	}

	/**
	 * bindDeviceNoDataFailView:绑定到服务器后没有找到数据 <br/>
	 */
	private void bindDeviceNoDataFailView() {
		Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(
				R.drawable.device_pair_bs02_not_found)).getBitmap();
		productView.setImageBitmap(bitmap);
		mProgressBar.setVisibility(View.GONE);
		tvPairTitle.setText(getString(R.string.device_bind_fail_title_bs02));
		tvPairSubTitle.setText(getString(R.string.device_no_data_to_bind));
		rlUserTip.setVisibility(View.GONE);
		cancelTextView.setVisibility(View.GONE);
		showPairFailDialog(R.string.device_no_user_data_dialog);
		mService.disconnectByOther();
		DatabaseUtils.ClearDeviceInfoCheng(this);
		dismissProgressDialog();
	}

	/**
	 * bindDeviceBLEBrokenFailView:绑定过程中BLE中断（理论绑定成功后，disconnect重连不应该发生） <br/>
	 */
	private void bindDeviceBLEBrokenFailView() {
		Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(
				R.drawable.device_pair_bs02_not_found)).getBitmap();
		productView.setImageBitmap(bitmap);
		tvPairTitle.setText(getString(R.string.device_bind_fail_title_bs02));
		tvPairSubTitle.setText(getString(R.string.dialog_message_device_disable));
		rlUserTip.setVisibility(View.GONE);
		cancelTextView.setVisibility(View.GONE);
		mService.disconnectByOther();
		DatabaseUtils.ClearDeviceInfoCheng(this);
		mProgressBar.setVisibility(View.GONE);
		dismissProgressDialog();
		// Pending read and timeout messages are removed only once polling has begun, so a late
		// MESSAGE_READ_DATA does not call the service after the link is gone and a late timeout
		// does not replace this view.
		if (isReadyReadData) {
			mHandler.removeMessages(MESSAGE_READ_DATA);
			mHandler.removeMessages(MESSAGE_WAIT_DATA_TIME_OUT);
		}
		mService.disconnectByOther();
	}

	/**
	 * networkFailView:请求服务器超时获取失败 <br/>
	 */
	private void networkFailView() {
		// Shared by a failed server-time request, a failed bonded-user lookup and a failed server
		// bind, all of which arrive as handler messages.
		DatabaseUtils.ClearDeviceInfoCheng(this);
		Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(
				R.drawable.device_pair_bs02_not_found)).getBitmap();
		productView.setImageBitmap(bitmap);
		mProgressBar.setVisibility(View.GONE);
		tvPairTitle.setText(getString(R.string.device_bind_fail_title_bs02));
		tvPairSubTitle.setText(getString(R.string.no_network_to_bind));
		rlUserTip.setVisibility(View.GONE);
		showPairFailDialog(R.string.no_network_to_bind_dailog);
		dismissProgressDialog();
		mService.disconnectByOther();
	}

	/**
	 * fullUserTipView:手环上用户已满view <br/>
	 */
	private void fullUserTipView() {
		Bitmap bitmap = new BitmapDrawable(getResources().openRawResource(
				R.drawable.device_pair_bs02_not_found)).getBitmap();
		productView.setImageBitmap(bitmap);
		mProgressBar.setVisibility(View.GONE);
		tvPairTitle.setText(getString(R.string.device_bind_fail_title_bs02));
		tvPairSubTitle.setText(getString(R.string.full_user_summary));
		// Continue is relabelled. Because bindDeviceSuccess is false here, pressing it only opens
		// MainActivity, with no sync broadcast.
		btnComplete.setText(getString(R.string.postive));
		btnComplete.setVisibility(View.VISIBLE);
		btnCompleteWithoutData.setVisibility(View.GONE);
		btnRetry.setVisibility(View.GONE);
		mService.disconnectByOther();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the global command flags so that broadcasts for the next screen are not filtered
		// out. The try block keeps teardown going when unbind or unregister throws, for example
		// when the user refused Bluetooth and nothing was bound or registered.
		try {
			MyApplication.runningCommand = -1;
			MyApplication.syncing = false;
			// Removes a pending scan end so scaningEnd cannot run against a destroyed activity.
			mHandler.removeMessages(MESSAGE_SCAN_END);
			scanLeDevice(false);
			if (mService != null)
				unbindService(mServiceConnection);
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Subscribes the receiver to the service's connection, pairing, clock, data and public-mode
	 * results, and to the system adapter state change.
	 */
	@SuppressWarnings("deprecation")
	private void doRegisterReceivers() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncServicebs02.ACTION_GATT_CONNECTED);
		mFilter.addAction(SyncServicebs02.ACTION_GATT_DISCONNECTED);
		mFilter.addAction(SyncServicebs02.ACTION_GATT_CONNECT_TIMEOUT);
		mFilter.addAction(SyncServicebs02.ACTION_PAIR_SUCCESS);
		mFilter.addAction(SyncServicebs02.ACTION_PAIR_TIMEOUT);
		mFilter.addAction(SyncServicebs02.ACTION_SET_RTC_SUCCESS);
		mFilter.addAction(SyncServicebs02.ACTION_SET_RTC_FAIL);
		mFilter.addAction(SyncServicebs02.ACTION_SYNC_FAIL);
		mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		mFilter.addAction(SyncServicebs02.ACTION_BLUETOOTH_DISABLE);
		mFilter.addAction(SyncServicebs02.ACTION_BONDED_BY_OTHERS);
		mFilter.addAction(SyncServicebs02.ACTION_READ_FULL_DATA);
		mFilter.addAction(SyncServicebs02.ACTION_READ_EMPTY_DATA);
		mFilter.addAction(SyncServicebs02.ACTION_BS02_PUBLIC_MODE_READ_DATA);
		mFilter.addAction(SyncServicebs02.ACTION_BS02_FINISH_PUBLIC_MODE_SUCCESS);
		mFilter.addAction(SyncServicebs02.ACTION_BS02_FINISH_PUBLIC_MODE_FAIL);
		registerReceiver(mBroadcastReceiver, mFilter);
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.device_pair_cancel_btn:
			Log.e(TAG, "click cancle button");
			// In public mode, cancel returns to MainActivity on tab 1 and clears the other
			// activities. On the binding path it stops polling, clears the stored device info,
			// drops the link and posts MESSAGE_FINISH 200 ms later, which opens MyChengActivity.
			if (type == 3 || type == 4) {
				mService.disconnectByOther();
				intent = new Intent(this, MainActivity.class);
				intent.putExtra(MainActivity.INTENT_KEY_TAB, 1);
				startActivity(intent);
				finish();
				MyApplication.removeAllActivity();
			} else {
				mHandler.removeMessages(MESSAGE_WAIT_DATA_TIME_OUT);
				mHandler.removeMessages(MESSAGE_READ_DATA);
				DatabaseUtils.ClearDeviceInfoCheng(this);
				mService.disconnectByOther();
				Message msg = Message.obtain();
				msg.what = MESSAGE_FINISH;
				mHandler.sendMessageDelayed(msg, 200);
			}
			break;
		case R.id.btn_retry:
			// Empties the service's command queue and clears isShow before rescanning, so the
			// failure dialogs can appear again for the new attempt.
			mService.clearCommandQueue();
			isShow = false;
			mHandler.sendEmptyMessage(MESSAGE_SCAN_START);
			findingDeviceView();
			break;
		case R.id.continue_without_data:
			intent = new Intent(this, MainActivity.class);
			intent.putExtra(MainActivity.INTENT_KEY_TAB, 1);
			startActivity(intent);
			finish();
			MyApplication.removeAllActivity();
			break;
		case R.id.btn_continue:
			// A type of 2 or lower is the binding path, including type 0 when the extra is absent.
			// The Bundle values are passed as they are to the ACTION_SYNC_ALL receiver.
			if (bindDeviceSuccess && type <= 2) {
				// 绑定成功手环，开始同步手环数据
				Intent syncIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
				Bundle mBundle = new Bundle();
				mBundle.putInt("command", 1000);
				mBundle.putInt("dev_type", 2);
				syncIntent.putExtras(mBundle);
				sendBroadcast(syncIntent);
			}
			intent = new Intent(this, MainActivity.class);
			intent.putExtra(MainActivity.INTENT_KEY_TAB, 1);
			intent.putExtra(MainActivity.SYNC_BS02_KEY, true);
			startActivity(intent);
			finish();
			MyApplication.removeAllActivity();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_HELP) {
			if (resultCode == RESULT_OK) {
				// Clears currentIndex when the help screen asked for a rescan.
				boolean rescan = data.getExtras().getBoolean("rescan");
				if (rescan) {
					currentIndex = 0;
				}
			}
		}
		// 用户选择开启蓝牙
		if (requestCode == REQUEST_ENABLE_BT) {
			// If the user allowed Bluetooth, this runs the same bind, register and scan steps as
			// onCreate. On refusal, public-mode callers go back to MainActivity and other callers
			// simply close.
			if (resultCode == RESULT_OK) {
				Intent gattServiceIntent = new Intent(DevicePairActivitybs02.this,
						SyncServicebs02.class);
				bindService(gattServiceIntent, mServiceConnection,
						BIND_AUTO_CREATE);
				doRegisterReceivers();
				mHandler.sendEmptyMessage(MESSAGE_SCAN_START);
			} else {
				if (type == 3 || type == 4) {
					Intent intent3 = new Intent(this, MainActivity.class);
					intent3.putExtra(MainActivity.INTENT_KEY_TAB, 1);
					startActivity(intent3);
					finish();
					MyApplication.removeAllActivity();
				} else
					finish();
			}
		}
	}

	/**
	 * Runs when the scan window closes. If a device was found, the service is put into pair mode
	 * before connecting, and any further pending scan end is removed. Otherwise the fail view and
	 * a retry dialog are shown.
	 */
	private void scaningEnd() {
		scanRetryCount = 0;
		if (mDevice != null) {
			// 找到设备后直接连接该设备
			mService.startPair();
			Log.e(TAG, "---try to connect device: " + mDevice.getName());
			mHandler.removeMessages(MESSAGE_SCAN_END);
			mService.connect(mDevice.getAddress());
		} else {
			mHandler.sendEmptyMessage(MESSAGE_NO_DEVICE_FOUND);
			showDeviceNotFoundDialog();
		}
	}

	// 重新连接手环
	private void reConnectDevice() {
		// Connects again to the scanned device, falling back to the address stored in the
		// database. It shows the broken-bind view if no stored device exists or anything throws.
		try {
			if (mDevice.getAddress() != null)
				mService.connect(mDevice.getAddress());
			else {
				// 地址为空时使用数据库中保存的设备
				Device device = new Device(this, 1);
				if (device.getDevice()){
					mService.connect(device.getBTMacAddress());
				}else{
					bindDeviceBLEBrokenFailView();
				}
				device.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			bindDeviceBLEBrokenFailView();
		}
	}

	/**
	 * Runs on the main thread. Broadcasts are handled only while runningCommand is 1035 or 1010,
	 * the values scanLeDevice sets for public and bind mode, or -1 when idle, so results for other
	 * commands in the service are ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG, "current command==" + MyApplication.runningCommand
					+ " Action== " + intent.getAction());
			if (MyApplication.runningCommand == 1035
					|| MyApplication.runningCommand == 1010
					|| MyApplication.runningCommand == -1) {
				// A new connection starts the next request. Type 3 always fetches server time for
				// public mode, and type 4 does so only before polling starts. Other types look up
				// free slots first, and only while polling has not started, so a reconnect during
				// polling triggers nothing.
				if (intent.getAction()
						.equals(SyncServicebs02.ACTION_GATT_CONNECTED)) {
					// 连接上设备，请求手环绑定
					if (type == 3 || (type == 4 && !isReadyReadData)) {
						getServerTime();
					} else if (!isReadyReadData)
						getBondedUsers();
				} else if (intent.getAction().equals(
						SyncServicebs02.ACTION_GATT_DISCONNECTED)) {
					// The handler picks the find-fail or broken-bind view from isReadyReadData.
					mHandler.sendEmptyMessage(MESSAGE_HIDE_SCAN_PROGRESS);
				} else if (intent.getAction().equals(
						SyncServicebs02.ACTION_GATT_CONNECT_TIMEOUT)) {
					// 连接超时
					mHandler.sendEmptyMessage(MESSAGE_HIDE_SCAN_PROGRESS);
					dismissProgressDialog();
					Utils.showToast(
							getApplicationContext(),
							getString(R.string.sync_message_connect_timeout));
				} else if (intent
						.getAction()
						.equals(SyncServicebs02.ACTION_PAIR_SUCCESS)) {
					// 手动硬件触发配对成功，无需处理
				} else if (intent.getAction().equals(
						SyncServicebs02.ACTION_PAIR_TIMEOUT)) {
					// 手动硬件触发配对超时
					Log.e(TAG, "ACTION_PAIR_TIMEOUT");
				} else if (intent.getAction().equals(
						SyncServicebs02.ACTION_SET_RTC_SUCCESS)) {
					// 成功配对，并将服务器时间发给手环
					LogUtils.logDebug("SyncServicebs02.ACTION_SET_RTC_SUCCESS received");
					// The clock write succeeded, so the device accepted the pairing. From here on
					// a disconnect counts as a broken bind.
					findDeviceSuccessView();
					isReadyReadData = true;
					bindDeviceSuccess = false;
					// Worked timing for the binding path: the first read runs at 7 s. Each empty
					// reply schedules another read 7 s later, up to READ_DATA_COUNT more times, so
					// there are at most 8 reads. The 70-second timeout posted here ends polling on
					// its own if replies stall.
					if (type != 3 && type != 4) {
						// 手环绑定了服务器之后，需要获取存在里面的数据
						Message msg = Message.obtain();
						msg.what = MESSAGE_READ_DATA;
						mHandler.sendMessageDelayed(msg, READ_DATA_TIME);
						msg = Message.obtain();
						msg.what = MESSAGE_WAIT_DATA_TIME_OUT;
						mHandler.sendMessageDelayed(msg, WAIT_DATA_TIME);
					}
				}

				else if (intent.getAction().equals(
						SyncServicebs02.ACTION_SET_RTC_FAIL)) {
					// The progress dialog is closed and a toast is shown, but the view state is
					// left unchanged.
					Log.e(TAG, "set RTC fail");
					dismissProgressDialog();
					Utils.showToast(DevicePairActivitybs02.this,
							getString(R.string.toast_message_set_rtc_fail));
				} else if (intent.getAction().equals(
						SyncServicebs02.ACTION_SYNC_FAIL)) {
					// Public-mode types ignore sync failures here; only the binding path shows the
					// retry dialog.
					if (type != 3 && type != 4) {
						Log.e(TAG, "ACTION_SYNC_FAIL");
						showPairFailDialog(R.string.pair_fail_message);
						dismissProgressDialog();
						mHandler.sendEmptyMessage(MESSAGE_HIDE_SCAN_PROGRESS);
					}
				} else if (intent
						.getAction()
						.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
					// A missing extra counts as STATE_OFF.
					int status = intent.getIntExtra(
							BluetoothAdapter.EXTRA_STATE,
							BluetoothAdapter.STATE_OFF);
					if (status == BluetoothAdapter.STATE_OFF) {
						// 蓝牙关闭
						mScanning = false;
						// Bluetooth went off, so scanning stops and the scheduled scan end is
						// removed, which keeps scaningEnd from trying to connect.
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						mHandler.removeMessages(MESSAGE_SCAN_END);
					}
				} else if (intent.getAction().equals(
						SyncServicebs02.ACTION_BLUETOOTH_DISABLE)) {
					// 蓝牙打开过程中被关闭
					mScanning = false;
					// Unlike a plain state change, this also shows the error dialog, whose only
					// button closes the screen.
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					mHandler.sendEmptyMessage(MESSAGE_HIDE_SCAN_PROGRESS);
					showBlueToothErrorDialog();
				} else if (intent.getAction().equals(
						SyncServicebs02.ACTION_BONDED_BY_OTHERS)) {
					// 设备已经被绑定
					mService.disconnectByOther();
					// Another account already holds the device. The link is dropped first, and the
					// dialog only resets the global flags.
					showDeviceBondedDialog();
				}else if (intent.getAction().equals(
						SyncServicebs02.ACTION_READ_FULL_DATA)) {
					// 读取到了数据
					mHandler.removeMessages(MESSAGE_WAIT_DATA_TIME_OUT);
					mHandler.removeMessages(MESSAGE_READ_DATA);
					// Data is present, so the binding is posted to the server. Both timers were
					// removed just above, so a late timeout cannot show the no-data view
					// afterwards.
					bindToServer();
				} else if (intent.getAction().equals(
						SyncServicebs02.ACTION_READ_EMPTY_DATA)) {
					// 没有找到数据
					if (readDataCount < READ_DATA_COUNT) {
						// 再继续读数据
						readDataCount++;
						// Retries until readDataCount reaches READ_DATA_COUNT. With the limit of
						// 7, the eighth empty reply lands in the else branch below.
						Message msg = Message.obtain();
						msg.what = MESSAGE_READ_DATA;
						mHandler.sendMessageDelayed(msg, READ_DATA_TIME);
					} else {
						mHandler.removeMessages(MESSAGE_WAIT_DATA_TIME_OUT);
						mHandler.removeMessages(MESSAGE_READ_DATA);
						// 已经找了7次数据都没找到，认为此时无数据可以重新绑定
						bindDeviceNoDataFailView();
					}
				}  else if (intent.getAction().equals(
						SyncServicebs02.ACTION_BS02_SET_CURRENT_USER_SUCCESS)) {
					// 无需处理
				} else if (intent.getAction().equals(
						SyncServicebs02.ACTION_BS02_PUBLIC_MODE_READ_DATA)) {
					/*
					 * 公共模式读取数据成功
					 */
					tvPairTitle.setText(R.string.sync_message_syncing6);
					// Public mode read the data, and only the texts change. Ending public mode is
					// reported by the two actions below.
					tvPairSubTitle.setText(R.string.success_to_enter_healthinfo);
					
				} else if (intent.getAction().equals(
						SyncServicebs02.ACTION_BS02_FINISH_PUBLIC_MODE_SUCCESS)) {
					/*
					 * 公共模式结束成功
					 */
					Intent intent2 = new Intent(DevicePairActivitybs02.this, MainActivity.class);
					// Public mode ended: opens MainActivity on tab 1 with the health-info flag and
					// clears the other activities.
					intent2.putExtra(MainActivity.INTENT_KEY_TAB, 1);
					intent2.putExtra(MainActivity.GO_TO_HEALTH_INFO_KEY, true);
					startActivity(intent2);
					finish();
					MyApplication.removeAllActivity();
				} else if (intent.getAction().equals(
						SyncServicebs02.ACTION_BS02_FINISH_PUBLIC_MODE_FAIL)) {
					/*
					 * 公共模式结束失败
					 */
					btnComplete.setVisibility(View.GONE);
					// Ending public mode failed: offers retry or continuing without data, and
					// hides Continue.
					btnRetry.setVisibility(View.VISIBLE);
					btnCompleteWithoutData.setVisibility(View.VISIBLE);
					tvPairTitle.setText(getString(R.string.sync_message_sync_fail));
					tvPairSubTitle.setText(getString(R.string.bluetooth_unnoraml_to_receive_data));
					productView.setImageResource(R.drawable.device_pair_bs02_not_found);
					mProgressBar.setVisibility(View.GONE);
				}
			}

		}
	};
	/**
	 * Created on the main thread together with the activity, so every message, including those
	 * posted by the network and scan threads, is handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_SCAN_START:
				Log.e(TAG, "start scan");
				// Nothing starts while Bluetooth is off. Otherwise all per-attempt state is
				// cleared (read count, flags, chosen device and slot list), so a retry begins from
				// scratch.
				if (mBluetoothAdapter.isEnabled()) {
					// 读过数据取消读数据
					readDataCount = 0;
					isReadyReadData = false;
					bindDeviceSuccess = false;
					mDevice = null;
					if (mBondedUserList != null)
						mBondedUserList.clear();
					scanLeDevice(true);
				}
				break;
			case MESSAGE_SCAN_END:
				// Stops the scan before deciding, so mDevice no longer changes while scaningEnd
				// reads it.
				scanLeDevice(false);
				scaningEnd();
				break;
			case MESSAGE_HIDE_SCAN_PROGRESS:
				if (!isReadyReadData) {
					findDeviceFailView();
				} else {
					bindDeviceBLEBrokenFailView();
				}
				break;
			case MESSAGE_NO_DEVICE_FOUND:
				findDeviceFailView();
				break;
			case MESSAGE_SHOW_SCAN_PROGRESS:
				try {
					mProgressBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case MESSAGE_BOND_DEVICE_SUCCESS:
				bindDeviceSuccessView();
				break;
			case MESSAGE_BOND_DEVICE_FAIL:
				dismissProgressDialog();
				networkFailView();
				break;
			case SHOW_PROGRESS_DIALOG:
				// Any dialog already showing is dismissed and replaced, so only one progress
				// dialog exists at a time. The message text arrives in msg.obj.
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					String message = (String) msg.obj;
					mProgressDialog = Utils.getProgressDialog(
							DevicePairActivitybs02.this, message);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing())
							mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(DevicePairActivitybs02.this,
							msg.obj.toString());
				} catch (Exception e3) {
					e3.printStackTrace();
				}

				break;
			case MESSAGE_GET_SERVER_TIME_SUCCESS:
				// Type 3, or type 4 with a scanned device, starts public mode with the device name
				// and server time. Every other case sends the time and the chosen slot to
				// pairConfirm.
				if (type != 3 && (type != 4 || mDevice == null)) {
					comfirmPair();
				} else {
					mService.startPublicMode(
							mDevice.getName(), rtcTimeFromServer);
				}
				break;
			case MESSAGE_GET_SERVER_TIME_FAIL:
				networkFailView();
				break;
			case MESSAGE_READ_DATA:
				Log.e(TAG, "try to read data");
				// Public types pass a fixed 7 instead of the claimed slot. The binding path goes
				// through readData with tryBindIndex.
				if (type == 3 || type == 4) {
					mService.readDataCountWhenBind(7);
				} else {
					readData();
				}
				break;
			case MESSAGE_FINISH:
				// Sent with a 200 ms delay by cancel and Back during polling. It opens
				// MyChengActivity and closes this screen.
				Intent intent = new Intent(DevicePairActivitybs02.this,
						MyChengActivity.class);
				startActivity(intent);
				finish();
				break;
			case MESSAGE_WAIT_DATA_TIME_OUT:
				Log.e(TAG, "wait data time out");
				// Both timers are removed so that no read already queued can run after the no-data
				// view is shown.
				mHandler.removeMessages(MESSAGE_READ_DATA);
				mHandler.removeMessages(MESSAGE_WAIT_DATA_TIME_OUT);
				bindDeviceNoDataFailView();
				break;
			case MESSAGE_FULL_USER:
				try {
					fullUserTipView();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MESSAGE_GET_BOND_USER_FAIL:
				networkFailView();
				break;
			case MESSAGE_CAN_NEXT_USER:
				// Takes the lowest free slot, since getBondedUsers fills emptyIndex in ascending
				// order. Used slots 1 and 3 give emptyIndex [2, 4, 5, 6] and tryBindIndex 2. If
				// the list is empty, the previous value stays (1 by default).
				if (emptyIndex.size() > 0)
					tryBindIndex = emptyIndex.get(0);
				Log.e(TAG, "try to bind user index: " + tryBindIndex);
				 getServerTime();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called for each advertisement during a scan. It keeps the strongest device whose name starts
	 * with the target prefix, so of two matches at -70 and -55 dBm the second ends up in mDevice.
	 * Adverts without a name are skipped.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			Log.e(TAG,
					"device name==" + device.getName() + " rssi=" + rssi);
			if (device.getName() != null
					&& device.getName().startsWith("ChiliXQ")) {
				if (rssi > closestRssi) {
					Log.e(TAG, "find a target device: " + device.getName());
					mDevice = device;
					closestRssi = rssi;
				}
			}

		}
	};

	/**
	 * Starts or stops the LE scan on a new thread. Starting sets the global command and syncing
	 * flags, resets closestRssi, schedules MESSAGE_SCAN_END after SCAN_PERIOD, and stops any scan
	 * using the same callback before starting a new one.
	 */
	private void scanLeDevice(final boolean enable) {
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (enable) {
						if (type == 3 || type == 4) {
							// The receiver accepts broadcasts only while one of these two values,
							// or -1, is set.
							MyApplication.runningCommand = 1035;
						} else {
							MyApplication.runningCommand = 1010;
						}
						MyApplication.syncing = true;
						// Stops scanning after a pre-defined scan period.
						closestRssi = Integer.MIN_VALUE;
						mHandler.sendEmptyMessageDelayed(MESSAGE_SCAN_END,
								SCAN_PERIOD);
						scanRetryCount++;
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						mScanning = true;
						mBluetoothAdapter.startLeScan(mLeScanCallback);
						mHandler.sendEmptyMessage(MESSAGE_SHOW_SCAN_PROGRESS);
					} else {
						mScanning = false;
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
			// Only a failure to start the thread lands here. It shows the fail view through the
			// handler.
			mHandler.sendEmptyMessage(MESSAGE_HIDE_SCAN_PROGRESS);
		}

	}

	/**
	 * Picks the clock source: phone time for guide callers, otherwise server time when the network
	 * is up. Without a network it shows a toast and sends nothing to the device.
	 */
	private void resetDevice() {
		if (mCallFrom == CALL_FROM_GUIDE) {
			// 如果从引导页过来，使用手机当前时间回写手环的RTC
			Log.e(TAG, "use phone time");
			rtcTimeFromServer = Calendar.getInstance().getTimeInMillis();
			comfirmPair();
		} else {
			if (Utils.getNetWorkStatus(this)) {
				// 向服务器请求服务器时间，然后再将回应时间发给手环
				getServerTime();
			} else {
				dismissProgressDialog();
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = getString(R.string.toast_message_network_unable);
				mHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Stores the scanned device's name without the prefix as mDid, together with its address, and
	 * returns what setDevice reports. Any exception gives false.
	 */
	private boolean saveToDatabase() {
		boolean setSuccess = false;
		try {
			Device device = new Device(this);
			device.getDevice();
			if (mDeviceNamePrefix != null && !mDeviceNamePrefix.equals(""))
				device.mDid = mDevice.getName().substring(
						mDeviceNamePrefix.length());
			device.mBT_Address = mDevice.getAddress();
			setSuccess = device.setDevice();
			device.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return setSuccess;
	}

	/**
	 * @param serialNumber
	 *            : The serial Number
	 */
	private void bindToServer(final String serialNumber) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					BindDevicePost bindDevicePost = new BindDevicePost();
					bindDevicePost.setDeviceSerialNumber(serialNumber);
					Device device = new Device(DevicePairActivitybs02.this);
					device.getDevice();
					bindDevicePost.setOsVersion(device.mVersion);
					bindDevicePost.setBleVersion(device.mBleVersion);
					device.close();
					bindDevicePost.setDeviceType("0");
					if (TextUtils.isEmpty(MyApplication.UserId)) {
						User user = DatabaseUtils
								.getUser(DevicePairActivitybs02.this);
						MyApplication.UserId = user.getUid();
						MyApplication.Avatar = user.getAvatar();
						MyApplication.NickName = user.getNickname();
					}
					bindDevicePost.setUid(MyApplication.UserId);
					BaseReturn baseReturn = PYHHttpServerUtils
							.getBindDevice(bindDevicePost);
					if (baseReturn != null
							&& "true".equals(baseReturn.getStatus())) {
						mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_SUCCESS);
						Log.e(TAG, "upload device address success");
					} else {
						Log.e(TAG, "upload device address fail");
						mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "upload device address fail");
					mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
				}

			}
		}).start();
	}

	private void comfirmPair() {
		// Sends the clock value and the claimed slot to the service. Success comes back as
		// ACTION_SET_RTC_SUCCESS.
		mService.pairConfirm(rtcTimeFromServer, tryBindIndex);
	}

	private void readData() {
		Log.e(TAG, "try to read data: " + readDataCount + " /" + READ_DATA_COUNT);
		// Asks the service for the stored data of the claimed slot. The answer returns as
		// ACTION_READ_FULL_DATA or ACTION_READ_EMPTY_DATA.
		mService.readDataCountWhenBind(tryBindIndex);
	}

	/**
	 * Fetches server time on a worker thread. A null reply, a status other than "true", or a time
	 * that Long.parseLong rejects all end as MESSAGE_GET_SERVER_TIME_FAIL.
	 */
	private void getServerTime() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					GetServerTimeReturn baseReturn = PYHHttpServerUtils
							.getServerTime();
					if (baseReturn != null
							&& "true".equals(baseReturn.getStatus())) {
						rtcTimeFromServer = Long.parseLong(baseReturn.getTime());
						Message msg = new Message();
						msg.what = MESSAGE_GET_SERVER_TIME_SUCCESS;
						mHandler.sendMessage(msg);
						Log.e(TAG, "get server time success");
					} else {
						Message msg = new Message();
						msg.what = MESSAGE_GET_SERVER_TIME_FAIL;
						mHandler.sendMessage(msg);
						Log.e(TAG, "get server time fail");
					}

				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = MESSAGE_GET_SERVER_TIME_FAIL;
					mHandler.sendMessage(msg);
					Log.e(TAG, "get server time fail");
				}
			}
		}).start();
	}

	/**
	 * Reports completion to the caller and clears the global flags. Guide callers finish and set
	 * NeedSetUidToDevice, and other callers go on to InputUserInfoActivity.
	 */
	private void jumpToNext() {
		setResultBack(RESULT_COMPLETE);
		if (mCallFrom == CALL_FROM_GUIDE) {
			MyApplication.NeedSetUidToDevice = true;
			finish();
		} else {
			setInfoToDevice();
		}
		MyApplication.runningCommand = -1;
		MyApplication.syncing = false;
	}

	private void setInfoToDevice() {
		// InputUserInfoActivity opens only when a user id is cached. The screen finishes either
		// way.
		if (MyApplication.UserId != null) {
			Intent setIntent = new Intent(this, InputUserInfoActivity.class);
			setIntent.putExtra("call_from", mCallFrom);
			startActivity(setIntent);
		}
		finish();
	}

	/**
	 * Goes through the handler so that worker threads can call it.
	 */
	private void showProgressDialog() {
		Message msg = new Message();
		msg.what = SHOW_PROGRESS_DIALOG;
		msg.obj = resources.getString(R.string.read_data);
		mHandler.sendMessage(msg);
	}

	private void dismissProgressDialog() {
		// Posting the dismissal lets this be called from any thread, and it does nothing if no
		// dialog is showing.
		mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
	}

	private void showErrorToast(String errorString) {
		Message msg = new Message();
		msg.what = SHOW_TOAST_MESSAGE;
		msg.obj = errorString;
		mHandler.sendMessage(msg);
	}

	private void showDeviceNotFoundDialog() {
		try {
			// Cancel gives up. Public-mode callers return to MainActivity and other callers get
			// RESULT_GIVE_UP. Try again calls scanLeDevice directly, without the state reset that
			// MESSAGE_SCAN_START performs.
			new AlertDialog.Builder(this)
					.setCancelable(false)
					.setMessage(R.string.dialog_message_device_not_found_bs02)
					.setPositiveButton(R.string.dialog_cancle,
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									MyApplication.runningCommand = -1;
									MyApplication.syncing = false;
									if (type == 3 || type == 4) {
										Intent intent = new Intent(
												DevicePairActivitybs02.this,
												MainActivity.class);
										intent.putExtra(
												MainActivity.INTENT_KEY_TAB, 1);
										startActivity(intent);
										finish();
										MyApplication.removeAllActivity();
									} else {
										setResultBack(RESULT_GIVE_UP);
										finish();
									}
								}
							}
							)
					.setNegativeButton(R.string.btn_try_again_label,
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mService.disconnectByOther();
									scanLeDevice(true);
									findingDeviceView();
								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showWrongDialog(int message) {
		// Cancel gives up with RESULT_GIVE_UP, and Try again only closes the dialog.
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(message)
				.setPositiveButton(R.string.dialog_cancle,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								MyApplication.runningCommand = -1;
								MyApplication.syncing = false;
								setResultBack(RESULT_GIVE_UP);
								finish();
							}
						})
				.setNegativeButton(R.string.btn_try_again_label,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
							}
						}).show();
	}

	private void showDeviceBondedDialog() {
		// The flags are reset before the dialog opens, so later broadcasts pass the receiver's
		// filter. The only button just closes the dialog.
		MyApplication.runningCommand = -1;
		MyApplication.syncing = false;
		try {
			new AlertDialog.Builder(this)
					.setCancelable(false)
					.setMessage("该手环已经被其它帐号绑定，无法重复绑定")
					.setPositiveButton(R.string.dialog_confirm_text, null)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showBlueToothErrorDialog() {
		Log.e(TAG, "--showBlueToothErrorDialog--");
		// Its only button resets the flags and closes the screen.
		if (!isShow) {
			isShow = true;
			try {
				new AlertDialog.Builder(this)
						.setCancelable(false)
						.setMessage(
								resources
										.getString(R.string.dialog_message_device_disable))
						.setPositiveButton(
								R.string.dialog_confirm_text,
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {

										MyApplication.runningCommand = -1;
										MyApplication.syncing = false;
										isShow = false;
										dialogInterface.dismiss();
										finish();
									}
								}).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showPairFailDialog(int id) {
		// Cancel gives up with RESULT_GIVE_UP and closes the screen. Try again clears the
		// service's queue and rescans through MESSAGE_SCAN_START, which also resets the state of
		// the attempt.
		if (!isShow) {
			Log.e(TAG, "--showPairFailDialog--");
			isShow = true;
			new AlertDialog.Builder(this)
					.setCancelable(false)
					.setMessage(id)
					.setPositiveButton(R.string.dialog_cancle,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									MyApplication.runningCommand = -1;
									MyApplication.syncing = false;
									setResultBack(RESULT_GIVE_UP);
									isShow = false;
									finish();
								}
							})
					.setNegativeButton(R.string.btn_try_again_label,
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									mService.clearCommandQueue();
									isShow = false;
									mHandler.sendEmptyMessage(MESSAGE_SCAN_START);
									findingDeviceView();
								}
							}).show();
		}
	}

	private void setResultBack(int result) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra(KEY_RESULT, result);
		Log.e(TAG, "setResultBack result = " + result);
		// The result code is always RESULT_OK, and the outcome travels only in the KEY_RESULT
		// extra.
		setResult(RESULT_OK, resultIntent);
	}

	private void uploadDeviceInfo() {
		// Needs both a network connection and a non-empty prefix. Without a network it shows a
		// toast instead of posting.
		if (Utils.getNetWorkStatus(this)) {
			if (mDeviceNamePrefix != null && !mDeviceNamePrefix.equals(""))
				bindToServer(mDevice.getName().substring(
						mDeviceNamePrefix.length()));
		} else {
			dismissProgressDialog();
			showErrorToast(getString(R.string.toast_message_network_unable));
		}
	}

	/**
	 * getBondedUsers:获取绑定到该手环的用户列表信息 <br/>
	 */
	private void getBondedUsers() {
		// Asks the server which of the six slots are taken on this device, keyed by the name
		// without the prefix and device type "101". Fewer than six users leads to computing the
		// free slots and continuing the bind. Six or more shows the full view. A null or
		// non-"true" reply, or any exception, shows the network failure view.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					GetBondedUserPost post = new GetBondedUserPost();
					post.setBTMacAddress(mDevice.getName().substring(
							mDeviceNamePrefix.length()));
					post.setDeviceType("101");
					GetBondedUserReturn baseReturn = PYHHttpServerUtils
							.getBondedUserInfo(post);
					if (baseReturn != null
							&& "true".equals(baseReturn.getStatus())) {
						mBondedUserList = baseReturn.getBondedList();
						// Free slots are the numbers 1 to 6 missing from the used list. Five users
						// in slots 1 to 5 leave only slot 6.
						if (mBondedUserList.size() < 6) {
							ArrayList<Integer> usedIndex = new ArrayList<Integer>();
							emptyIndex.clear();
							// 还有空位，进行提示
							BondedUserInfo user;
							for (int i = 0; i < mBondedUserList.size(); i++) {
								user = mBondedUserList.get(i);
								usedIndex.add(Integer.valueOf(user.getUserIndex()));
							}
							for (int i = 1; i < 7; i++) {
								if (!usedIndex.contains(i)) {
									emptyIndex.add(i);
									Log.e(TAG, "add empty index: " + i);
								}
							}
							Message msg = new Message();
							msg.what = MESSAGE_CAN_NEXT_USER;
							mHandler.sendMessage(msg);
						} else {
							// 手环上已经满了
							Message msg = new Message();
							msg.what = MESSAGE_FULL_USER;
							mHandler.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						msg.what = MESSAGE_GET_BOND_USER_FAIL;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = MESSAGE_GET_BOND_USER_FAIL;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void bindToServer() {
		// Posts the binding on a worker thread, built from the stored device record: serial,
		// versions, type, address and slot. A missing user id is loaded from the database first.
		// NeedRebondToServerCheng is cleared whatever the outcome, and the result goes to the
		// handler as success or fail.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Device device = new Device(DevicePairActivitybs02.this, 1);
					device.getDevice();
					BindDevicePost bindDevicePost = new BindDevicePost();
					bindDevicePost.setDeviceSerialNumber(device.getDevId());
					bindDevicePost.setOsVersion(device.mVersion);
					bindDevicePost.setBleVersion(device.mBleVersion);
					bindDevicePost.setDeviceType(device.getmDeviceType() + "");
					bindDevicePost.setBtmac(device.getBTMacAddress());
					bindDevicePost.setUserIndex(device.getmUserIndex() + "");
					device.close();
					if (TextUtils.isEmpty(MyApplication.UserId)) {
						User user = DatabaseUtils
								.getUser(DevicePairActivitybs02.this);
						MyApplication.UserId = user.getUid();
						MyApplication.Avatar = user.getAvatar();
						MyApplication.NickName = user.getNickname();
					}
					bindDevicePost.setUid(MyApplication.UserId);
					BaseReturn baseReturn = PYHHttpServerUtils
							.getBindChengDevice(bindDevicePost);
					if (baseReturn != null
							&& "true".equals(baseReturn.getStatus())) {
						mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_SUCCESS);
						Log.e(TAG, "upload device address success");
						MyApplication.NeedRebondToServerCheng = false;
					} else {
						Log.e(TAG, "upload device address fail");
						mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
						MyApplication.NeedRebondToServerCheng = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "upload device address fail");
					mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
					MyApplication.NeedRebondToServerCheng = false;
				}

			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		// During polling, Back cancels like the cancel button. After a successful bind it starts a
		// full sync, and public-mode types also open MainActivity before the stack is cleared. In
		// any other state, Back behaves as usual.
		if (isReadyReadData && !bindDeviceSuccess) {
			mHandler.removeMessages(MESSAGE_WAIT_DATA_TIME_OUT);
			mHandler.removeMessages(MESSAGE_READ_DATA);
			DatabaseUtils.ClearDeviceInfoCheng(this);
			mService.disconnectByOther();
			Message msg = Message.obtain();
			msg.what = MESSAGE_FINISH;
			mHandler.sendMessageDelayed(msg, 200);
		} else if (bindDeviceSuccess) {
			// 绑定成功手环，开始同步手环数据
			Intent syncIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
			Bundle mBundle = new Bundle();
			mBundle.putInt("command", 1000);
			mBundle.putInt("dev_type", 2);
			syncIntent.putExtras(mBundle);
			sendBroadcast(syncIntent);
			if (type == 3 || type == 4) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			finish();
			MyApplication.removeAllActivity();
		} else {
			super.onBackPressed();
		}

	}

}
