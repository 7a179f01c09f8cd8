/*
 * Backs a body-measurement detail screen that shows up to six readings from one day, lets the user
 * page between days, and draws a bubble and ruler for the selected health index. Day changes from
 * onCreate, the prev/next buttons and the calendar dialog each add a MeasureDataQueue request and
 * try to start a GetMeasureDataThread. That thread may refresh the local store from the server,
 * then fills mCurrentDateMeasureList through GetLocalData. It posts REFREASH_VIEW and
 * SHOW_TOAST_MESSAGE to mHanlder, and finally JUDJE_QUEUE_SIZE, which starts the next loader if
 * requests are still waiting. The loader thread and the main thread share mCurrentDateMeasureList,
 * mMeasureDataIndex, isCurrentDateData and mCurrentState.
 */
package com.mobile.chili.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.model.User;
import com.mobile.chili.model.bs01_MeasureData;
import com.mobile.chili.more.ScaleUpdateActivity;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.Health;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.CalendarDialog;
import com.mobile.chili.view.ICalendarDialogItemClickInterface;
import com.mobile.chili.view.bs01_HealthRulerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The activity is its own click listener for the header buttons, the six time stamps and the ruler
 * and description panels; the eight index rows use healthIndexListener instead.
 */
@SuppressLint("NewApi")
public class bs01_HomeActivity extends Activity implements View.OnClickListener {

	private Resources resources;// 获取R资源的类
	private ContentResolver resolver;// 获取数据库操作对象

	/**
	 * Each of these rows is one clickable index tile; at most one is highlighted with #dddddd at a
	 * time.
	 */
	private RelativeLayout llMetabolism, llBodyage, llBodywater, llBMI,
			llVisceralfat, llFat, llBonemass, llMuscle;// 身体概况布局：代谢年龄、基础代谢、身体水分、BMI、内脏脂肪、脂肪率、骨量、肌肉量

	private LinearLayout llhealthRulerArea, llhealthDescription;// 健康指标和健康指数描述布局
	private LinearLayout mllHealthRuler;// 健康尺布局
	private LinearLayout llmetabolismLevel, llbodywaterLevel, llbmiLevel,
			llvcfatLevel, llfatLevel;// 各指标的等级说明布局

	private ImageView btnBack;
	private ImageView mButtonPreDay;// 查看前一天数据
	private ImageView mButtonNextDay;// 查看后一天数据
	private TextView mButtonShowCalendarDialog;// 弹出日历控件
	private ImageButton ibScaleEdit;// 体检输入按钮

	private TextView tv_Weight, tvBMI, tvFate, tvbasal_metabolism, tvbodyage,
			tvVisceralfat_level, tvBodywater_level, tvMusclemass_level,
			tvBonemass_level;
	private TextView tvHealthDescription;// 健康领域的描述文字
	private TextView tvHealthAdvice;// 健康领域的建议文字
	private TextView tvFatUnit, tvBodywaterUnit, tvWeightUnit, tvBodyAgeUnit,
			tvMetabolismUnit, tvMuscleUnit, tvBonemassUnit;// 各项数据的单位
	private TextView tvBMIItem, tvFatItemName, tvBodyAgeItemName,
			tvMetabolismItemName, tvVcFatItemName, tvBodywaterItemName,
			tvMuscleItemName, tvBonemassItemName;// 各项数据的标题

	private TextView mTvTime1, mTvTime2, mTvTime3, mTvTime4, mTvTime5, mTvTime6;
	/**
	 * Holds the six time-stamp views in order, so slot i shows the time of
	 * mCurrentDateMeasureList.get(i); methods index it directly and assume 0..5.
	 */
	private TextView[] mTimeList;

	private CalendarDialog calendarDialog;

	/**
	 * Resource id tables for per-user rows and nicknames; the methods of this class do not read
	 * them.
	 */
	static int[] llUserIds = { R.id.llUser1, R.id.llUser2, R.id.llUser3,
			R.id.llUser4, R.id.llUser5, R.id.llUser6 };
	static int[] tvNickNameIds = { R.id.tvNickName1, R.id.tvNickName2,
			R.id.tvNickName3, R.id.tvNickName4, R.id.tvNickName5,
			R.id.tvNickName6, };

	/**
	 * String ids listed in the same order as the healthIndexId codes 0 to 7.
	 */
	static int[] healthCategoryStrings = { R.string.bs01_bmi,
			R.string.bs01_fatrate, R.string.bs01_visceralfat,
			R.string.bs01_bodywater, R.string.bs01_bonemass,
			R.string.bs01_muscle, R.string.bs01_basal_metabolism,
			R.string.bs01_bodyage };
	/**
	 * Four face drawables matching face categories 1 to 4.
	 */
	static int[] faceCategoryIds = { R.drawable.bs01_icon_laughing,
			R.drawable.bs01_icon_astonished, R.drawable.bs01_icon_sad,
			R.drawable.bs01_icon_sad_eyebrows };
	/**
	 * Category drawn by the health ruler; updat_views sets it from the category of the selected
	 * index, and healthIndexListener sets it when a ruler-type tile is tapped.
	 */
	private int mFaceCategory;// 当前选中指标的表情等级

	private bs01_HealthRulerView rvHealthRulerView;
	private Health mHealthCalcluator;

	/**
	 * Weight of the shown reading as the raw integer from the record, divided by 1000 for the
	 * whole part and by 100 for the first decimal; 0 means no reading.
	 */
	private int mWeight;

	private int mSearch_type = 1;// 0代表只查看当天、1代表查看前一天数据、2代表查看后一天数据

	/**
	 * Profile age, gender and height read in onCreate; these defaults stay when the user-info row
	 * is missing or a field fails to parse.
	 */
	private int mage = -1;
	private int msex = 0;
	private int mheight = 0;
	/**
	 * HAS_TEST_DATA or NO_TEST_DATA, set by GetLocalData from whether the cursor returned any row.
	 */
	private int mCurrentState = NO_TEST_DATA;

	private boolean isCurrentDateData = true;// 记录数据是否是当前传递日期的数据，如果不是要吐司提示

	/**
	 * These two values are also compared against the thread's result code, so 1 means at least one
	 * reading was loaded.
	 */
	private static final int NO_TEST_DATA = 0;
	private static final int HAS_TEST_DATA = 1;
	/**
	 * Readings of one day, newest first and at most six, replaced by GetLocalData on the loader
	 * thread and read on the main thread by updat_views and the click handlers.
	 */
	ArrayList<bs01_MeasureData> mCurrentDateMeasureList = new ArrayList<bs01_MeasureData>();

	private int mMeasureDataIndex = 0;// 当前展示的测量数据下标

	/**
	 * The day being browsed, in milliseconds; prev/next step it by one day and the handler moves
	 * it to the day that actually had data.
	 */
	private long currentTime = System.currentTimeMillis();// 获取系统当前时间
	/**
	 * Time of the first reading returned by the last load, taken from the REFREASH_VIEW message.
	 */
	private long mResultTime = currentTime;// 记录处理数据的结果时间

	private Typeface dinCondensedFont = null;// dins字体
	private Typeface helveticaFont = null;

	/**
	 * Used only to format times in debug logs.
	 */
	SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd:HH-mm");

	/**
	 * Face categories can run above 4; update_view_healthbubble folds them back by subtracting 4,
	 * and the description click treats 1 and 5 as normal and 3 and 7 as low.
	 */
	int mBMICategory = 1;// 1开心宝宝、2吃惊宝宝、3难过宝宝、4沮丧宝宝
	int mFatRateCategory = 1;
	int mVisceralFatCategory = 1;
	int mBodyWaterCategory = 1;
	int mBasalmetabolismCategory = 1;

	private int healthIndexId = 0;// 健康领域id表示信息：0代表BMI,1代表脂肪率,2代表内脏脂肪等级,3代表身体水分,4代表骨量,5代表肌肉量,6代表基础代谢能,7代表代谢年龄

	/**
	 * Set in onCreate but not consulted by any other method here.
	 */
	private boolean m_healthRulerAreaVisibile = true;
	/**
	 * Message codes for mHanlder: 0 redraws for the time in msg.obj, 4 shows msg.obj as a toast, 5
	 * marks the loader finished and starts the next one if the queue is not empty.
	 */
	private static final int REFREASH_VIEW = 0;// 刷新数据

	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int JUDJE_QUEUE_SIZE = 5;

	/**
	 * Request code used to recognise the result of ScaleUpdateActivity in onActivityResult.
	 */
	private final int requestCode_scaleupdate = 100;
	private boolean isRunAmin = true;// 标志位，是否需要进行闪动动画

	/**
	 * Only the local in GetMeasureDataThread.run carries the count of loaded readings; this field
	 * is never updated.
	 */
	private int mMeasureDataNum = 0;

	/**
	 * Selects which time_stamp filter GetLocalData runs; type 0 falls into the default branch of
	 * its switch.
	 */
	private static final int QUERY_TYPE_CURRENT_ONLY = 0;// 只查询当前传递日期数据
	private static final int QUERY_TYPE_CURRENT_PREV = 1;// 查询当前之前数据
	private static final int QUERY_TYPE_CURRENT_NEXT = 2;// 查询当前之后的数据

	private Queue<MeasureDataQueue> queue = new ConcurrentLinkedQueue<bs01_HomeActivity.MeasureDataQueue>();// 存放到达的数据的队列

	/**
	 * True while a loader thread is running. Read and written only on the main thread.
	 */
	private boolean mLoaderRunning = false;

	/**
	 * Builds the screen, makes sure the user id is known, loads the profile used by the Health
	 * judges, shows the list passed in the intent, then queues a background reload for the same
	 * day. Any exception along the way is printed and the rest of the setup is skipped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.health_info_activity);
			resources = getResources();
			resolver = getContentResolver();
			m_healthRulerAreaVisibile = true;

			mllHealthRuler = (LinearLayout) findViewById(R.id.llhealthRuler);
			mHealthCalcluator = new Health();

			Intent intent = getIntent();
			// Falls back to now when the caller passes no day.
			currentTime = intent.getLongExtra("currentTime",
					System.currentTimeMillis());

			try {

				// Loads the stored user only when the global nickname is missing, so GetLocalData
				// can filter on MyApplication.UserId.
				if (MyApplication.NickName == null
						|| TextUtils.isEmpty(MyApplication.NickName)) {

					User user = DatabaseUtils.getUser(bs01_HomeActivity.this);
					MyApplication.UserId = user.getUid();

					MyApplication.Avatar = user.getAvatar();
					MyApplication.NickName = user.getNickname();
				}

			} catch (Exception e2) {
				e2.printStackTrace();
			}

			initViews();

			// The initial reload shows the given day or, if it has no readings, the most recent
			// earlier day.
			mSearch_type = QUERY_TYPE_CURRENT_PREV;// 默认查询当前日期及之前的数据
			try {
				// The uid is concatenated into the selection text rather than bound as an
				// argument.
				String strSelection = "uid =  "
						+ MyApplication.UserId;
				Cursor cursor = resolver.query(
						DataStore.UserInfoTable.CONTENT_URI, null,
						strSelection, null, null);
				if (null != cursor) {
					if (cursor.moveToFirst()) {
						// Age comes from the stored birthday; gender and height must be integer
						// strings or parseInt throws and the catch below keeps the defaults.
						mage = Utils
								.getAge(cursor.getString(cursor
										.getColumnIndexOrThrow("birthday")));// 从数据库中得到的Birth是日期
						String sex = cursor
								.getString(cursor
										.getColumnIndexOrThrow("gender"));
						msex = Integer.parseInt(sex);
						String height = cursor
								.getString(cursor
										.getColumnIndexOrThrow("height"));

						mheight = Integer.parseInt(height);
					}
					cursor.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// The caller must supply this extra; a null list would throw at size() and the outer
			// catch would skip the rest of onCreate.
			mCurrentDateMeasureList = intent
					.getParcelableArrayListExtra("measure_list");
			LogUtils.logDebug("bs01_home mCurrentDateMeasureList.size:"
					+ mCurrentDateMeasureList.size());

			// Shows the passed-in readings at once, before the background reload replaces them.
			update_timer_view();
			updat_views();
			SetCalendarTitle(currentTime);

			MeasureDataQueue homeQueue;
			try {
				homeQueue = new MeasureDataQueue();
				homeQueue.setCurrentTime(currentTime);
				homeQueue.setNeedToast(true);
				homeQueue.setSearchType(mSearch_type);
				queue.add(homeQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Starts a loader only if this request is the sole queued item; otherwise a running
			// loader's JUDJE_QUEUE_SIZE handling will pick it up.
			if (queue != null && queue.size() == 1) {
				new GetMeasureDataThread().start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Repaints every visible time stamp as unselected, then marks mIndex red with white text;
	 * mIndex must be 0..5 because it indexes mTimeList directly.
	 */
	public void resetTimerViewBackgroundResources(int mIndex) {
		// 重置中下方的时间戳背景颜色
		if (mCurrentDateMeasureList != null && mCurrentDateMeasureList.size() > 0) {
			int Left = 0;
			int Right = 0;
			int Top = 0;
			int Bottom = 0;

			// Stops at six because only six time-stamp views exist, even if the list were longer.
			for (int i = 0; i < mCurrentDateMeasureList.size()
					&& (i < 6); i++) {
				// Padding is read before and reapplied after setBackgroundResource, because
				// setting a drawable background can replace the view's padding with the drawable's
				// own.
				Left = mTimeList[i].getPaddingLeft();
				Right = mTimeList[i].getPaddingRight();
				Top = mTimeList[i].getPaddingTop();
				Bottom = mTimeList[i].getPaddingBottom();
				mTimeList[i]
						.setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
				mTimeList[i].setPadding(Left, Top, Right, Bottom);
				mTimeList[i].setTextColor(resources
						.getColor(R.color.trend_option_item_textcolor));
			}
		}
		// The selected slot is repainted even when the list is empty, so callers only pass indexes
		// of slots that exist.
		int Left = 0;
		int Right = 0;
		int Top = 0;
		int Bottom = 0;
		Left = mTimeList[mIndex].getPaddingLeft();
		Right = mTimeList[mIndex].getPaddingRight();
		Top = mTimeList[mIndex].getPaddingTop();
		Bottom = mTimeList[mIndex].getPaddingBottom();
		mTimeList[mIndex]
				.setBackgroundResource(R.drawable.trend_option_frame_blank_red);
		mTimeList[mIndex].setPadding(Left, Top, Right, Bottom);
		mTimeList[mIndex].setTextColor(resources.getColor(R.color.white));
	}

	/**
	 * Handles every click registered with this activity; the actions are back, opening the scale
	 * editor, toggling the ruler, description and advice panels, stepping days, opening the
	 * calendar and choosing a reading.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.ibScaleEdit:// 体检输入
			// 单击事件，双击的时候会打开两个页面
			if (ClickUtils.isFastDoubleClick()) {
				break;
			}
			// Visitors get the login dialog instead of the editor.
			if (Utils.isVisitor(bs01_HomeActivity.this)) {
				Utils.showLoginDialogToVisitor(bs01_HomeActivity.this);
				break;
			}
			Intent intent = new Intent();
			intent.setClass(bs01_HomeActivity.this, ScaleUpdateActivity.class);
			intent.putExtra(ScaleUpdateActivity.UPDATE_FROM,
					ScaleUpdateActivity.FROM_BS1_HOME);
			// onActivityResult reloads the latest readings when this request returns RESULT_OK.
			this.startActivityForResult(intent, requestCode_scaleupdate);
			LogUtils.logDebug("BI", "***085主页 - 体况详情 - 更新体况信息***"); // BI埋点
			BiRecord bdBi85 = new BiRecord(this);
			bdBi85.addContact("02",
					"085", null);
			break;
		case R.id.llhealthDescription:
			// 点击指标描述区域时，根据当前指标等级切换显示等级图或健康建议
			if (mCurrentDateMeasureList.size() > 0) {
				// Codes 4 to 7 have no ruler, so a tap only keeps the description showing.
				if (healthIndexId == 7 || healthIndexId == 4
						|| healthIndexId == 5 || healthIndexId == 6) {// 如果是代谢年龄、骨量、肌肉量或者基础代谢能4个指标，则不显示等级表
					llhealthRulerArea.setVisibility(View.GONE);
					llhealthDescription.setVisibility(View.VISIBLE);
					break;
				}
				bs01_MeasureData measureData = mCurrentDateMeasureList
						.get(mMeasureDataIndex);
				// The record fields must be integer strings; parseInt throws on anything else.
				int mBMI = Integer.parseInt(measureData.getBMI());

				int mFatRate = Integer.parseInt(measureData.getFatRate());
				int mBasalMetabolism = Integer.parseInt(measureData
						.getBasalmetabolism());

				int mVisceralFat = Integer.parseInt(measureData
						.getVisceralFat());
				int mBodyWater = Integer.parseInt(measureData.getBodyWater());

				// Toggling only happens when the selected index has a non-zero value; with a zero
				// value the panels stay as they are.
				if (healthIndexId == 0 && mBMI > 0
						|| healthIndexId == 1 && mFatRate > 0
						|| healthIndexId == 2 && mVisceralFat > 0
						|| healthIndexId == 3 && mBodyWater > 0) {// 当前选中的指标有有效数值时才进行切换
					// A normal category (1 or 5) has no advice text, so the tap just switches back
					// to the ruler.
					if (healthIndexId == 0
							&& (mBMICategory == 1 || mBMICategory == 5)
							|| healthIndexId == 1
							&& (mFatRateCategory == 1 || mFatRateCategory == 5)
							|| healthIndexId == 2
							&& (mVisceralFatCategory == 1 || mVisceralFatCategory == 5)
							|| healthIndexId == 3
							&& (mBodyWaterCategory == 1 || mBodyWaterCategory == 5)) {// 指标处于正常等级时只显示等级图
						llhealthRulerArea.setVisibility(View.VISIBLE);
						llhealthDescription.setVisibility(View.GONE);
						break;
					} else {// 如果当前显示的是描述，则改为显示建议。否则显示指标等级图
						// For an abnormal category the taps cycle ruler, then description, then
						// advice, then ruler again; this branch moves from description to advice.
						if (tvHealthDescription.getVisibility() == View.VISIBLE) {
							tvHealthDescription.setVisibility(View.GONE);
							tvHealthAdvice.setVisibility(View.VISIBLE);
							switch (healthIndexId) {
							case 0:// BMI等级为3或7时显示偏低的健康建议，否则显示偏高的健康建议
								// Categories 3 and 7 mean low; any other abnormal category gets
								// the too-high text. For example BMI category 2 shows the too-high
								// tip.
								if (mBMICategory == 3|| mBMICategory == 7) {
									tvHealthAdvice.setText(resources.getString(R.string.bs01_bmi_too_low_tips));
								} else {
									tvHealthAdvice.setText(resources.getString(R.string.bs01_bmi_too_high_tips));
								}
								break;
							case 1:// 脂肪率等级为3或7时显示偏低的提示，否则显示偏高的提示
								if (mFatRateCategory == 3|| mFatRateCategory == 7) {
									tvHealthAdvice.setText(resources.getString(R.string.bs01_fatrate_too_low_tips));
								} else {
									tvHealthAdvice.setText(resources.getString(R.string.bs01_fatrate_too_high_tips));
								}
								break;
							// Visceral fat has no low advice, so every abnormal category gets the
							// too-high text.
							case 2://内脏脂肪无偏低
								tvHealthAdvice.setText(resources
										.getString(R.string.bs01_visceralfat_too_high_tips));
								break;
							case 3:// 身体水分等级为3或7时显示偏低的提示，否则显示偏高的提示
								if (mBodyWaterCategory == 3|| mBodyWaterCategory == 7) {
									tvHealthAdvice.setText(resources.getString(R.string.bs01_bodywater_too_low_tips));
								} else {
									tvHealthAdvice.setText(resources.getString(R.string.bs01_bodywater_too_high_tips));
								}
								break;
							default:
								break;
							}
							break;
						} else {
							llhealthRulerArea.setVisibility(View.VISIBLE);
							llhealthDescription.setVisibility(View.GONE);
							break;
						}
					}
				}

			}
			break;
		// Tapping the ruler always moves on to the description, and clears any advice left from a
		// previous cycle.
		case R.id.llhealthRulerArea:
			// 点击该指标的指标等级图之后，将描述区域显示，隐藏指标区域。
			llhealthRulerArea.setVisibility(View.GONE);
			llhealthDescription.setVisibility(View.VISIBLE);
			tvHealthDescription.setVisibility(View.VISIBLE);
			tvHealthAdvice.setVisibility(View.GONE);
			break;
		case R.id.btnPreDay:
			if (ClickUtils.isFastDoubleClick()) {
				break;
			}

			isRunAmin = true;
			// Steps back exactly 24 hours in milliseconds; the loader with type PREV then shows
			// that day or the nearest earlier day with data.
			currentTime = currentTime - 24 * 60 * 60 * 1000;
			mSearch_type = QUERY_TYPE_CURRENT_PREV;

			MeasureDataQueue homeQueue;

			try {
				homeQueue = new MeasureDataQueue();
				homeQueue.setCurrentTime(currentTime);
				homeQueue.setNeedToast(true);
				homeQueue.setSearchType(mSearch_type);
				queue.add(homeQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// start() returns without running when a loader is already active; the request stays
			// queued and is served after JUDJE_QUEUE_SIZE.
			new GetMeasureDataThread().start();

			break;
		case R.id.btnNextDay:
			if (ClickUtils.isFastDoubleClick()) {
				break;
			}
			isRunAmin = true;
			// Moves forward only when the browsed day is before today; SetCalendarTitle labels gap
			// -1 as yesterday and 0 as today, so at today the button does nothing.
			int gap = Utils.getDateGap(currentTime);
			if (gap < 0) {
				currentTime = currentTime + 24 * 60 * 60 * 1000;
				// Type NEXT makes GetLocalData search forward, so an empty day is skipped to the
				// next day that has readings.
				mSearch_type = QUERY_TYPE_CURRENT_NEXT;

				MeasureDataQueue _homeQueue;

				try {
					_homeQueue = new MeasureDataQueue();
					_homeQueue.setCurrentTime(currentTime);
					_homeQueue.setNeedToast(true);
					_homeQueue.setSearchType(mSearch_type);
					queue.add(_homeQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				new GetMeasureDataThread().start();
			}

			break;
		// A new dialog is created on each tap and kept in calendarDialog so the item callback can
		// dismiss it.
		case R.id.tvShowCalendar:
			calendarDialog = new CalendarDialog(this, R.style.dialog_canader);
			calendarDialog
					.setCalendarDialogItemClickCallBack(calendarDialogItemClickInterface);

			Window win = calendarDialog.getWindow();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.gravity = Gravity.TOP;
			// Places the dialog just below the rlTop header by using that view's bottom edge as
			// the y offset from the top.
			int top = findViewById(R.id.rlTop).getBottom();
			params.y = top;

			win.setAttributes(params);

			calendarDialog.setCanceledOnTouchOutside(true);
			calendarDialog.setActivity(this);
			calendarDialog.show();
			break;
		// These three views all advance to the next reading and wrap around; with a single reading
		// nothing changes.
		case R.id.tvRecord_str:
		case R.id.tvTimer_str:
		case R.id.btnNextTimeArrow: {
			// 依次切换到下一条测量数据，到末尾后回到第一条
			isRunAmin = true;
			if (mCurrentDateMeasureList.size() != 1) {
				// At the last index, or with an empty list, the index goes back to 0. For example
				// with three readings the order is 0, 1, 2, 0.
				if (!(mCurrentDateMeasureList.size() > 0)
						|| (mMeasureDataIndex >= mCurrentDateMeasureList.size() - 1)) {
					mMeasureDataIndex = 0;
					updat_views();
					break;
				}
				// Unlike the time-stamp taps this path does not call
				// resetTimerViewBackgroundResources, so the red highlight stays where it was.
				mMeasureDataIndex = (mMeasureDataIndex + 1);
				updat_views();
			}
			break;
		}
		// Each time-stamp tap selects the reading with the same position; repeating a tap on the
		// selected stamp does nothing.
		case R.id.tv_time1: {// 重置中下方的时间戳背景颜色
			if (mMeasureDataIndex != 0) {
				mMeasureDataIndex = 0;
				resetTimerViewBackgroundResources(mMeasureDataIndex);
				updat_views();
			}
			break;
		}
		case R.id.tv_time2: {// 重置中下方的时间戳背景颜色
			if (mMeasureDataIndex != 1) {
				mMeasureDataIndex = 1;
				resetTimerViewBackgroundResources(mMeasureDataIndex);
				updat_views();
			}

			break;
		}
		case R.id.tv_time3: {// 重置中下方的时间戳背景颜色
			if (mMeasureDataIndex != 2) {
				mMeasureDataIndex = 2;
				resetTimerViewBackgroundResources(mMeasureDataIndex);
				updat_views();
			}

			break;
		}
		case R.id.tv_time4: {// 重置中下方的时间戳背景颜色
			if (mMeasureDataIndex != 3) {
				mMeasureDataIndex = 3;
				resetTimerViewBackgroundResources(mMeasureDataIndex);
				updat_views();
			}

			break;
		}
		case R.id.tv_time5: {// 重置中下方的时间戳背景颜色
			if (mMeasureDataIndex != 4) {
				mMeasureDataIndex = 4;
				resetTimerViewBackgroundResources(mMeasureDataIndex);
				updat_views();
			}

			break;
		}
		case R.id.tv_time6: {// 重置中下方的时间戳背景颜色
			if (mMeasureDataIndex != 5) {
				mMeasureDataIndex = 5;
				resetTimerViewBackgroundResources(mMeasureDataIndex);
				updat_views();
			}

			break;
		}
		default:
			break;
		}
	}

	// 初始化界面显示的数据
	private void initViews() {
		// 拿到我们的自定义字体：
		try {
			// Fonts are optional: if either asset fails to load, the views keep their default
			// typeface because of the null checks below.
			dinCondensedFont = Typeface.createFromAsset(getAssets(),
					"fonts/DIN Condensed.ttf");
			helveticaFont = Typeface.createFromAsset(getAssets(),
					"fonts/Helvetica CY.ttf");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 给时间戳、左上，右上按钮及日历等视图对象注册点击监听
		mTvTime1 = (TextView) findViewById(R.id.tv_time1);
		mTvTime1.setOnClickListener(this);
		mTvTime2 = (TextView) findViewById(R.id.tv_time2);
		mTvTime2.setOnClickListener(this);
		mTvTime3 = (TextView) findViewById(R.id.tv_time3);
		mTvTime3.setOnClickListener(this);
		mTvTime4 = (TextView) findViewById(R.id.tv_time4);
		mTvTime4.setOnClickListener(this);
		mTvTime5 = (TextView) findViewById(R.id.tv_time5);
		mTvTime5.setOnClickListener(this);
		mTvTime6 = (TextView) findViewById(R.id.tv_time6);
		mTvTime6.setOnClickListener(this);
		// The array order defines the mapping from slot index to view used by every later method.
		mTimeList = new TextView[] { mTvTime1, mTvTime2, mTvTime3, mTvTime4,
				mTvTime5, mTvTime6 };

		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		ibScaleEdit = (ImageButton) findViewById(R.id.ibScaleEdit);
		ibScaleEdit.setOnClickListener(this);
		mButtonShowCalendarDialog = (TextView) findViewById(R.id.tvShowCalendar);
		mButtonShowCalendarDialog.setOnClickListener(this);

		mButtonPreDay = (ImageView) findViewById(R.id.btnPreDay);
		mButtonNextDay = (ImageView) findViewById(R.id.btnNextDay);
		mButtonPreDay.setOnClickListener(this);
		mButtonNextDay.setOnClickListener(this);

		// 中间的体况数据
		tv_Weight = (TextView) findViewById(R.id.tvWeight);
		tvWeightUnit = (TextView) findViewById(R.id.tvkilogram);

		tvBMI = (TextView) findViewById(R.id.tvBmiIndexValue);
		tvBMIItem = (TextView) findViewById(R.id.tvBmiItemName);
		tvFate = (TextView) findViewById(R.id.tvFatIndexValue);
		tvFatItemName = (TextView) findViewById(R.id.tvFatItemName);
		tvFatUnit = (TextView) findViewById(R.id.tvFatUnit);
		tvbodyage = (TextView) findViewById(R.id.tvBodyageIndexValue);
		tvBodyAgeItemName = (TextView) findViewById(R.id.tvBodyageItemName);
		tvBodyAgeUnit = (TextView) findViewById(R.id.tvBodyageUnit);

		tvbasal_metabolism = (TextView) findViewById(R.id.tvMetabolismIndexValue);
		tvMetabolismItemName = (TextView) findViewById(R.id.tvMetabolismItemName);
		tvMetabolismUnit = (TextView) findViewById(R.id.tvMetabolismUnit);

		tvVisceralfat_level = (TextView) findViewById(R.id.tvVcfatIndexValue);
		tvVcFatItemName = (TextView) findViewById(R.id.tvVcfatItemName);
		tvBodywater_level = (TextView) findViewById(R.id.tvBodywaterIndexValue);
		tvBodywaterUnit = (TextView) findViewById(R.id.tvBodywaterUnit);
		tvBodywaterItemName = (TextView) findViewById(R.id.tvBodywaterItemName);
		tvMusclemass_level = (TextView) findViewById(R.id.tvMusclemass_level);
		tvMuscleUnit = (TextView) findViewById(R.id.tvMuscleUnit);
		tvMuscleItemName = (TextView) findViewById(R.id.tvMuscleItemName);
		tvBonemass_level = (TextView) findViewById(R.id.tvBonemass_level);
		tvBonemassUnit = (TextView) findViewById(R.id.tvBonemassUnit);
		tvBonemassItemName = (TextView) findViewById(R.id.tvBoneMassItemName);

		// Starts on the newest reading, which GetLocalData places first.
		mMeasureDataIndex = 0;

		rvHealthRulerView = (bs01_HealthRulerView) findViewById(R.id.rvHealthRulerView);

		tvMusclemass_level = (TextView) findViewById(R.id.tvMusclemass_level);
		tvBonemass_level = (TextView) findViewById(R.id.tvBonemass_level);

		// 单位和个性化的符号字体设置
		if (helveticaFont != null) {
			tvWeightUnit.setTypeface(helveticaFont);
		}

		// 显示数值的数字部分设置dins字体
		if (dinCondensedFont != null) {
			tvBMI.setTypeface(dinCondensedFont);
			tvVisceralfat_level.setTypeface(dinCondensedFont);
			tvFate.setTypeface(dinCondensedFont);
			tvbodyage.setTypeface(dinCondensedFont);
			tvbasal_metabolism.setTypeface(dinCondensedFont);

			tv_Weight.setTypeface(dinCondensedFont);
			tvMusclemass_level.setTypeface(dinCondensedFont);
			tvBonemass_level.setTypeface(dinCondensedFont);

			tvBodywater_level.setTypeface(dinCondensedFont);
		}

		// 单位设置helvetica字体
		if (helveticaFont != null) {
			tvFatUnit.setTypeface(helveticaFont);
			tvBodywaterUnit.setTypeface(helveticaFont);
			tvBodyAgeUnit.setTypeface(helveticaFont);
			tvMetabolismUnit.setTypeface(helveticaFont);
			tvMuscleUnit.setTypeface(helveticaFont);
			tvBonemassUnit.setTypeface(helveticaFont);
		}

		// 下方的8项指标设置
		llMetabolism = (RelativeLayout) findViewById(R.id.llMetabolism);
		llBodyage = (RelativeLayout) findViewById(R.id.llBodyage);
		llBodywater = (RelativeLayout) findViewById(R.id.llBodywater);
		llBMI = (RelativeLayout) findViewById(R.id.llBMI);
		llVisceralfat = (RelativeLayout) findViewById(R.id.llVisceralfat);
		llFat = (RelativeLayout) findViewById(R.id.llFat);
		llBonemass = (RelativeLayout) findViewById(R.id.llBonemass);
		llMuscle = (RelativeLayout) findViewById(R.id.llMuscle);

		llMetabolism.setOnClickListener(healthIndexListener);
		llBodyage.setOnClickListener(healthIndexListener);
		llBodywater.setOnClickListener(healthIndexListener);
		llBMI.setOnClickListener(healthIndexListener);
		llVisceralfat.setOnClickListener(healthIndexListener);
		llFat.setOnClickListener(healthIndexListener);
		llBonemass.setOnClickListener(healthIndexListener);
		llMuscle.setOnClickListener(healthIndexListener);

		// 指标等级说明
		llmetabolismLevel = (LinearLayout) findViewById(R.id.llmetabolismLevel);
		llbodywaterLevel = (LinearLayout) findViewById(R.id.llwaterbodyLevel);
		llbmiLevel = (LinearLayout) findViewById(R.id.llbmiLevel);
		llvcfatLevel = (LinearLayout) findViewById(R.id.llvcfatLevel);
		llfatLevel = (LinearLayout) findViewById(R.id.llfatLevel);

		llmetabolismLevel.setVisibility(View.GONE);
		llbodywaterLevel.setVisibility(View.GONE);
		llvcfatLevel.setVisibility(View.GONE);
		llfatLevel.setVisibility(View.GONE);
		// BMI starts as the selected index, so only its level legend is visible.
		llbmiLevel.setVisibility(View.VISIBLE);

		// 在这里把點擊選項時，顯示的佈局初始化一下
		llhealthRulerArea = (LinearLayout) findViewById(R.id.llhealthRulerArea);
		llhealthDescription = (LinearLayout) findViewById(R.id.llhealthDescription);
		tvHealthDescription = (TextView) this.findViewById(R.id.tvHealthDescription);
		tvHealthAdvice = (TextView) this.findViewById(R.id.tvHealthAdvice);

		// Both panels route to onClick, which cycles between ruler, description and advice.
		llhealthRulerArea.setOnClickListener(this);
		llhealthDescription.setOnClickListener(this);

		healthIndexId = 0;
		llBMI.setBackgroundColor(Color.parseColor("#dddddd"));

		// The advice view gets the BMI description until a tap on the description panel puts an
		// advice text in it.
		tvHealthDescription.setText(resources.getString(R.string.bs01_bmi_description));
		tvHealthAdvice.setText(resources.getString(R.string.bs01_bmi_description));
	}

	// 更新中下方的时间戳背景颜色
	private void update_timer_view() {
		// Top 时间戳
		for (int i = 0; i < 6; i++) {
			// All six stamps are hidden first so slots from a longer previous list do not stay
			// visible.
			mTimeList[i].setVisibility(View.GONE);
		}
		// 中下方的时间戳
		if (mCurrentDateMeasureList != null && mCurrentDateMeasureList.size() > 0) {
			// The first stamp's padding is reused for every slot after the background change, so
			// all stamps keep the same padding.
			int Left = mTimeList[0].getPaddingLeft();
			int Right = mTimeList[0].getPaddingRight();
			int Top = mTimeList[0].getPaddingTop();
			int Bottom = mTimeList[0].getPaddingBottom();

			for (int i = 0; i < mCurrentDateMeasureList.size()&& (i < 6); i++) {
				mTimeList[i].setVisibility(View.VISIBLE);

				// The stored time is epoch milliseconds as a string and is shown in local HH:mm,
				// for example 08:05.
				Date date = new Date(Long.parseLong(mCurrentDateMeasureList.get(i).getTime()));
				SimpleDateFormat mFormater = new SimpleDateFormat("HH:mm");
				System.out.println("date " + i + " : " + mFormater.format(date));
				mTimeList[i].setText(mFormater.format(date));

				mTimeList[i].setBackgroundResource(R.drawable.trend_option_frame_blank_normal);
				mTimeList[i].setTextColor(resources.getColor(R.color.trend_option_item_textcolor));
				mTimeList[i].setPadding(Left, Top, Right, Bottom);
			}
			// 重置中下方的时间戳背景颜色
			mTimeList[0].setTextColor(resources.getColor(R.color.white));
			mTimeList[0].setBackgroundResource(R.drawable.trend_option_frame_blank_red);
			mTimeList[0].setTextColor(resources.getColor(R.color.white));
			mTimeList[0].setPadding(Left, Top, Right, Bottom);
		}

	}

	/**
	 * Redraws every value, bubble and the ruler for the reading at mMeasureDataIndex, or shows
	 * "--" everywhere when the list is empty. It always restores BMI as the highlighted tile and
	 * selected index.
	 */
	private void updat_views() {// 更新界面

		llBodyage.setBackgroundColor(resources.getColor(R.color.white));
		llMetabolism.setBackgroundColor(resources.getColor(R.color.white));
		llBMI.setBackgroundColor(Color.parseColor("#dddddd"));
		llFat.setBackgroundColor(resources.getColor(R.color.white));
		llVisceralfat.setBackgroundColor(resources.getColor(R.color.white));
		llBodywater.setBackgroundColor(resources.getColor(R.color.white));
		llBonemass.setBackgroundColor(resources.getColor(R.color.white));
		llMuscle.setBackgroundColor(resources.getColor(R.color.white));

		// healthIndexId is reset to BMI here, so the panel choice and the ruler category below are
		// computed for BMI.
		healthIndexId = 0;
		int mBMI = 0, mFatRate = 0, mBasalmetabolism = 0, mVisceralFat = 0, mBodyAge = 0;
		int mBodyWater = 0, mMuscleMass1 = 0, mBoneMass = 0, mTimer = 0;

		if (mCurrentDateMeasureList.size() > 0) {

			// mMeasureDataIndex must be below the list size; GetLocalData resets it to 0 on each
			// load.
			bs01_MeasureData measureData = mCurrentDateMeasureList.get(mMeasureDataIndex);
			mWeight = Integer.parseInt(measureData.getWeight());
			mBMI = Integer.parseInt(measureData.getBMI());
			int mBMI_Lv = Integer.parseInt(measureData.getBMI_Lv());
			mFatRate = Integer.parseInt(measureData.getFatRate());
			int mFatRate_Lv = Integer.parseInt(measureData.getFatRate_Lv());
			mBasalmetabolism = Integer.parseInt(measureData.getBasalmetabolism());
			int mBasalMetabolism_Lv = Integer.parseInt(measureData.getBasalmetabolism_Lv());
			mBodyAge = Integer.parseInt(measureData.getBodyAge());
			int mBodyAge_Lv = Integer.parseInt(measureData.getBodyAge_Lv());
			mMuscleMass1 = Integer.parseInt(measureData.getMuscleMass());
			mBoneMass = Integer.parseInt(measureData.getBoneMass());
			mVisceralFat = Integer.parseInt(measureData.getVisceralFat());
			int mVisceralFat_Lv = Integer.parseInt(measureData.getVisceralFat_Lv());
			mBodyWater = Integer.parseInt(measureData.getBodyWater());
			int mBodyWater_Lv = Integer.parseInt(measureData.getBodyWater_Lv());
			long mTime = Long.parseLong(measureData.getTime());
			Date date = new Date(mTime);
			// Hours go into bits 16 to 23 and minutes into bits 8 to 15, then are unpacked below.
			// For 9:05, 9<<16 is 589824 and 5<<8 is 1280, giving 591104, which unpacks to "9:05".
			mTimer = ((date.getHours() << 16) & 0x00FF0000 |
					(date.getMinutes() << 8) & 0x0000FF00);


			// 还需考虑当前数据是否有效，是否需要更新指标和指标等级图
			if (healthIndexId == 7 || healthIndexId == 4 || healthIndexId == 5
					|| healthIndexId == 0 && mBMI == 0 || healthIndexId == 1
					&& mFatRate == 0 || healthIndexId == 2 && mVisceralFat == 0
					|| healthIndexId == 3 && mBodyWater == 0
					|| healthIndexId == 6 && mBasalmetabolism == 0) {// 如果选中的是代谢年龄、骨量或者肌肉量，或者更新后的数据无有效值时，则显示描述
				// With no usable value for the selected index the description is shown instead of
				// the ruler.
				llhealthRulerArea.setVisibility(View.GONE);
				llhealthDescription.setVisibility(View.VISIBLE);
			} else {
				llhealthRulerArea.setVisibility(View.VISIBLE);
				llhealthDescription.setVisibility(View.GONE);
			}

		} else {// 如果当前数据对象size为0，则无有效数据，显示描述
			// An empty list leaves every value at 0, so the time reads 0:00 and each field below
			// shows "--".
			llhealthRulerArea.setVisibility(View.GONE);
			llhealthDescription.setVisibility(View.VISIBLE);
			mWeight = 0;
		}
		tvbodyage.setTextColor(resources.getColor(R.color.bs01_home_index_value_color));
		tvBonemass_level.setTextColor(resources.getColor(R.color.bs01_home_index_value_color));
		tvMusclemass_level.setTextColor(resources.getColor(R.color.bs01_home_index_value_color));
		tvbasal_metabolism.setTextColor(resources.getColor(R.color.bs01_home_index_value_color));

		// Undoes the packing above; with no reading mTimer is 0 and the text is "0:00".
		int _hours = (int) ((mTimer >> 16) & 0x0000FFFF);
		int _minutes = (int) ((mTimer >> 8) & 0x000000FF);

		String timer_str = ((new StringBuilder(String.valueOf(_hours))).append(":")
								.append(String.format("%1$02d", _minutes))).toString();

		// Builds one decimal without rounding. For 72350 the whole part is 72, (72350 / 100) % 10
		// is 3, so the text is "72.3".
		String tvWeight_str = (new StringBuilder(String.valueOf(mWeight / 1000)))
								.append(".").append(String.valueOf((mWeight / 100) % 10)).toString();
		if (mWeight == 0) {
			tvWeight_str = "--";
		}
		if (tvWeight_str != null) {
			tv_Weight.setVisibility(View.VISIBLE);
			tv_Weight.setText(tvWeight_str);
		}

		String tvBMI_str;
		// BMI, fat rate, muscle, bone and visceral fat are stored in tenths and shown as floats,
		// for example 235 becomes "23.5". Values of 32767 and above, and 0, show "--".
		if (mBMI < 32767) {
			tvBMI_str = String.valueOf(mBMI / 10.0f);
		} else {
			tvBMI_str = "--";
		}
		if (mBMI == 0)
			tvBMI_str = "--";
		if (tvBMI_str != null) {
			tvBMI.setText(tvBMI_str);
		}

		String tvmFatRate_str;
		if (mFatRate < 32767) {
			tvmFatRate_str = String.valueOf(mFatRate / 10.0f);
		} else {
			tvmFatRate_str = "--";
		}
		if (mFatRate == 0)
			tvmFatRate_str = "--";

		if (tvmFatRate_str != null) {
			tvFate.setText(tvmFatRate_str);
		}

		String tvmMuscleMass_str;
		// Basal metabolism, body age and body water are shown as whole numbers with the same "--"
		// rules.
		if (mBasalmetabolism < 32767) {
			tvmMuscleMass_str = String.valueOf(mBasalmetabolism);
		} else {
			tvmMuscleMass_str = "--";
		}
		if (mBasalmetabolism == 0)
			tvmMuscleMass_str = "--";
		if (tvmMuscleMass_str != null) {
			tvbasal_metabolism.setText(tvmMuscleMass_str);
		}

		String mBodyAge_str;
		if (mBodyAge < 32767) {
			mBodyAge_str = String.valueOf(mBodyAge);
		} else {
			mBodyAge_str = "--";
		}
		if (mBodyAge == 0)
			mBodyAge_str = "--";
		if (mBodyAge_str != null) {
			tvbodyage.setText(mBodyAge_str);
		}

		String mMuscleMass_Lv_str;
		if (mMuscleMass1 < 32767) {
			mMuscleMass_Lv_str = String.valueOf(mMuscleMass1 / 10.0f);
		} else {
			mMuscleMass_Lv_str = "--";
		}
		if (mMuscleMass1 == 0)
			mMuscleMass_Lv_str = "--";
		if (mMuscleMass_Lv_str != null) {
			tvMusclemass_level.setText(mMuscleMass_Lv_str);
		}

		String mBoneMass_Lv_str;
		if (mBoneMass < 32767) {
			mBoneMass_Lv_str = String.valueOf(mBoneMass / 10.0f);
		} else {
			mBoneMass_Lv_str = "--";
		}
		if (mBoneMass == 0)
			mBoneMass_Lv_str = "--";
		if (mBoneMass_Lv_str != null) {
			tvBonemass_level.setText(mBoneMass_Lv_str);
		}

		String mVisceralFat_Lv_str;
		if (mVisceralFat < 32767) {
			mVisceralFat_Lv_str = String.valueOf(mVisceralFat / 10.0f);
		} else {
			mVisceralFat_Lv_str = "--";
		}
		if (mVisceralFat == 0)
			mVisceralFat_Lv_str = "--";
		if (mVisceralFat_Lv_str != null) {
			tvVisceralfat_level.setText(mVisceralFat_Lv_str);
		}

		String mBodyWater_Lv_str;
		if (mBodyWater < 32767) {
			mBodyWater_Lv_str = String.valueOf(mBodyWater);
		} else {
			mBodyWater_Lv_str = "--";
		}
		if (mBodyWater == 0)
			mBodyWater_Lv_str = "--";
		if (mBodyWater_Lv_str != null) {
			tvBodywater_level.setText(mBodyWater_Lv_str);
		}

		// 调用算法判断各项指标对应的表情图片
		if (mBMI > 0) {
			// Each judge runs only for a positive value; zero falls back to category 1, which
			// hides that index's bubble.
			mBMICategory = Health.JudgeBmiFace(mBMI / 10.0f);
		} else {
			mBMICategory = 1;
		}
		update_view_healthbubble(0, mBMICategory);
		if (healthIndexId == 0) {
			mFaceCategory = mBMICategory;
		}

		if (mFatRate > 0) {
			// The fat-rate judge also takes profile gender and age plus BMI and fat rate in units,
			// for example 235 and 182 become 23.5 and 18.2.
			mFatRateCategory = Health.JdugeTzFace(msex, mage,
					mBMI / 10.0f, mFatRate / 10.0f);
		} else {
			mFatRateCategory = 1;
		}
		update_view_healthbubble(1, mFatRateCategory);
		if (healthIndexId == 1) {
			mFaceCategory = mFatRateCategory;
		}

		if (mVisceralFat > 0) {
			mVisceralFatCategory = Health
					.JudgeNzFace(mVisceralFat / 10.0f);
		} else {
			mVisceralFatCategory = 1;
		}
		update_view_healthbubble(2, mVisceralFatCategory);
		if (healthIndexId == 2) {
			mFaceCategory = mVisceralFatCategory;
		}

		if (mBodyWater > 0) {
			mBodyWaterCategory = Health.JudegWaterFace(msex,
					mBodyWater);
		} else {
			mBodyWaterCategory = 1;
		}
		update_view_healthbubble(3, mBodyWaterCategory);
		if (healthIndexId == 3) {
			mFaceCategory = mBodyWaterCategory;
		}

		// Basal metabolism is judged with weight in whole units from integer division, for example
		// 72350 becomes 72, plus profile height and age; no bubble is drawn for it here.
		if (mBasalmetabolism > 0) {
			mBasalmetabolismCategory = Health.judgeKcalFace(msex,
					mWeight / 1000, mheight, mage, mBasalmetabolism);
		} else {
			mBasalmetabolismCategory = 1;
		}
		if (healthIndexId == 6) {
			mFaceCategory = mBasalmetabolismCategory;
		}
		// The ruler receives whole weight units, or 0 when there is no reading.
		int tempWeight=0;
		if(mWeight!=0)
		{
		     tempWeight = mWeight/1000;
		}
		// The ruler gets the BMI category, because healthIndexId was reset to 0 above.
		rvHealthRulerView.SetHealthCategory(mFaceCategory, healthIndexId,
							msex, mage, mheight, tempWeight);
		rvHealthRulerView.postInvalidate();

		// Cleared after every redraw; the navigation handlers set it back to true.
		isRunAmin = false;// 数据更新设置完毕，将该标志设为false，不进行闪动动画

	}

	/**
	 * Shows "yesterday", "today" or a formatted date for the given day and swaps the next-day
	 * button image; only gap 0 (today) uses the _enable drawable.
	 */
	private void SetCalendarTitle(long timeInMills) {

		int gap = Utils.getDateGap(timeInMills);
		switch (gap) {
		case -1:
			mButtonShowCalendarDialog.setText(resources
					.getString(R.string.yesterday));// 切换到“昨天”
			mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
			break;
		case 0: // 处理到“今天”时下一天按钮
			mButtonShowCalendarDialog.setText(resources
					.getString(R.string.today));// 切换到“今天”
			mButtonNextDay.setImageResource(R.drawable.btn_next_defalut_enable);
			break;
		default:// 处理昨天以前和今天之后的时间显示的日期以及下一天按钮
			mButtonShowCalendarDialog.setText(Utils
					.getDateFormat3(timeInMills));
			mButtonNextDay.setImageResource(R.drawable.btn_next_defalut);
			break;
		}
	}

	// 从本地数据库获取传入日期对应的测量数据
	private MeasureDataResult GetLocalData(Date mParamDate,
			int mCurrentSearchType) {
		// Runs on the loader thread and from onActivityResult, replacing the shared list in place.
		// It resets the index first so updat_views never reads a position from the previous list.
		mMeasureDataIndex = 0;

		// Stays as the requested time when no row is found, so the handler then keeps the view on
		// the requested day.
		long mFirstMeasureDataTime = mParamDate.getTime();
		if (mCurrentDateMeasureList != null
				&& mCurrentDateMeasureList.size() > 0) {
			mCurrentDateMeasureList.clear();
		}
		// 查询日期当天的开始、结束时间
		Date mDateStart = new Date(mParamDate.getYear(),
				mParamDate.getMonth(), mParamDate.getDate(), 0, 0, 0);
		// Day bounds are built in local time, from 00:00:00 to 23:59:59 of the requested date.
		Date mDateFinish = new Date(mParamDate.getYear(),
				mParamDate.getMonth(), mParamDate.getDate(), 23, 59, 59);

		Cursor mCursor = null;
		LogUtils.logDebug("mCurrentSearchType:" + mCurrentSearchType);
		// Results are always capped at six rows, matching the six time-stamp slots.
		switch (mCurrentSearchType) {
		// Type 0 uses strict bounds, so a reading exactly at 00:00:00 or 23:59:59 is left out.
		default:
			mCursor = resolver
					.query(DataStore.MeasureDataTab.CONTENT_URI,
							null,
							"time_stamp <? AND time_stamp >? AND uid = ? ",
							new String[] {
									mDateFinish.getTime() + "",
									mDateStart.getTime() + "",
									MyApplication.UserId },
							"time_stamp desc limit 6");
			break;
		// Searches backwards from the end of the requested day, newest first, so an empty day
		// yields the most recent earlier readings.
		case QUERY_TYPE_CURRENT_PREV:
			mCursor = resolver.query(DataStore.MeasureDataTab.CONTENT_URI,
					null, "time_stamp <=? AND uid = ? ",
					new String[] { mDateFinish.getTime() + "",
							MyApplication.UserId },
					"time_stamp desc limit 6");
			break;
		// Searches forwards from the start of the requested day, oldest first; the rows are
		// reversed below to keep newest first.
		case QUERY_TYPE_CURRENT_NEXT:
			mCursor = resolver.query(DataStore.MeasureDataTab.CONTENT_URI,
					null, "time_stamp >=? AND uid = ?", new String[] {
							mDateStart.getTime() + "", MyApplication.UserId },
					"time_stamp asc limit 6");
			break;
		}

		if (mCursor != null && mCursor.moveToFirst()) {
			mCurrentState = HAS_TEST_DATA;
			// The first row fixes which day is shown; isCurrentDateData records whether that day
			// is the one requested, which drives the "not current day" toast.
			mFirstMeasureDataTime = Long.parseLong(mCursor.getString(mCursor
					.getColumnIndex("time_stamp")));
			if (mFirstMeasureDataTime >= mDateStart.getTime()
					&& mFirstMeasureDataTime <= mDateFinish.getTime()) {
				isCurrentDateData = true;
			} else {
				isCurrentDateData = false;
			}
			LogUtils.logDebug("bs01homeacitivity measure count:"
					+ mCursor.getCount());
			do {
				long time = Long.parseLong(mCursor.getString(mCursor
						.getColumnIndex("time_stamp")));
				// Collection stops at the first row from another day, so the list only holds
				// readings from the first row's day.
				if (Utils.isSameDay(mFirstMeasureDataTime, time)) {

					bs01_MeasureData mData = new bs01_MeasureData();
					mData.setWeight(mCursor.getString(mCursor
							.getColumnIndex("Weight")));
					mData.setmIsWeightUserInput(mCursor.getInt(mCursor
							.getColumnIndex("isWeightUserInput")));

					mData.setBoneMass(mCursor.getString(mCursor
							.getColumnIndex("BoneMass")));
					mData.setmIsBoneMassUserInput(mCursor.getInt(mCursor
							.getColumnIndex("isBoneMassUserInput")));

					mData.setBodyAge(mCursor.getString(mCursor
							.getColumnIndex("BodyAge")));
					mData.setmIsBodyAgeUserInput(mCursor.getInt(mCursor
							.getColumnIndex("isBodyAgeUserInput")));

					mData.setBMI(mCursor.getString(mCursor
							.getColumnIndex("BMI")));
					mData.setmIsBMIUserInput(mCursor.getInt(mCursor
							.getColumnIndex("isBMIUserInput")));

					mData.setBasalmetabolism(mCursor
							.getString(mCursor
									.getColumnIndex("BasalMetabolism")));
					mData.setmIsBasalmetabolismUserInput(mCursor.getInt(mCursor
							.getColumnIndex("isBasalMetabolismUserInput")));

					mData.setFatRate(mCursor.getString(mCursor
							.getColumnIndex("FatRate")));
					mData.setmIsFatRateUserInput(mCursor.getInt(mCursor
							.getColumnIndex("isFatRateUserInput")));

					mData.setBodyWater(mCursor.getString(mCursor
							.getColumnIndex("BodyWater")));
					mData.setmIsBodyWaterUserInput(mCursor.getInt(mCursor
							.getColumnIndex("isBodyWaterUserInput")));

					mData.setMuscleMass(mCursor
							.getString(mCursor
									.getColumnIndex("MuscleMass")));
					mData.setmIsMuscleMassUserInput(mCursor.getInt(mCursor
							.getColumnIndex("isMuscleMassUserInput")));

					mData.setVisceralFat(mCursor
							.getString(mCursor
									.getColumnIndex("VisceralFat")));
					mData.setmIsVisceralFatUserInput(mCursor.getInt(mCursor
							.getColumnIndex("isVisceralFatUserInput")));

					mData.setTime(mCursor.getString(mCursor
							.getColumnIndex("time_stamp")));
					LogUtils.logDebug("bs01homeacitivity measure data time:"
							+ mData.getTime());
					mData.setBMI_Lv(mCursor.getString(mCursor
							.getColumnIndex("BMI_Lv")));
					mData.setFatRate_Lv(mCursor.getString(mCursor
							.getColumnIndex("FatRate_Lv")));
					mData.setVisceralFat_Lv(mCursor
							.getString(mCursor
									.getColumnIndex("VisceralFat_Lv")));
					mData.setBodyWater_Lv(mCursor
							.getString(mCursor
									.getColumnIndex("BodyWater_Lv")));
					mData.setBasalmetabolism_Lv(mCursor.getString(mCursor
							.getColumnIndex("BasalMetabolism_Lv")));
					mData.setBodyAge_Lv(mCursor.getString(mCursor
							.getColumnIndex("BodyAge_Lv")));

					mCurrentDateMeasureList.add(mData);

				} else {
					break;
				}
				// A second cap on six entries, kept in step with the query limit.
				if (mCurrentDateMeasureList.size() >= 6)
					break;
			} while (mCursor.moveToNext());

			// Reverses the ascending NEXT results. For example, if the next day with data has
			// readings at 08:00 and 20:00, the list becomes 20:00 then 08:00.
			if (mCurrentSearchType == QUERY_TYPE_CURRENT_NEXT
					&& mCurrentDateMeasureList.size() > 0) {
				ArrayList<bs01_MeasureData> mTempList = new ArrayList<bs01_MeasureData>();
				for (int i = 0; i < mCurrentDateMeasureList.size(); i++) {
					mTempList.add(mCurrentDateMeasureList.get(mCurrentDateMeasureList
							.size() - i - 1));
				}
				mCurrentDateMeasureList.clear();
				for (int i = 0; i < mTempList.size(); i++) {
					mCurrentDateMeasureList.add(mTempList.get(i));
				}
				mTempList.clear();
			}

		} else {
			// With no rows the list is left empty, because it was cleared above.
			mCurrentState = NO_TEST_DATA;
		}
		if (mCursor != null) {
			mCursor.close();
		}

		// Returns the day actually found and how many readings were kept; the loader turns a count
		// of 0 into NO_TEST_DATA.
		MeasureDataResult mResult = new MeasureDataResult();
		mResult.setFirstMeasureTime(mFirstMeasureDataTime);
		LogUtils.logDebug("getlocalnum:"+mCurrentDateMeasureList.size()+" "+"time:"+mFormat.format(new Date(mFirstMeasureDataTime)));
		mResult.setMeasureDataNum(mCurrentDateMeasureList != null ? mCurrentDateMeasureList.size() : 0);
		return mResult;
	}

	/**
	 * After the editor returns RESULT_OK, reloads the latest readings up to today on the main
	 * thread and posts a redraw. It also posts a toast when nothing was found.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode_scaleupdate == requestCode && resultCode == RESULT_OK) {
			MeasureDataResult mResult = new MeasureDataResult();
			// Today with type PREV shows the newest saved readings, including the one just
			// entered.
			mResult = GetLocalData(new Date(), QUERY_TYPE_CURRENT_PREV);
			if (mResult.getMeasureDataNum() == 0) {
				mCurrentState = NO_TEST_DATA;
			} else {
				mCurrentState = HAS_TEST_DATA;
			}

			if (mCurrentState == NO_TEST_DATA) {
				Message msg = new Message();
				msg.obj = getString(R.string.measure_data_not_current_day);
				msg.what = SHOW_TOAST_MESSAGE;
				mHanlder.sendMessage(msg);
			}
			// 刷新界面
			Message msg = new Message();
			// The first reading's time becomes the day shown and, when the queue is empty, the new
			// currentTime.
			msg.what = REFREASH_VIEW;
			msg.obj = mResult.getFirstMeasureTime();
			mHanlder.sendMessage(msg);

		}
	}

	/**
	 * Shows or hides the bubble for one index and colours that index's value orange when a bubble
	 * is shown. Only codes 0, 1, 2, 3 and 6 have a bubble.
	 */
	@SuppressLint("NewApi")
	private void update_view_healthbubble(int healthIndexId,int faceCategory) {

		// Index 0 is a placeholder; lookups use faceCategory - 1, so category 2 maps to the red
		// bubble, 3 to blue and 4 to yellow.
		int[] bubbleIds={0,R.drawable.bs01_red_bubble,R.drawable.bs01_blue_bubble,R.drawable.bs01_yellow_bubble};
		// Categories 5 to 8 fold to 1 to 4. For example 7 becomes 3 and shows the blue bubble, and
		// 5 becomes 1 and shows none.
		if(faceCategory>4)
		{
			faceCategory=faceCategory-4;
		}
		switch (healthIndexId) {
			case 0:{// BMI指数的表情气泡显示
				TextView tvBmiBubble = (TextView)findViewById(R.id.tvBmiBubble);
				// 根据不同的等级显示不同文字的气泡
				int[] bmibubbleStringId={0,R.string.bs01_bmi_red,R.string.bs01_bmi_blue2,R.string.bs01_bmi_yellow};
				// Category 1 after folding means no bubble, and the value keeps its normal colour.
				if(faceCategory>1&&faceCategory<=4)
				{
					tvBmiBubble.setVisibility(View.VISIBLE);
					tvBmiBubble.setBackground(getResources().getDrawable(bubbleIds[faceCategory-1]));
					tvBmiBubble.setText(getResources().getString(bmibubbleStringId[faceCategory-1]));
					tvBMI.setTextColor(resources.getColor(R.color.trend_type_orange));
				}else{
					tvBMI.setTextColor(resources.getColor(R.color.bs01_home_index_value_color));
					tvBmiBubble.setVisibility(View.GONE);
				}
				
				break;
			}
			case 1:{// 脂肪率指数的表情气泡显示
				TextView tvFateBubble = (TextView)findViewById(R.id.tvFatBubble);
				// 根据不同的等级显示不同文字的气泡
				int[] fatbubbleStringId={0,R.string.bs01_fat_red,R.string.bs01_fat_blue,R.string.bs01_fat_yellow};
				if(faceCategory>1&&faceCategory<=4)
				{
					tvFateBubble.setVisibility(View.VISIBLE);
					tvFateBubble.setBackground(getResources().getDrawable(bubbleIds[faceCategory-1]));
					tvFateBubble.setText(getResources().getString(fatbubbleStringId[faceCategory-1]));
					tvFate.setTextColor(resources.getColor(R.color.trend_type_orange));
				}else{
					tvFate.setTextColor(resources.getColor(R.color.bs01_home_index_value_color));
					tvFateBubble.setVisibility(View.GONE);
				}
				
				break;
			}
			case 2:{// 内脏脂肪指数的表情气泡显示
				TextView tvVfatBubble = (TextView)findViewById(R.id.tvVfatBubble);
				// 根据不同的等级显示不同文字的气泡
				int[] vfatbubbleStringId={0,R.string.bs01_vcfat_red,0,R.string.bs01_vcfat_yellow};
				// Visceral fat shows a bubble only for categories 2 and 4; the 0 string entries
				// sit at positions that are never read.
				if(faceCategory==2||faceCategory==4){
					tvVfatBubble.setVisibility(View.VISIBLE);
					tvVfatBubble.setBackground(getResources().getDrawable(bubbleIds[faceCategory-1]));
					tvVfatBubble.setText(getResources().getString(vfatbubbleStringId[faceCategory-1]));
					tvVisceralfat_level.setTextColor(resources.getColor(R.color.trend_type_orange));
				}else{
					tvVisceralfat_level.setTextColor(resources.getColor(R.color.bs01_home_index_value_color));
					tvVfatBubble.setVisibility(View.GONE);
				}
				break;
			}
			case 3:{// 身体水分指数的表情气泡显示
				TextView tvWaterBubble = (TextView)findViewById(R.id.tvWaterBubble);
				// 根据不同的等级显示不同文字的气泡
				int[] waterbubbleStringId = new int[] { 0, 0, R.string.bs01_waterbody_blue, R.string.bs01_waterbody_yellow };
				// Body water shows a bubble only for categories 3 and 4.
				if (faceCategory == 3|| faceCategory == 4) {
					tvWaterBubble.setVisibility(View.VISIBLE);
					tvWaterBubble.setBackground(getResources().getDrawable(bubbleIds[faceCategory - 1]));
					tvWaterBubble.setText(getResources().getString(waterbubbleStringId[faceCategory - 1]));
					tvBodywater_level.setTextColor(resources.getColor(R.color.trend_type_orange));
				} else {
					tvBodywater_level.setTextColor(resources.getColor(R.color.bs01_home_index_value_color));
					tvWaterBubble.setVisibility(View.GONE);
				}
				break;
			}
			case 6:{// 基础代谢的气泡显示
			TextView tvMetabolismBubble = (TextView)findViewById(R.id.tvMetabolismBubble);
			// The metabolism bubble gets a background but no text.
			if(faceCategory==1)
			{
				tvMetabolismBubble.setVisibility(View.GONE);
			}else
			{
				tvMetabolismBubble.setVisibility(View.VISIBLE);
				tvMetabolismBubble.setBackground(getResources().getDrawable(bubbleIds[faceCategory-1]));
			}
			break;
		}
		default:
			break;
		}

	}

	// 获取本地数据
	private class GetMeasureDataThread extends Thread {

		/**
		 * Copied from the newest queue entry at the start of run(); mCurrentTime is then replaced
		 * by the time of the day actually loaded.
		 */
		private boolean mNeedToast;
		private int mSearchType;// 0查看当天，1查看前一天，2查看后一天
		private long mCurrentTime;

		/**
		 * Uses mLoaderRunning so that only one loader runs; the flag is cleared by the
		 * JUDJE_QUEUE_SIZE message that run() sends at the end.
		 */
		@Override
		public synchronized void start() {
			// Only one loader runs at a time; later requests wait in the queue.
			if (mLoaderRunning) {
				return;
			}
			mLoaderRunning = true;
			super.start();
		}

		public GetMeasureDataThread() {

		}

		@Override
		public void run() {
			super.run();
			int result = 0;
			try {
				// 只处理队列中最新的请求
				if (queue != null && queue.size() != 0) {
					// Drops entries from the head while the loop index is below size minus one;
					// with two queued requests one is dropped, leaving the newer one at the head.
					for (int i = 0; i < queue.size() - 1; i++) {
						queue.remove();
					}
					// The head is read but not removed here; it is removed after the work, so
					// onCreate's size() == 1 check still sees a busy queue.
					mCurrentTime = queue.element().getCurrentTime();
					mNeedToast = queue.element().getNeedToast();
					mSearchType = queue.element().getSearchType();
				}
				LogUtils.logDebug("thread input time"
						+ mFormat.format(new Date(mCurrentTime)));
				try {
					// The server sync runs only when the network is reachable, and it is given the
					// activity field mSearch_type rather than this request's search type.
					if (Utils.getNetWorkStatus(bs01_HomeActivity.this)) {

						// 将服务器查询得到的数据存到本地数据库；
						Health.UpdateLocalChengDataEx(resolver, mCurrentTime, mSearch_type, false, true);

					}
					// 从本地拿到测量数据
					Date mParamDate = new Date();
					mParamDate.setTime(mCurrentTime);

					MeasureDataResult mResult = new MeasureDataResult();
					mResult = GetLocalData(mParamDate,mSearchType);
					// Carries the loaded day forward so the redraw and calendar title follow the
					// day that had data.
					mCurrentTime = mResult.getFirstMeasureTime();
					int localDataNum = mResult.getMeasureDataNum();
					LogUtils.logDebug("thread localDataNum:"
							+ mResult.getMeasureDataNum() + "　time:"
							+ mFormat.format(new Date(mCurrentTime)));
					// An exception in the sync or the query also ends up as 0, so the user sees
					// the no-data toast and a redraw.
					result = localDataNum == 0 ? 0 : 1;

				} catch (Exception e) {
					result = 0;
					e.printStackTrace();
				}
				LogUtils.logDebug("result:" + result);
				// 处理数据
				if (result == HAS_TEST_DATA) {
					// Warns when the shown readings come from a day other than the one requested,
					// for example after stepping back onto an empty day.
					if (!isCurrentDateData && mNeedToast) {
						Message msg = new Message();
						msg.obj = getString(R.string.measure_data_not_current_day);
						msg.what = SHOW_TOAST_MESSAGE;
						mHanlder.sendMessage(msg);
					}
					Message msg = new Message();
					msg.what = REFREASH_VIEW;
					msg.obj = mCurrentTime;
					mHanlder.sendMessage(msg);
				} else if (result == NO_TEST_DATA) {
					// With no data the toast is sent first, then a redraw shows the empty state
					// for the requested day.
					Message msg = new Message();
					msg.obj = getString(R.string.no_data_try_again);
					msg.what = SHOW_TOAST_MESSAGE;
					mHanlder.sendMessage(msg);
					// 当数据不存在时刷新当前视图。
					Message msg1 = new Message();
					msg1.what = REFREASH_VIEW;
					msg1.obj = mCurrentTime;
					mHanlder.sendMessage(msg1);
				} else {

					// 刷新界面
					Message msg = new Message();
					msg.what = REFREASH_VIEW;
					msg.obj = mCurrentTime;
					mHanlder.sendMessage(msg);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Removes the request just served, so a click that arrived during the load is
				// still waiting at the head.
				if (queue != null && queue.size() > 0) {
					queue.remove();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Always sent, even after an exception, so mLoaderRunning is cleared and any waiting
			// request is started.
			mHanlder.sendEmptyMessage(JUDJE_QUEUE_SIZE);
		}

	}

	// 结果类
	private class MeasureDataResult {

		/**
		 * The time of the first reading found, or the requested time when none was found, and how
		 * many readings were kept.
		 */
		long mFirstMeasureTime = 0;
		int mMeasureDataNum = 0;

		public long getFirstMeasureTime() {
			return mFirstMeasureTime;
		}

		public void setFirstMeasureTime(long mFirstMeasureTime) {
			this.mFirstMeasureTime = mFirstMeasureTime;
		}

		public int getMeasureDataNum() {
			return mMeasureDataNum;
		}

		public void setMeasureDataNum(int mMeasureDataNum) {
			this.mMeasureDataNum = mMeasureDataNum;
		}

	}

	// 获取数据队列项目
	private class MeasureDataQueue {
		/**
		 * One navigation request: the day to load, the search type and whether a "not current day"
		 * toast is allowed.
		 */
		long mCurrentTime;
		int mSearch_type;
		boolean mNeedToast;

		public void setSearchType(int mSearch_type) {
			this.mSearch_type = mSearch_type;
		}

		public int getSearchType() {
			return this.mSearch_type;
		}

		public void setCurrentTime(long mCurrentTime) {
			this.mCurrentTime = mCurrentTime;
		}

		public long getCurrentTime() {
			return this.mCurrentTime;
		}

		public void setNeedToast(boolean mNeedToast) {
			this.mNeedToast = mNeedToast;
		}

		public boolean getNeedToast() {
			return this.mNeedToast;
		}
	}

	/**
	 * Makes the tapped tile the selected index: it clears all highlights and legends, picks ruler
	 * or description, and for BMI, fat, visceral fat and body water pushes that index's stored
	 * category to the ruler.
	 */
	private View.OnClickListener healthIndexListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Unlike updat_views, BMI is cleared to white here too, so only the tapped tile ends
			// up grey.
			llBodyage.setBackgroundColor(resources.getColor(R.color.white));
			llMetabolism.setBackgroundColor(resources.getColor(R.color.white));
			llBMI.setBackgroundColor(resources.getColor(R.color.white));
			llFat.setBackgroundColor(resources.getColor(R.color.white));
			llVisceralfat.setBackgroundColor(resources.getColor(R.color.white));
			llBodywater.setBackgroundColor(resources.getColor(R.color.white));
			llBonemass.setBackgroundColor(resources.getColor(R.color.white));
			llMuscle.setBackgroundColor(resources.getColor(R.color.white));

			llmetabolismLevel.setVisibility(View.GONE);
			llbodywaterLevel.setVisibility(View.GONE);
			llvcfatLevel.setVisibility(View.GONE);
			llfatLevel.setVisibility(View.GONE);
			llbmiLevel.setVisibility(View.GONE);

			// The first switch only picks the panel; the second sets the code, the highlight and
			// the texts.
			switch (v.getId()) {
			case R.id.llBodyage:// 代谢年龄
			case R.id.llMetabolism:// 基础代谢
			case R.id.llBonemass:// 骨量
			case R.id.llMuscle:// 肌肉量
				llhealthRulerArea.setVisibility(View.GONE);
				llhealthDescription.setVisibility(View.VISIBLE);
				tvHealthDescription.setVisibility(View.VISIBLE);
				tvHealthAdvice.setVisibility(View.GONE);
				break;
			case R.id.llBodywater:// 身体水分
			case R.id.llBMI:// BMI
			case R.id.llVisceralfat:// 内脏脂肪
			case R.id.llFat:// 脂肪率
				llhealthRulerArea.setVisibility(View.VISIBLE);
				llhealthDescription.setVisibility(View.GONE);
				break;

			default:
				break;
			}

			// The codes set here (0 to 7) are the ones onClick and updat_views test in
			// healthIndexId.
			switch (v.getId()) {
			case R.id.llBodyage:
				healthIndexId = 7;
				llBodyage.setBackgroundColor(Color.parseColor("#dddddd"));
				tvHealthDescription.setText(resources
						.getString(R.string.bs01_bodyage_description));
				break;
			case R.id.llMetabolism:
				healthIndexId = 6;
				llMetabolism.setBackgroundColor(Color.parseColor("#dddddd"));
				tvHealthDescription.setText(resources
						.getString(R.string.bs01_metabolism_description));
				break;
			case R.id.llBodywater:
				healthIndexId = 3;
				// Reuses the category computed in the last updat_views, so no new judgement is
				// made on a tap.
				mFaceCategory = mBodyWaterCategory;
				llBodywater.setBackgroundColor(Color.parseColor("#dddddd"));
				llbodywaterLevel.setVisibility(View.VISIBLE);
				tvHealthDescription.setText(resources
						.getString(R.string.bs01_waterbody_description));
				// The ruler gets whole weight units by integer division, for example 72350 becomes
				// 72.
				rvHealthRulerView.SetHealthCategory(mFaceCategory,
						healthIndexId, msex, mage, mheight, mWeight / 1000);
				rvHealthRulerView.postInvalidate();
				break;
			case R.id.llBMI:
				healthIndexId = 0;
				mFaceCategory = mBMICategory;
				llBMI.setBackgroundColor(Color.parseColor("#dddddd"));
				llbmiLevel.setVisibility(View.VISIBLE);
				tvHealthDescription.setText(resources
						.getString(R.string.bs01_bmi_description));
				rvHealthRulerView.SetHealthCategory(mFaceCategory,
						healthIndexId, msex, mage, mheight, mWeight / 1000);
				rvHealthRulerView.postInvalidate();
				break;
			case R.id.llVisceralfat:
				healthIndexId = 2;
				mFaceCategory = mVisceralFatCategory;
				llVisceralfat.setBackgroundColor(Color.parseColor("#dddddd"));
				llvcfatLevel.setVisibility(View.VISIBLE);
				tvHealthDescription.setText(resources
						.getString(R.string.bs01_vcfat_description));
				rvHealthRulerView.SetHealthCategory(mFaceCategory,
						healthIndexId, msex, mage, mheight, mWeight / 1000);
				rvHealthRulerView.postInvalidate();
				break;
			case R.id.llFat:
				healthIndexId = 1;
				mFaceCategory = mFatRateCategory;
				llFat.setBackgroundColor(Color.parseColor("#dddddd"));
				llfatLevel.setVisibility(View.VISIBLE);
				tvHealthDescription.setText(resources
						.getString(R.string.bs01_fat_description));
				rvHealthRulerView.SetHealthCategory(mFaceCategory,
						healthIndexId, msex, mage, mheight, mWeight / 1000);
				rvHealthRulerView.postInvalidate();
				break;
			// Bone mass and muscle also force the description text visible, because a previous
			// description tap may have left the advice showing.
			case R.id.llBonemass:
				healthIndexId = 4;
				llBonemass.setBackgroundColor(Color.parseColor("#dddddd"));
				tvHealthDescription.setVisibility(View.VISIBLE);
				tvHealthAdvice.setVisibility(View.GONE);
				tvHealthDescription.setText(resources
						.getString(R.string.bs01_bonemass_description));
				break;
			case R.id.llMuscle:
				healthIndexId = 5;
				llMuscle.setBackgroundColor(Color.parseColor("#dddddd"));
				tvHealthDescription.setText(resources
						.getString(R.string.bs01_muscle_description));
				tvHealthDescription.setVisibility(View.VISIBLE);
				tvHealthAdvice.setVisibility(View.GONE);
				break;

			default:
				break;
			}

		}
	};

	//当日历对话框被点击的监听器
	private ICalendarDialogItemClickInterface calendarDialogItemClickInterface=new ICalendarDialogItemClickInterface() {
		
		// Runs when a day is picked in the calendar: it closes the dialog, ignores any future
		// time, and queues a PREV load for the chosen day.
		@Override
		public void itemClick(long timeInMillis) {
			try {
				if (null != calendarDialog && calendarDialog.isShowing()) {
					calendarDialog.dismiss();
				}
				
				// Set even when the pick is rejected below.
				mSearch_type = QUERY_TYPE_CURRENT_PREV;
				
				// A future day is ignored and the browsed day stays as it was.
				if (timeInMillis > System.currentTimeMillis()) {
					return;
				} else {
					currentTime=timeInMillis;
				}
				
				MeasureDataQueue homeQueue;
				
				try {
					homeQueue = new MeasureDataQueue();
					homeQueue.setCurrentTime(currentTime);
					homeQueue.setNeedToast(true);
					homeQueue.setSearchType(mSearch_type);
					queue.add(homeQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Like the day buttons, this only runs at once if no loader is active.
				new GetMeasureDataThread().start();
				
	         } catch (Exception e) {
					e.printStackTrace();
	         }
		}
	};
	
	/**
	 * Runs on the thread that created the activity, so every view change posted by the loader
	 * happens there; each message kind is wrapped so one failure does not stop later messages.
	 */
	private Handler mHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REFREASH_VIEW:
					// msg.obj must be a Long, the time of the day to show.
					mResultTime = (Long) msg.obj;
					// currentTime only follows the loaded day when no newer request is waiting, so
					// a queued click keeps its own target day.
					if(queue.size() == 0){
						currentTime = mResultTime;
					}
					LogUtils.logDebug("refresh view invoked time:"
							+ mFormat.format(new Date(mResultTime)));
					// Stamps are rebuilt before the values so slot 0 is highlighted for the reset
					// index 0.
					update_timer_view();
					updat_views();
					SetCalendarTitle(mResultTime);
					break;
				case SHOW_TOAST_MESSAGE:
					try {
						// msg.obj is a resource string fetched on the loader thread.
						Utils.showToast(bs01_HomeActivity.this, msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case JUDJE_QUEUE_SIZE:
					// Clearing the flag first lets the start() call below actually launch a thread
					// for the next queued request.
					mLoaderRunning = false;
					try {
						if (queue.size() != 0) {
							new GetMeasureDataThread().start();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
}
