/*
 * Schedules and runs a periodic "browse mode" push of per-app notification counts to a paired Q2
 * ring. onStartCommand reads the push settings and, when push is enabled in mode 2 with a positive
 * frequency, sets a repeating wake-up alarm that broadcasts ACTION_NOTIFICATION_BROWSE_MODE. The
 * receiver that init registers catches that broadcast and starts a BrowseModeThread. The thread
 * stops unless canSendNotificationMessage passes and neither isSleepTime nor isSleepMode is true.
 * It then counts the current status bar notifications per enabled package and hands the map to
 * NotificationMonitorService.sendBrowseNotificationToQTX. onStartCommand and onDestroy share the
 * pendingIntent field so that either can cancel the alarm.
 */
package com.mobile.chili;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.chili.database.model.AlarmItem;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.database.model.DeviceAlarm;
import com.mobile.chili.more.q2.MessageChangeService;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;

public class NotificationBrowseModeService extends Service {
	public static String COMMON_SYMBOLS = "。？！，、；：“”‘’（）——-【】.?!,;:\"\"''()_-[]";// 定义常规的符号
	/***唤醒时,且静音，设备为闹钟模式*/
	private static final int IDLE_ALARM_MODE = 5;
	private BrowseModeReceiver browseModeReceiver;
	private static final int MEMORY_MONITOR_INTERVAL = 10 * 60 * 1000;
	/**
	 * The alarm's broadcast intent and the receiver's filter both use this string, so the two must
	 * stay identical for the alarm to reach the receiver.
	 */
	private static final String ACTION_NOTIFICATION_BROWSE_MODE = MyApplication.PACKAGE_NAME + ".action_notification_browse_mode";
	private AlarmManager alarmManager;
	/**
	 * Null until the first alarm is scheduled; kept so a later onStartCommand or onDestroy can
	 * cancel that same alarm.
	 */
	private PendingIntent pendingIntent;
	private SharedPreferencesSettings preferencesSettings;
	public NotificationBrowseModeService() {
	}
	/**
	 * Clients in the same process get this service instance through LocalBinder.getService().
	 */
	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public class LocalBinder extends Binder {
		public NotificationBrowseModeService getService() {
			return NotificationBrowseModeService.this;
		}
	}
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.logDebug("*******notification browse mode service onStartCommand()");
		// onCreate runs before any onStartCommand, so the settings object and the receiver exist
		// before onStartCommand reads preferences.
		init();
	}

	private void init() {
		try {
			preferencesSettings = new SharedPreferencesSettings(this);
			alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_NOTIFICATION_BROWSE_MODE);
			browseModeReceiver = new BrowseModeReceiver();
			registerReceiver(browseModeReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {
			LogUtils.logDebug("*******notification browse mode service onStartCommand()");
			int frequency = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FREQUENCY, 0);
			boolean enableMessagePushNotify = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_ENABLE, false);
			int mode = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_MODE, 0);
			LogUtils.logDebug("*******mode->" + mode + ",enable=" + enableMessagePushNotify);
			// Every start first cancels the previous alarm, so turning the feature off or changing
			// the frequency does not leave the old repetition running.
			if (alarmManager != null && pendingIntent != null) {
				alarmManager.cancel(pendingIntent);
			}
			// Mode 2 is browse mode. Any other mode, or push being disabled, leaves no alarm
			// scheduled because of the cancel above.
			if (enableMessagePushNotify && 2 == mode) {// 浏览模式
				if (frequency > 0) {
					Intent intentAction = new Intent(ACTION_NOTIFICATION_BROWSE_MODE);
					pendingIntent = PendingIntent.getBroadcast(this, 0, intentAction, 0);
					AlarmManager am = (AlarmManager)getSystemService(Service.ALARM_SERVICE);
					// The first broadcast fires at once and then repeats every frequency minutes;
					// for example, frequency 5 gives 5 * 60 * 1000 = 300000 ms. The product is an
					// int, so it overflows above 35791 minutes.
					am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), frequency * 60 * 1000, pendingIntent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.logDebug("***notification browse mode service onDestroy()");
		try {
			// Cancelling the alarm here means no later broadcasts target this instance after it is
			// destroyed.
			unregisterReceiver(browseModeReceiver);
			if (alarmManager != null && pendingIntent != null) {
				alarmManager.cancel(pendingIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 是否能发送：需已配对Q2戒指且固件版本不低于0.2900
	 */
	public static boolean canSendNotificationMessage(Context context) {
		// Starts true, and each failed check below sets it to false; any exception also gives
		// false.
		boolean canSend = true;
		try {

			LogUtils.logDebug("****sdk int version=" + Build.VERSION.SDK + ",version release=" + Build.VERSION.RELEASE);
			if (Build.VERSION.SDK_INT < 18) {// android 4.3引入，小于该版本屏蔽该功能
				canSend = false;
				return canSend;
			}
			// Uses the first element of the pairing list and the device row loaded through new
			// Device(context, 0).
			boolean isPaired = Device.isPaired(context).get(0);
			Device device = new Device(context, 0);
			device.getDevice();
			// 是否已经配对的戒指
			if (isPaired && device.mDid.startsWith("Q2")) {
				String version = device.mVersion;
				if (TextUtils.isEmpty(version)) {// 版本信息必须设置
					canSend = false;

				} else {
					// The parsed value is only logged, but a version string that is not a number
					// throws here and ends in the catch with canSend false.
					float v = Float.parseFloat(version);
					Log.e("Tester...", "version==" + v + "," + version.compareToIgnoreCase("0.2900"));
					// This is a lexicographic string comparison, not a numeric one. "0.3000"
					// passes because '3' > '2' at the third character. "0.29" fails because it is
					// a shorter prefix of "0.2900".
					if (version.compareToIgnoreCase("0.2900") < 0) {// 版本低于0.2900时不发送
						canSend = false;
					} else {
						device.close();
					}
				}
			} else {// 没有配对戒指
				canSend = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			canSend = false;
		}
		return canSend;
	}
	/**
	 * 是否在睡眠时间
	 */
	public static  boolean isSleepTime(Context context) {
		boolean isSleepTime = false;
		try {
				AlarmItem mAlarmItem1 = new AlarmItem();
				AlarmItem mAlarmItem2 = new AlarmItem();
				AlarmItem mAlarmItem3 = new AlarmItem();
				AlarmItem mAlarmItem4 = new AlarmItem();
				AlarmItem mAlarmItem5 = new AlarmItem();
				AlarmItem mAlarmItem6 = new AlarmItem();
				AlarmItem mAlarmItem7 = new AlarmItem();
				DeviceAlarm mDeviceAlarm = new DeviceAlarm(context);
				mDeviceAlarm.getAlarm();
				// Each sleep entry is placed by its aid; a later entry with the same aid
				// overwrites an earlier one. Any slot with no match keeps its freshly constructed
				// AlarmItem.
				for (int i = 0; i < mDeviceAlarm.list.size(); i++) {
					AlarmItem alarmItem = mDeviceAlarm.list.get(i);
					if (alarmItem.mAid == 17 && alarmItem.mType == IDLE_ALARM_MODE) {

						mAlarmItem1 = alarmItem;
					} else if (alarmItem.mAid == 11 && alarmItem.mType == IDLE_ALARM_MODE) {
						mAlarmItem2 = alarmItem;
					} else if (alarmItem.mAid == 12 && alarmItem.mType == IDLE_ALARM_MODE) {
						mAlarmItem3 = alarmItem;
					} else if (alarmItem.mAid == 13 && alarmItem.mType == IDLE_ALARM_MODE) {
						mAlarmItem4 = alarmItem;

					} else if (alarmItem.mAid == 14 && alarmItem.mType == IDLE_ALARM_MODE) {
						mAlarmItem5 = alarmItem;

					} else if (alarmItem.mAid == 15 && alarmItem.mType == IDLE_ALARM_MODE) {

						mAlarmItem6 = alarmItem;
					} else if (alarmItem.mAid == 16 && alarmItem.mType == IDLE_ALARM_MODE) {

						mAlarmItem7 = alarmItem;
					}
				}
				mDeviceAlarm.close();
				// 默认时间
				mAlarmItem1 = ifDefaultTime(mAlarmItem1);
				mAlarmItem2 = ifDefaultTime(mAlarmItem2);
				mAlarmItem3 = ifDefaultTime(mAlarmItem3);
				mAlarmItem4 = ifDefaultTime(mAlarmItem4);
				mAlarmItem5 = ifDefaultTime(mAlarmItem5);
				mAlarmItem6 = ifDefaultTime(mAlarmItem6);
				mAlarmItem7 = ifDefaultTime(mAlarmItem7);
				// Only the Sunday slot (aid 17) decides whether the whole sleep-time feature is
				// on. If its state is not 1, the method returns false at once.
				if (mAlarmItem1.mState == 1 || mAlarmItem1._id == 0) {

					AlarmItem alarmItemStart = null;// 取开始时间
					AlarmItem alarmItemEnd = null;// 取结束时间

					Calendar calendar = Calendar.getInstance();
					int week = calendar.get(Calendar.DAY_OF_WEEK);
					LogUtils.logDebug("***week=" + week);
					// Calendar.DAY_OF_WEEK is 1 for Sunday. The start time comes from today's slot
					// and the end time from the previous day's slot, because a window that began
					// last night ends this morning. For example, on Tuesday (3) the start is aid
					// 12 and the end is aid 11.
					switch (week) {
					case 1:// 周日
						alarmItemStart = mAlarmItem1;
						alarmItemEnd = mAlarmItem7;
						break;
					case 2:
						alarmItemStart = mAlarmItem2;
						alarmItemEnd = mAlarmItem1;
						break;

					case 3:
						alarmItemStart = mAlarmItem3;
						alarmItemEnd = mAlarmItem2;
						break;

					case 4:
						alarmItemStart = mAlarmItem4;
						alarmItemEnd = mAlarmItem3;
						break;

					case 5:
						alarmItemStart = mAlarmItem5;
						alarmItemEnd = mAlarmItem4;
						break;

					case 6:
						alarmItemStart = mAlarmItem6;
						alarmItemEnd = mAlarmItem5;
						break;

					case 7:
						alarmItemStart = mAlarmItem7;
						alarmItemEnd = mAlarmItem6;
						break;

					}
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					int min = calendar.get(Calendar.MINUTE);
					LogUtils.logDebug("***now hour=" + hour + ", min=" + min + ",set start hour=" + alarmItemStart.mStartH + ", start min=" + alarmItemStart.mStartM + ",set end hour=" + alarmItemEnd.mEndH + ", end min=" + alarmItemEnd.mEndM);
					LogUtils.logDebug("***now hour=" + hour + ", min=" + min + ",set start hour2=" + alarmItemStart.mEndH + ", start min2=" + alarmItemStart.mEndM);
					// This branch handles a same-day window, where today's end hour is not before
					// its start hour. Both bounds are built on today's date; seconds come from now
					// in all three calendars, so they cancel out, and both bounds are inclusive.
					// For example, with 13:00–15:00, the time 14:10 is sleep time.
					if (alarmItemStart.mEndH >= alarmItemStart.mStartH) {
						Calendar calendarStart = Calendar.getInstance();
						Calendar calendarEnd = Calendar.getInstance();
						calendar.set(Calendar.MILLISECOND, 0);
						calendarStart.set(Calendar.MILLISECOND, 0);
						calendarEnd.set(Calendar.MILLISECOND, 0);
						calendarStart.set(Calendar.HOUR_OF_DAY, alarmItemStart.mStartH);
						calendarStart.set(Calendar.MINUTE, alarmItemStart.mStartM);
						calendarEnd.set(Calendar.HOUR_OF_DAY, alarmItemStart.mEndH);
						calendarEnd.set(Calendar.MINUTE, alarmItemStart.mEndM);
						if (calendar.getTimeInMillis() >= calendarStart.getTimeInMillis() && calendar.getTimeInMillis() <= calendarEnd.getTimeInMillis()) {
							isSleepTime = true;
						}
					} else if (hour > alarmItemStart.mStartH || (hour == alarmItemStart.mStartH && min > alarmItemStart.mStartM) || hour < alarmItemEnd.mEndH || (hour == alarmItemEnd.mEndH && min < alarmItemEnd.mEndM)) {// 当前时间在开始时间至第二天的结束时间内(23 00---7 00)
						isSleepTime = true;
					}
				} else {
					LogUtils.logDebug("**sleep mode close");
					return false;
				}
		} catch (Exception e) {
			// After an exception isSleepTime stays false, so the browse thread goes on to send.
			e.printStackTrace();
		}
		LogUtils.logDebug("***is sleep time=" + isSleepTime);
		return isSleepTime;
	}
	/**
	 * 如果是默认时间设置
	 */
	public static AlarmItem ifDefaultTime(AlarmItem mAlarmItem) {
		// Changes the passed item in place and returns the same object.
		if (mAlarmItem._id == 0) {// 没有配置过时间设置
			mAlarmItem.mStartH = 23;
			mAlarmItem.mStartM = 0;
			mAlarmItem.mEndH = 7;
			mAlarmItem.mEndM = 0;
			mAlarmItem.mState = 1;
		}
		return mAlarmItem;
	}
	/***是否为睡眠模式，未配对Q2戒指时视为睡眠模式*/
	public  static boolean isSleepMode(Context context) {
		boolean isSleepMode = false;
		try {
			boolean isPaired = Device.isPaired(context).get(0);
			Device device = new Device(context, 0);
			device.getDevice();
			// 是否已经配对的戒指
			if (!isPaired || !device.mDid.startsWith("Q2")) {
				return true;
			}
			int mode = device.mMode;
			LogUtils.logDebug("***device mode=" + mode); // mode==1 睡眠模式，其它模式或不做提醒
			if (1 == mode) {
				isSleepMode = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSleepMode;
	}
	class BrowseModeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// equalsIgnoreCase on the constant tolerates a null action, which simply does not
				// match.
				if (ACTION_NOTIFICATION_BROWSE_MODE.equalsIgnoreCase(intent.getAction())) {// 浏览模式
					LogUtils.logDebug("***receiver action=" + intent.getAction());
						// The checks read the device database and message counts, so they run on a
						// new thread rather than the main thread that calls onReceive. Each alarm
						// tick starts its own thread.
						new BrowseModeThread().start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class BrowseModeThread extends Thread {
		@Override
		@SuppressLint("NewApi")
		public void run() {
			try {
				// The checks run in order; any one that blocks ends this tick without sending
				// anything.
				if (!canSendNotificationMessage(NotificationBrowseModeService.this)) {
					return;
				}
				if (isSleepTime(NotificationBrowseModeService.this)) {
					return;
				}
				if (isSleepMode(NotificationBrowseModeService.this)) {
					return;
				}
				// 获取当前notification
				StatusBarNotification[] statusBarNotifications = NotificationMonitorService.getCurrentNotifications();

				LogUtils.logDebug("****status bar notification size=" + statusBarNotifications.length);
				if (statusBarNotifications != null && statusBarNotifications.length > 0) {// 有当前notification
					String pck = null;
					HashMap<String, Integer> temMap = new HashMap<String, Integer>();
					for (int j = 0; j < statusBarNotifications.length; j++) {
						pck = statusBarNotifications[j].getPackageName();
						LogUtils.logDebug("****notification browse mode service pck=" + pck);
						boolean isSameApp = false;
						// QQ notifications are counted only when Utils.isChinese() is true.
						boolean isChinese = Utils.isChinese();
						if (pck.equals(NotificationMonitorService.PACKAGE_CALL)) {
							isSameApp = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_INCOMING_CALL_UNRECEIVE, false);
						} else if (pck.equals(NotificationMonitorService.PACKAGE_SMS)) {
							isSameApp = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_SMS, false);
						} else if (pck.equals(NotificationMonitorService.PACKAGE_WECHAT)) {
							isSameApp = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_WECHAT, false);
						} else if (pck.equals(NotificationMonitorService.PACKAGE_QQ) && isChinese) {
							isSameApp = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_QQ, false);
						} else if (pck.equals(NotificationMonitorService.PACKAGE_LINE)) {
							isSameApp = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_LINE, false);
						} else if (pck.equals(NotificationMonitorService.PACKAGE_FACEBOOK)) {
							isSameApp = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FACEBOOK, false);
						}
						// isSameApp is true only for the six known packages whose push setting is
						// on. Counts build up per package; for example, three WeChat notifications
						// give {wechat: 3}.
						if (isSameApp) {
							// 按应用统计通知数量
							if (temMap.containsKey(pck)) {
								int count = temMap.get(pck);
								temMap.put(pck, count + 1);
							} else {
								temMap.put(pck, 1);
							}
						}
					}

					// 通知栏中没有短信通知时，补充未读短信/彩信数量
					boolean isSms = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_SMS, false);
					// When SMS push is on but no SMS notification is in the status bar, the unread
					// MMS and SMS totals are used instead. This happens only when the status bar
					// holds at least one notification.
					if (isSms) {// 是否接收短信通知
						if (!temMap.containsKey(NotificationMonitorService.PACKAGE_SMS)) {
							int smsCount = MessageChangeService.getNewMmsCount(NotificationBrowseModeService.this) + MessageChangeService.getNewSmsCount(NotificationBrowseModeService.this);
							if (smsCount > 0) {
								temMap.put(NotificationMonitorService.PACKAGE_SMS, smsCount);
							}
						}
					}
					// A message is sent only when at least one package has a count.
					if (temMap.keySet().size() > 0) {
						NotificationMonitorService.sendBrowseNotificationToQTX(NotificationBrowseModeService.this, temMap);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
