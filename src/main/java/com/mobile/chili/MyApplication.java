/*
 * Keeps the app's process-wide state in public static fields: login identity, device and sync
 * flags, validation patterns, message type codes and cache keys. Startup runs in onCreate in a
 * fixed order. It sets the base URL, resets the auto-upload flag and creates the activity list. It
 * then configures the shared ImageLoader, decodes four drawables into static bitmaps and registers
 * the lost-device receiver. Other classes read and write these fields directly, and none of the
 * access is synchronized here.
 */
package com.mobile.chili;

import a_vcard.android.text.TextUtils;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;

import com.baidu.frontia.FrontiaApplication;
import com.mobile.chili.ble.LostDeviceReceiver;
import com.mobile.chili.ble.LostDeviceSevice;
import com.mobile.chili.utils.ImageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends FrontiaApplication {

	/**
	 * Null until onCreate creates it, so calling addActivity or removeAllActivity before that
	 * throws a NullPointerException.
	 */
	public static ArrayList<Activity> activityList;

	// 行走步數
	public static int mProgress;

	public static String UserId;

	public static String NickName;

	public static String Avatar = "";

	public static boolean NeedRebondToServer = false;

	public static boolean NeedSetUidToDevice = false;

	// BLE 部分

	public static boolean syncing = false;

	public static boolean deviceFound = false;

	public static boolean connected = false;

	public static int runningCommand = -1;

	// 是否在背景同步
	public static boolean syncBackgroundActive = false;
	
	public static String deviceSn = "";
	
	public static  boolean batteryLowDialogShow = false;
	
	public static boolean deviceNotFoundDialogShow = false;

	// 偶数代表环，奇数代表手环
	/**
	 * 0为环的圖
	 * 
	 * 1為手環的序列號
	 */
	public static final int DEVICE_TYPE_RING = 0;

	public static final int DEVICE_TYPE_RING2 = 1;

	/**
	 * 100為橙色的圖
	 * 
	 * 101為手環的序列號
	 */
	public static final int DEVICE_TYPE_CHENG = 100;

	public static final int DEVICE_TYPE_CHENG2 = 101;

	public static final int DEF_DOUBLE_OPTION_FIRST = 6;

	public static final int DEF_DOUBLE_OPTION_SECOND = 9;

	public static String emailFormat = "^[a-zA-Z0-9]+[a-zA-Z0-9\\.\\-\\_]*[a-zA-Z0-9\\-\\_]+@([a-zA-Z0-9\\_\\-]+\\.){1,3}[a-zA-Z]{2,5}$";
	/**
	 * The lookahead rejects a value made only of whitespace. Otherwise only word characters,
	 * hyphens, whitespace and the listed Unicode ranges are allowed.
	 */
	public static String nicknameFormat = "^(?!\\s+$)[\\u4E00-\\uFA29\\uE7C7-\\uE7F3\\w\\-\\s]*$";
	/**
	 * Accepts a single letter or dot, or a run whose first and last characters are not whitespace.
	 * So "A B" matches, but " AB" and "AB " do not.
	 */
	public static String realnameFormat = "^([\\u4e00-\\u9fa5a-zA-Z\\.]|([\\u4e00-\\u9fa5a-zA-Z\\.][\\u4e00-\\u9fa5a-zA-Z\\.\\s]*[\\u4e00-\\u9fa5a-zA-Z\\.]))$";
	/**
	 * 1 圖示使用 Facebook 登入註冊的使用者
	 * 
	 * 0 圖示使用一般註冊的使用者
	 */
	public static String FacebookRegisterUser = "1";
	public static String NormalRegister = "0";

	/* 图标的序列号 */
	public static String moedeName = "";

	public static Bitmap moBitmap;

	public static Bitmap laBitmap;

	public static Bitmap afBitmap;

	public static Bitmap zeroBitmap;

	public static final Object UPLOAD_SPORT_SLEEP_DATA = new Object();
	/**
	 * 手环正在上传数据中
	 */
	public static boolean isUploadSportSleepDate = false;

	/* 手机号的正则表达式 */
	public static String phoneFormat = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9])|(14[5,7]))\\d{8}$";

	
	/* 台湾手机号的正则表达式 */
	public static String phoneTwFormat = "^09[0-9]{8}$";

	
	/* 是否是数字类型 */
	public static String isNumberFormat = "[0-9]*";

	/* 重要联系人的正则表达式 */
	public static String emergenctPhoneFormat = "^([0-9]\\d{0,9})$";

	/* 是否通过百度推送注册 */
	public static boolean isPushRegistered = false;

	/* 是否有未读消息 */
	public static String unReadMessage = "0";
	/* 来自健康报告 */
	public static Boolean isHealthReportReturn = false;
	/* notifyId */
	public static int notifyId = 0;

	/**
	 * 包名对象
	 */
	public static String PACKAGE_NAME = MyApplication.class.getPackage().getName();

	/**
	 * 是否有请求同步命令
	 */
	public static boolean NEED_SYNC = false;
	/**
	 * 未验证的错误码
	 */
	public static String UNKNOWN_EXCEPTION_ERROR_CODE = "-1";

	/**
	 * Has the same value, "5", as MSG_TYPE_FAMILY_LIST below, so a message type of "5" matches
	 * both constants.
	 */
	public static String MSG_TYPE_RUN_HOME_LIST = "5";

	/***
	 * 
	 * type : 消息类型(OBJECT) 消息类型=0 inner.个人资料 消息类型=1 inner.朋友列表
	 * 消息类型=2 inner.朋友动态 消息类型=3 inner.热门话题 消息类型=4 inner.周纪录 消息类型=5
	 * inner.家庭列表
	 * 
	 */

	/* 消息的type */
	public static String MESSAGE_DETAIL_TYPE = "type";

	/* 用户个人资料 */
	public static String MSG_TYPE_PERSONAL_DATA = "0";
	/* 朋友列表 */
	public static String MSG_TYPE_FRIEND_LIST = "1";
	/* 朋友动态 */
	public static String MSG_TYPE_FRIEND_DYNAMIC = "2";
	/* 热门话题 */
	public static String MSG_TYPE_HOT_TOPIC = "3";
	/* 周纪录 */
	public static String MSG_TYPE_WEEKLY_RECORD = "4";
	/* 家庭列表 */
	public static String MSG_TYPE_FAMILY_LIST = "5";

	/**
	 * 排行榜
	 */

	/* 热门排行榜的缓存 */
	public static String hotSortCache = "4";

	/* 我的排行榜的缓存 */
	public static String mySortCache = "7";
	/* 热闹排行榜的缓存 */
	public static String myClubCache = "10";

	public static int latForBs02 = 28;
	public static boolean STEP_ISALIVE = false;

	public static long STEP_TIME = 0;

	public static boolean IS_AUTO_UPLOAD = false;

	public static boolean isShared = false;

	public static boolean isInHomeActivity = true;

	public static boolean evaluate = false;

	public static long lastTime = 0;
	

	public static  boolean NeedRebondToServerCheng = false;
	public static  boolean isRefrshData = true;

	/**
	 * Activities stay in the list until removeAllActivity runs. Nothing here removes a single
	 * entry.
	 */
	public static void addActivity(Activity a) {
		activityList.add(a);
	}

	/**
	 * Finishes every registered activity, then clears the list so the finished instances are
	 * neither kept nor finished a second time.
	 */
	public static void removeAllActivity() {
		for (Activity a : activityList) {
			a.finish();
		}
		activityList.clear();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.logDebug("****MyApplication  onCreate()");
		Utils.initBaseUrl();
		IS_AUTO_UPLOAD = false;
		// A new empty list is created on every process start, so activities registered by an
		// earlier process are not carried over.
		activityList = new ArrayList<Activity>();
		initImageLoader(getApplicationContext());
		initView(getApplicationContext());
		// 手环防丢：扫描不到手环时提醒用户
		registerReceiver(new LostDeviceReceiver(), new IntentFilter(LostDeviceSevice.LOST_DEVICE_ACTION));
	}

	/**
	 * Sets up the single global ImageLoader instance. Later loads use this configuration and this
	 * default listener.
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "pyh/Cache");
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// Keeps only one decoded size per image URI in the memory cache.
		config.denyCacheImageMultipleSizesInMemory();

		// Queued requests are handled newest first, so images for the views on screen now load
		// before older requests.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);

		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());

		// The disk cache has no size limit. Files are named by the MD5 hash of their URI and
		// stored in the app's own cache directory under "pyh/Cache".
		config.diskCache(new UnlimitedDiskCache(cacheDir));

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
		// The listener is a static field that is set when the class loads, so it is already
		// non-null here even though it is declared further down.
		ImageLoader.getInstance().setDefaultLoadingListener(mDefaultImageLoadingListener);
	}

	/**
	 * When a load fails, this deletes the cached disk file for that URI, so a later load does not
	 * reuse the same file. Empty URIs are skipped.
	 */
	private static ImageLoadingListener mDefaultImageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// 加载失败时删除对应的磁盘缓存文件
			if (!TextUtils.isEmpty(imageUri)) {
				File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
				if (file != null && file.exists()) {
					file.delete();
				}
			}
		}
	};

	/**
	 * Decodes four drawables once into static fields that any class can reuse. They stay
	 * referenced for as long as the process lives.
	 */
	private void initView(Context context) {
		afBitmap = ImageUtils.readBitmap(context, R.drawable.sp_af);
		laBitmap = ImageUtils.readBitmap(context, R.drawable.sp_la);
		moBitmap = ImageUtils.readBitmap(context, R.drawable.sp_mo);
		zeroBitmap = ImageUtils.readBitmap(context, R.drawable.sp_zero);
	}

}
