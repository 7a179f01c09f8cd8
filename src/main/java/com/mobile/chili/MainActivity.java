/*
 * Hosts the five tab screens in one FrameLayout through the LocalActivityManager: the checked
 * radio button picks an index into TABS, and that child's window replaces the container's content.
 * Start-up and each new intent take the same path: the tab extra checks a button, and the scale
 * extras send a sync broadcast or open the health screen. One receiver handles logout, the
 * sport/sleep data error toast and new-push counts. The unread count lives in
 * MyApplication.unReadMessage and MoreActivityNew.hasUnreadMessage, which the widget service also
 * reads; isLaunch, mLatLng and mPointQueue are static state that outlives any instance.
 */
package com.mobile.chili;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.baidu.android.pushservice.PushManager;
import com.google.android.gcm.GCMRegistrar;
import com.mobile.chili.ble.LostDeviceSevice;
import com.mobile.chili.community.CommunityActivityGroup;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.friend.FriendActivityGroup;
import com.mobile.chili.home.HomeActivity;
import com.mobile.chili.home.bs01_HomeActivity;
import com.mobile.chili.model.bs01_MeasureData;
import com.mobile.chili.model.PointToServer;
import com.mobile.chili.more.MessageListNewActivity;
import com.mobile.chili.more.MoreActivityNew;
import com.mobile.chili.more.PreferenceSettingsActivity;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.user.UploadBI;
import com.mobile.chili.utils.Utils;

/**
 * 主界面：五个标签页（好友、首页、消息、我、社区），每个标签是一个嵌入的子界面。
 * INTENT_KEY_TAB 选择打开时显示的标签，从 0 开始；1 是首页（体脂秤同步后回到这里），
 * 4 是社区（有推广图片时打开）。
 */
public class MainActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {

	public static final String INTENT_KEY_TAB = "tab";
	public static final String SYNC_BS02_KEY = "sync_bs02";
	public static final String GO_TO_HEALTH_INFO_KEY = "go_to_health_info";
	public static final String FIRST_GETIN_CLUB = "first_getin_club";
	public static final String ACTION_SPORT_SLEEP_DATA_EXCEPTION = "com.mobile.chili.action_sport_sleep_data_exception";

	/** 主界面是否在运行 */
	public static boolean isLaunch = false;

	/** 地图定位得到的位置，没有定位时为 0 */
	public static LatLng mLatLng = new LatLng();

	/** 等待上传的轨迹点 */
	public static Queue<PointToServer> mPointQueue = new LinkedList<PointToServer>();

	public static class LatLng {
		public double latitude;
		public double longitude;
	}

	/**
	 * Index into TABS and TAB_BUTTONS, used when the intent carries no tab extra.
	 */
	private static final int TAB_HOME = 1;

	/** 百度推送以 API Key 登录（PushConstants.LOGIN_TYPE_API_KEY） */
	private static final int PUSH_LOGIN_TYPE_API_KEY = 0;
	private static final String PUSH_API_KEY = "YOUR_BAIDU_API_KEY";
	/** 与 GCMIntentService 的 sender id 相同 */
	private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * TABS and TAB_BUTTONS are parallel: button i shows TABS[i], so both arrays must change
	 * together and keep the order that INTENT_KEY_TAB values rely on.
	 */
	private static final Class<?>[] TABS = { FriendActivityGroup.class, HomeActivity.class,
			MessageListNewActivity.class, MoreActivityNew.class, CommunityActivityGroup.class };

	private static final int[] TAB_BUTTONS = { R.id.main_tab_friend, R.id.main_tab_home,
			R.id.main_tab_message, R.id.main_tab_more, R.id.main_tab_community };

	private FrameLayout mContainer;

	/**
	 * The unread branch fires for the GCM message action, or for any received intent whose "flag"
	 * extra is the string "true".
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_SPORT_SLEEP_DATA_EXCEPTION.equals(intent.getAction())) {
				Utils.showToast(MainActivity.this, getString(R.string.sport_sleep_data_exception));
			} else if (BaseActivity.ACTION_LOGOUT.equals(intent.getAction())) {
				finish();
			} else if ("true".equals(intent.getStringExtra("flag"))
					|| GCMIntentService.RECEIVED_MESSAGE_ACIONT.equals(intent.getAction())) {
				countUnread(MainActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// Set first so code checking isLaunch sees the main screen as running from creation on;
		// onDestroy clears it.
		isLaunch = true;
		startPushAndUploads();
		mContainer = (FrameLayout) findViewById(R.id.main_container);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_radio);
		// The listener is attached before check(), so the initial check already shows a tab
		// through onCheckedChanged.
		tabs.setOnCheckedChangeListener(this);
		tabs.check(TAB_BUTTONS[getIntent().getIntExtra(INTENT_KEY_TAB, TAB_HOME)]);

		// Runs after the first tab is shown, so a requested scale sync or health screen starts on
		// top of it.
		openFromScale(getIntent());
		syncBandAtStart();

		IntentFilter filter = new IntentFilter(ACTION_SPORT_SLEEP_DATA_EXCEPTION);
		filter.addAction(BaseActivity.ACTION_LOGOUT);
		filter.addAction(MoreActivityNew.UNREAD_MESSAGE_TO_MAINACTIVITY);
		filter.addAction(GCMIntentService.RECEIVED_MESSAGE_ACIONT);
		registerReceiver(mReceiver, filter);

		// 手环防丢提醒打开时，应用启动后重新开始检查
		if (new SharedPreferencesSettings(this, "lostDevice" + MyApplication.UserId).getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE, false)) {
			// The preference file name includes the user id, so only the current account's warning
			// setting decides this.
			startService(new Intent(this, LostDeviceSevice.class));
		}
	}

	/** Sets the unread count shown by the widget and the mark of the More tab. */
	private static void showUnread(Context context, String count) {
		// Set before startService because the widget service reads this field when it starts; any
		// value other than exactly "0" marks the More tab.
		MyApplication.unReadMessage = count;
		MoreActivityNew.hasUnreadMessage = !"0".equals(count);
		context.startService(new Intent(context, ExampleAppWidgetService.class));
	}

	/** 新推送（百度或 GCM）：“我”标签的未读标记，桌面小部件的未读数加一 */
	static void countUnread(Context context) {
		// A missing or non-numeric stored count counts as 0, so the first push gives "1"; "4"
		// becomes "5".
		int count = 0;
		try {
			count = Integer.parseInt(MyApplication.unReadMessage);
		} catch (NumberFormatException e) {
		}
		showUnread(context, String.valueOf(count + 1));
	}

	/**
	 * 已登录进入主界面：没有注册推送时向百度推送和 GCM 注册（结果由 MyPushMessageReceiver.onBind 和
	 * GCMIntentService.onRegistered 送到服务器）；联网时上传国家码和 BI 统计。
	 */
	private void startPushAndUploads() {
		// Registration repeats on each creation until MyApplication.isPushRegistered is true.
		if (!MyApplication.isPushRegistered) {
			PushManager.startWork(getApplicationContext(), PUSH_LOGIN_TYPE_API_KEY, PUSH_API_KEY);
			GCMRegistrar.register(getApplicationContext(), GCM_SENDER_ID);
		}
		if (Utils.getNetWorkStatus(this)) {
			new UploadCountryCodeThread(getApplicationContext()).start();
			new UploadBI().biUploadWork(getApplicationContext());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button id back to its TABS index; an id not in TAB_BUTTONS shows
		// nothing.
		for (int i = 0; i < TAB_BUTTONS.length; i++) {
			if (TAB_BUTTONS[i] == checkedId) {
				showTab(i);
			}
		}
	}

	/** 显示第 index 个标签页，已经打开过的子界面保留其状态 */
	private void showTab(int index) {
		// 打开消息中心即看过了新消息
		if (TABS[index] == MessageListNewActivity.class) {
			showUnread(this, "0");
		}
		Intent intent = new Intent(this, TABS[index]);
		// Copies the extras MainActivity was opened with, such as the tab and scale flags, into
		// the child screen.
		intent.putExtras(getIntent());
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The class name is the LocalActivityManager id, so a tab opened before is reused with
		// SINGLE_TOP and keeps its state.
		Window window = getLocalActivityManager().startActivity(TABS[index].getName(), intent);
		View view = window.getDecorView();
		// Only one tab's window may sit in the container at a time.
		mContainer.removeAllViews();
		mContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that later showTab calls copy this intent's extras instead of the launch
		// intent's.
		setIntent(intent);
		// Without a tab extra the current tab stays. If the requested button is already checked,
		// RadioGroup reports no change and the tab is not shown again.
		if (intent.hasExtra(INTENT_KEY_TAB)) {
			RadioGroup tabs = (RadioGroup) findViewById(R.id.main_radio);
			tabs.check(TAB_BUTTONS[intent.getIntExtra(INTENT_KEY_TAB, TAB_HOME)]);
		}
		openFromScale(intent);
	}

	/**
	 * After the BS02 pairing screen: SYNC_BS02_KEY asks for the scale's sync (the pairing run that
	 * screen marked, command 1010, is over once it hands over here); GO_TO_HEALTH_INFO_KEY opens
	 * the body results (health info) of today.
	 */
	private void openFromScale(Intent intent) {
		if (intent.getBooleanExtra(SYNC_BS02_KEY, false)) {
			// Only the run marked 1010 is reset; any other running command is left alone, and the
			// sync request goes out either way.
			if (MyApplication.runningCommand == 1010) {
				MyApplication.runningCommand = -1;
				MyApplication.syncing = false;
			}
			Intent sync = new Intent(SyncManager.ACTION_SYNC_ALL);
			Bundle bundle = new Bundle();
			bundle.putInt("command", 1000);
			bundle.putInt("dev_type", 2);
			sync.putExtras(bundle);
			sendBroadcast(sync);
		}
		// Both flags may be set at once; the sync broadcast then goes out first and the health
		// screen opens after it.
		if (intent.getBooleanExtra(GO_TO_HEALTH_INFO_KEY, false)) {
			Intent health = new Intent(this, bs01_HomeActivity.class);
			health.putExtra("currentTime", System.currentTimeMillis());
			health.putParcelableArrayListExtra("measure_list", new ArrayList<bs01_MeasureData>());
			startActivity(health);
		}
	}

	/**
	 * 启动时同步手环：NFC 标签要求的同步（MyApplication.NEED_SYNC），或按偏好设置的同步频率
	 * （每次启动；每天，今天还没有同步过；从不）。
	 */
	private void syncBandAtStart() {
		int rate = new SharedPreferencesSettings(this).getPreferenceValue(
				PreferenceSettingsActivity.Preference_Key_Sync_Rate,
				PreferenceSettingsActivity.Sync_EveryDay);
		Device band = new Device(this);
		// Loads the stored band; lastSyncTime and mDid are read only after this call.
		band.getDevice();
		// Example: with rate daily and the last sync yesterday, isSameDay is false, so sync is
		// true; with rate never, only NEED_SYNC can make it true.
		boolean sync = MyApplication.NEED_SYNC || rate == PreferenceSettingsActivity.Sync_EveryTime
				|| (rate == PreferenceSettingsActivity.Sync_EveryDay
						&& !Utils.isSameDay(band.lastSyncTime, System.currentTimeMillis()));
		// Cleared whether or not a sync is sent, so an NFC request is acted on at most once.
		MyApplication.NEED_SYNC = false;
		// No sync without a bound band: a null or empty device id skips the broadcast.
		if (sync && band.mDid != null && band.mDid.length() > 0) {
			Intent intent = new Intent(SyncManager.ACTION_SYNC_ALL);
			Bundle bundle = new Bundle();
			bundle.putInt("command", 0);
			intent.putExtras(bundle);
			sendBroadcast(intent);
		}
		band.close();
	}

	@Override
	protected void onDestroy() {
		isLaunch = false;
		try {
			// Throws if onCreate never reached the registration; the catch keeps super.onDestroy
			// running.
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
