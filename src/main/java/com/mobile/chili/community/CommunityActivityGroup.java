/*
 * Drives the community screen as an activity group that embeds one child activity at a time in a
 * shared container and swaps it when the user picks one of three tabs or a sort option. The tab
 * state lives in mTabFlag (1 hot runs, 2 my runs, 3 club), and it decides both what a tab tap does
 * and where the publish button leads. onCreate must build the views, then both sort popups, then
 * embed the first run list, and it starts a background fetch of auto-run info. Worker threads pass
 * every result to myHandler, which shows the auto-run dialog on the main thread. Joining from that
 * dialog runs addRun, and a successful join opens the run detail screen.
 */
package com.mobile.chili.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivityGroup;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MainActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.club.ApplyClubActivity;
import com.mobile.chili.club.ClubHomeActivity;
import com.mobile.chili.club.ClubWelcomeActivity;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.GetAutoRunInfoPost;
import com.mobile.chili.http.model.GetAutoRunInfoReturn;
import com.mobile.chili.http.model.UploadCompanyRunPost;
import com.mobile.chili.http.model.UploadCompanyRunReturn;
import com.mobile.chili.model.User;
import com.mobile.chili.run.AddRunTogetherActivity;
import com.mobile.chili.run.RunDetailActivity;
import com.mobile.chili.run.RunHomeActivity;
import com.mobile.chili.run.VerificationInfoActivity;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;

/**
 * One instance handles every click and long click that initViews registers, and it dispatches on
 * the view id.
 */
public class CommunityActivityGroup extends BaseActivityGroup implements
		View.OnClickListener, View.OnLongClickListener {
	/**
	 * Message codes that worker threads post to myHandler; handleMessage switches on them, so each
	 * must stay distinct.
	 */
	private static final int SHOW_DIALOG_VIEW = 1;
	private static final int SHOW_TOAST_MESSAGE = 3;
	private static final int CONNECTION_ERROR = 4;
	private static final int ADD_RUN_SUCCESS = 5;
	private static final int ADD_RUN_FAIL = 6;
	private Resources resources;
	private TextView mTextViewCity, tvSeachRun, tvAddRun;

	/**
	 * These are static, so each onCreate overwrites them with the views of the newest group
	 * instance, and code outside this class reaches them through the class.
	 */
	public static TextView mTextViewRun, mTextViewFriend, mTextViewClubActivity;
	/**
	 * Holds the decor view of exactly one embedded child; every tab or sort switch calls
	 * removeAllViews before adding the next one.
	 */
	public static LinearLayout container;
	private ImageView mImageViewPostDynamic, mImageViewPublishThread;
	private PopupWindow hotPopupWindowSort, myPopupWindowSort;
	/**
	 * Top offset of the parent window's content view. OnWindowFocusChangeListener refreshes it
	 * right before a popup opens, and it is added to container.getTop() to get the popup's y
	 * position.
	 */
	int contentTop = 0;
	private ListView mListViewSort;
	/**
	 * Fill-parent params shared by every embedded child view added to container.
	 */
	public static LinearLayout.LayoutParams layoutParams;
	/**
	 * Starts at 1 to match the hot run list that onCreate embeds. Tapping the tab that is already
	 * active opens its sort popup instead of reloading it.
	 */
	private int mTabFlag = 1;
	/**
	 * Popup labels loaded in initViews; item positions 0 to 2 map to the sort codes set in the two
	 * popup listeners.
	 */
	private String[] hotSorts;
	private String[] mySorts;

	/**
	 * Created by myHandler just before iniateProfileDialog, which fills it in and shows it, so it
	 * is null until the auto-run info arrives.
	 */
	private Dialog mAutoRunDialog;
	/**
	 * Set to the current instance in onCreate so that other code can reach the running group.
	 */
	public static BaseActivityGroup thisGroup;
	/**
	 * Written by GetAutoRunInfoThread before it posts SHOW_DIALOG_VIEW, then read on the main
	 * thread; addRun and ADD_RUN_SUCCESS take the run id from it.
	 */
	private GetAutoRunInfoReturn autoRunInfo;
	/**
	 * Created in a field initializer, so it binds to the thread that constructs the activity (the
	 * main looper). All view work triggered by the worker threads therefore runs here.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommunityActivityGroup.SHOW_DIALOG_VIEW: // 显示Dialog
				// The dialog appears only when ifallow is "1" and ifjoin is "0"; the isEmpty
				// checks come first so equals never runs on null. For example, ifallow "1" with
				// ifjoin "1" shows nothing.
				if (!TextUtils.isEmpty(autoRunInfo.getIfallow())
						&& !TextUtils.isEmpty(autoRunInfo.getIfjoin())
						&& autoRunInfo.getIfallow().equals("1")
						&& autoRunInfo.getIfjoin().equals("0")) {
					// Built with the parent activity as context, and assigned before
					// iniateProfileDialog because that method reads the field rather than a
					// parameter.
					mAutoRunDialog = new Dialog(CommunityActivityGroup.this
							.getParent(), R.style.ProfileDialog);
					iniateProfileDialog(autoRunInfo);
				}
				break;

			case CommunityActivityGroup.SHOW_TOAST_MESSAGE: // 错误信息提示
				// Only logs the message text; the try catches the exception thrown when obj is
				// null.
				try {
					LogUtils.logDebug("jerry", msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case CommunityActivityGroup.CONNECTION_ERROR: // 提示网络出错

				LogUtils.logDebug("jerry", "communitygroup no net");

				break;

			// Opens the detail screen for the run held in autoRunInfo and marks the launch with
			// LRFAutoRun "1".
			case ADD_RUN_SUCCESS:
				Intent intentRun = new Intent(CommunityActivityGroup.this,
						RunDetailActivity.class);
				intentRun.putExtra("RunId", autoRunInfo.getRunid());
				intentRun.putExtra("LRFAutoRun", "1");
				startActivity(intentRun);
				break;
			case ADD_RUN_FAIL:
				Utils.showToast2(CommunityActivityGroup.this, "快速添加失败");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The order matters here: setContentView must precede initViews (findViewById), and initViews
	 * loads the sort arrays that both popup adapters need.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_activity_group);
		resources = getResources();
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		thisGroup = this;
		initViews();
		initHotPopupMenu();
		initMyPopupMenu();
		container.removeAllViews();
		Intent intent = new Intent(this, RunHomeActivity.class);

		intent.putExtra("sort", MyApplication.hotSortCache);
		intent.putExtra("showtopcreaterun", "0");

		// Starts the first child under the fixed id "one" and adds its decor view; later switches
		// use the sort code as the child id instead.
		container.addView(getLocalActivityManager().startActivity(
				"one", intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
				.getDecorView(), layoutParams);

		// 获取一次autorun信息
		new GetAutoRunInfoThread().start();

	}

	/**
	 * When the health report flag is set and another tab is showing, restores the hot runs tab the
	 * same way a tap on it does. The flag is cleared so the restore happens once per setting.
	 * Exceptions are caught so super.onResume still runs.
	 */
	@Override
	protected void onResume() {
		try {
			if (MyApplication.isHealthReportReturn && mTabFlag != 1) {

				MyApplication.isHealthReportReturn = false;
				mTabFlag = 1;
				
				mImageViewPostDynamic.setVisibility(View.GONE);
				// Padding is read before the background changes and written back after, because
				// setting a background drawable can replace the view's padding with the drawable's
				// own.
				int left = mTextViewRun.getPaddingLeft();
				int right = mTextViewRun.getPaddingRight();
				int top = mTextViewRun.getPaddingTop();
				int bottom = mTextViewRun.getPaddingBottom();
				Drawable rightDrawable = getResources().getDrawable(R.drawable.spinner_right1);
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
						rightDrawable.getMinimumHeight());
				mTextViewRun.setCompoundDrawables(null, null, rightDrawable, null);
				mTextViewRun.setBackgroundResource(R.drawable.bg_tab_red);
				mTextViewRun.setTextColor(resources.getColor(R.color.trend_title_pressed));
				mTextViewRun.setPadding(left, top, right, bottom);
				
				left = mTextViewFriend.getPaddingLeft();
				right = mTextViewFriend.getPaddingRight();
				top = mTextViewFriend.getPaddingTop();
				bottom = mTextViewFriend.getPaddingBottom();
				mTextViewFriend.setBackgroundResource(R.drawable.bg_tab_black);
				Drawable rightDrawable1 = getResources().getDrawable(R.drawable.spinner_right1);
				// Both drawables come from the same resource, so sizing rightDrawable1 with
				// rightDrawable's dimensions gives the same bounds.
				rightDrawable1.setBounds(0, 0, rightDrawable.getMinimumWidth(),
						rightDrawable.getMinimumHeight());
				mTextViewFriend.setCompoundDrawables(null, null, rightDrawable1, null);
				mTextViewFriend.setTextColor(resources.getColor(R.color.trend_title_normal));
				mTextViewFriend.setPadding(left, top, right, bottom);
				mTextViewClubActivity.setBackgroundResource(R.drawable.bg_tab_black);
				mTextViewClubActivity.setTextColor(resources
						.getColor(R.color.trend_title_normal));

				tvSeachRun.setVisibility(View.VISIBLE);
				mImageViewPublishThread.setVisibility(View.VISIBLE);

				container.removeAllViews();
				RunHomeActivity.onResumeReflash = true;
				Intent intent = new Intent(this, RunHomeActivity.class);

				intent.putExtra("sort", MyApplication.hotSortCache);
				intent.putExtra("showtopcreaterun", "0");

				// The sort code doubles as the LocalActivityManager id; with SINGLE_TOP and an id
				// that is already started, the existing child is reused rather than a new one
				// created.
				container
						.addView(
								getLocalActivityManager()
										.startActivity(
												MyApplication.hotSortCache,
												intent
														.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
										.getDecorView(), layoutParams);

				// home 區 進入熱門競賽
				LogUtils.logDebug("BI", "***社區->012約跑***");
				// Records a BI event with the same code pair that the hot tab tap in onClick uses.
				BiRecord bdBi12 = new BiRecord(this);
				bdBi12.addContact("02", "012", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onResume();
	}

	/**
	 * The whole switch sits in one try, so an exception in any branch only prints a stack trace
	 * and leaves the screen as it was.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.imageview_publish_thread1:
				// The BI event is recorded before the visitor check, so it is also logged for
				// visitors who only get the login dialog.
				if (mTabFlag == 1) {// 约跑--添加约跑

					LogUtils.logDebug("BI", "***017創建約跑***");
					BiRecord bdBi17 = new BiRecord(this);
					bdBi17.addContact("02", "017", null);

					try {
						if (Utils.isVisitor(this)) {
							Utils.showLoginDialogToVisitor(this);
							return;
						}
						Intent intentAddRun = new Intent();
						User user = DatabaseUtils.getUser(CommunityActivityGroup.this);
						SharedPreferencesSettings setting = new SharedPreferencesSettings(
								this);
						int isstep = setting.getPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_IS_STEP,
								0);

						// && binds tighter than ||, so this reads (isSetup non-empty and "1") or
						// isstep == 1. For example, isSetup null with isstep 1 opens
						// AddRunTogetherActivity, while isSetup "0" with isstep 0 opens
						// VerificationInfoActivity.
						if (!Utils.isNullOrEmpty(user.getIsSetup()) && user.getIsSetup().equals("1") || isstep == 1) {
							intentAddRun.setClass(this, AddRunTogetherActivity.class);
						} else {
							intentAddRun.setClass(this, VerificationInfoActivity.class);
						}

						startActivity(intentAddRun);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if(mTabFlag == 2){
					// The my runs tab follows the same path as tab 1: BI event, visitor check,
					// then the setup or step test picks the screen.
					LogUtils.logDebug("BI", "***017創建約跑***");
					BiRecord bdBi17 = new BiRecord(this);
					bdBi17.addContact("02", "017", null);

					try {
						if (Utils.isVisitor(this)) {
							Utils.showLoginDialogToVisitor(this);
							return;
						}
						Intent intentAddRun = new Intent();
						User user = DatabaseUtils.getUser(CommunityActivityGroup.this);
						SharedPreferencesSettings setting = new SharedPreferencesSettings(this);
						int isstep = setting.getPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_IS_STEP,
								0);

						if ((!Utils.isNullOrEmpty(user.getIsSetup()) && user.getIsSetup().equals(
								"1"))
								|| isstep == 1) {
							intentAddRun.setClass(this,
									AddRunTogetherActivity.class);
						} else {
							intentAddRun.setClass(this,
									VerificationInfoActivity.class);
						}

						startActivity(intentAddRun);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (mTabFlag == 3) {// 創建社團
					// On the club tab the button opens club creation after the visitor check, with
					// no BI event.
					if (Utils.isVisitor(this)) {
						Utils.showLoginDialogToVisitor(this);
						return;
					}
					// 進入社團創建
					Intent intentApplyClub = new Intent(this,
							ApplyClubActivity.class);
					startActivity(intentApplyClub);
				}  

				break;
			case R.id.imageview_post_dynamic:
				// user status check
				if (Utils.isVisitor(this)) {
					Utils.showLoginDialogToVisitor(this);
					return;
				}

				// Rapid repeat taps are dropped. Type 1 and request code 91 are used here;
				// onActivityResult forwards code 91 to the embedded child.
				if (!ClickUtils.isFastDoubleClick()) {
					Intent intent = new Intent();
					intent.setClass(this, PostDynamicActivity.class);
					intent.putExtra(PostDynamicActivity.INTENT_KEY_TYPE, 1);
					startActivityForResult(intent, 91);
				}
				break;
			case R.id.textview_friend_run: // 社区--热门赛跑标签
				// When this tab is not active it becomes tab 1; when it already is, the else
				// branch opens the hot sort popup.
				if (mTabFlag != 1) {
					mTabFlag = 1;
				
					mImageViewPostDynamic.setVisibility(View.GONE);


					int left = mTextViewRun.getPaddingLeft();
					int right = mTextViewRun.getPaddingRight();
					int top = mTextViewRun.getPaddingTop();
					int bottom = mTextViewRun.getPaddingBottom();
					Drawable rightDrawable = getResources().getDrawable(R.drawable.spinner_right1);
					rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
							rightDrawable.getMinimumHeight());
					mTextViewRun.setCompoundDrawables(null, null, rightDrawable, null);
					mTextViewRun.setBackgroundResource(R.drawable.bg_tab_red);
					mTextViewRun.setTextColor(resources.getColor(R.color.trend_title_pressed));
					mTextViewRun.setPadding(left, top, right, bottom);
					
					left = mTextViewFriend.getPaddingLeft();
					right = mTextViewFriend.getPaddingRight();
					top = mTextViewFriend.getPaddingTop();
					bottom = mTextViewFriend.getPaddingBottom();
					mTextViewFriend.setBackgroundResource(R.drawable.bg_tab_black);
					Drawable rightDrawable1 = getResources().getDrawable(R.drawable.spinner_right1);
					rightDrawable1.setBounds(0, 0, rightDrawable.getMinimumWidth(),
							rightDrawable.getMinimumHeight());
					mTextViewFriend.setCompoundDrawables(null, null, rightDrawable1, null);
					mTextViewFriend.setTextColor(resources.getColor(R.color.trend_title_normal));
					mTextViewFriend.setPadding(left, top, right, bottom);
					mTextViewClubActivity.setBackgroundResource(R.drawable.bg_tab_black);
					mTextViewClubActivity.setTextColor(resources
							.getColor(R.color.trend_title_normal));

					tvSeachRun.setVisibility(View.VISIBLE);
					mImageViewPublishThread.setVisibility(View.VISIBLE);

					container.removeAllViews();
					RunHomeActivity.onResumeReflash = true;
					Intent intent = new Intent(this, RunHomeActivity.class);

					intent.putExtra("sort", MyApplication.hotSortCache);
					intent.putExtra("showtopcreaterun", "0");

					container
							.addView(
									getLocalActivityManager()
											.startActivity(
													MyApplication.hotSortCache,
													intent
															.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
											.getDecorView(), layoutParams);

					// home 區 進入熱門競賽
					LogUtils.logDebug("BI", "***012社區 - 熱門競賽***");
					BiRecord bdBi12 = new BiRecord(this);
					bdBi12.addContact("02", "012", null);

				} else {
					// 选择热门运动标签的项目条件
					if (hotPopupWindowSort != null) {
						// Refreshes contentTop so the y position below matches the current window
						// layout.
						OnWindowFocusChangeListener();

						Drawable rightDrawable = getResources().getDrawable(
								R.drawable.spinner_up1);
						rightDrawable.setBounds(0, 0, rightDrawable
								.getMinimumWidth(), rightDrawable
								.getMinimumHeight());
						mTextViewRun.setCompoundDrawables(null, null,
								rightDrawable, null);

						// Shifts the popup left by one third of the screen width, which is also
						// its width; on a 1080-pixel-wide screen x is -360. The y position is
						// container.getTop() + contentTop.
						hotPopupWindowSort.showAtLocation(
								(View) findViewById(R.id.textview_friend_run),
								Gravity.TOP | Gravity.CENTER_HORIZONTAL,
								-(getWindowManager().getDefaultDisplay()
										.getWidth() / 3), container.getTop()
										+ contentTop);
					}
				}

				break;
			case R.id.textview_my_run: // 社区--我的赛跑标签
				// resetTabBackground turns the my runs tab red and the club tab black, then the
				// lines below grey out the hot runs tab.
				if (mTabFlag != 2) {
					mTabFlag = 2;
					resetTabBackground();
					
					mImageViewPostDynamic.setVisibility(View.GONE);

					int left = mTextViewRun.getPaddingLeft();
					int right = mTextViewRun.getPaddingRight();
					int top = mTextViewRun.getPaddingTop();
					int bottom = mTextViewRun.getPaddingBottom();
					Drawable rightDrawable = getResources().getDrawable(
							R.drawable.spinner_right1);
					Drawable rightDrawable1 = getResources().getDrawable(
							R.drawable.spinner_right1);
					rightDrawable1.setBounds(0, 0, rightDrawable
							.getMinimumWidth(), rightDrawable
							.getMinimumHeight());
					mTextViewRun.setCompoundDrawables(null, null,
							rightDrawable1, null);
					mTextViewRun.setBackgroundResource(R.drawable.bg_tab_black);
					mTextViewRun.setTextColor(resources
							.getColor(R.color.trend_title_normal));
					mTextViewRun.setPadding(left, top, right, bottom);

					tvSeachRun.setVisibility(View.VISIBLE);
					mImageViewPublishThread.setVisibility(View.VISIBLE);
					// 清除view，并加载对应页

					container.removeAllViews();

					Intent intent = new Intent(this, RunHomeActivity.class);

					// The my runs list uses mySortCache both as its sort extra and as its child
					// id, and asks for the top create-run entry with "1".
					intent.putExtra("sort", MyApplication.mySortCache);
					intent.putExtra("showtopcreaterun", "1");

					container
							.addView(
									getLocalActivityManager()
											.startActivity(
													MyApplication.mySortCache,
													intent
															.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
											.getDecorView(), layoutParams);

					// 我的赛跑
					LogUtils.logDebug("BI", "***015社區 - 我的約跑***");
					BiRecord bdBi15 = new BiRecord(this);
					bdBi15.addContact("02", "015", null);
				} else {
					// 选择好友标签的项目条件
					if (myPopupWindowSort != null) {
						// mTextViewFriend holds the textview_my_run view, so the up arrow goes on
						// the tab that was tapped.
						OnWindowFocusChangeListener();
						Drawable rightDrawable = getResources().getDrawable(
								R.drawable.spinner_up1);
						rightDrawable.setBounds(0, 0, rightDrawable
								.getMinimumWidth(), rightDrawable
								.getMinimumHeight());
						mTextViewFriend.setCompoundDrawables(null, null,
								rightDrawable, null);
						myPopupWindowSort.showAtLocation(
								(View) findViewById(R.id.textview_my_run),
								Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
								container.getTop() + contentTop);
					}
				}

				break;
			case R.id.textview_club_activity: // 俱乐部
				// The club tab reloads on every tap, even when it is already active, and has no
				// sort popup.
				mTabFlag = 3;

				// The friend tab's padding is captured once and written back to both run tabs
				// after their backgrounds change.
				int left = mTextViewFriend.getPaddingLeft();
				int right = mTextViewFriend.getPaddingRight();
				int top = mTextViewFriend.getPaddingTop();
				int bottom = mTextViewFriend.getPaddingBottom();
				Drawable rightDrawable = getResources().getDrawable(R.drawable.spinner_right1);
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
				mTextViewFriend.setCompoundDrawables(null, null, rightDrawable, null);
				mTextViewRun.setCompoundDrawables(null, null, rightDrawable, null);
				
				mTextViewFriend.setBackgroundResource(R.drawable.bg_tab_black);
				mTextViewRun.setBackgroundResource(R.drawable.bg_tab_black);
				mTextViewClubActivity.setBackgroundResource(R.drawable.bg_tab_red);
				mTextViewFriend.setTextColor(resources.getColor(R.color.trend_title_normal));
				mTextViewRun.setTextColor(resources.getColor(R.color.trend_title_normal));
				mTextViewClubActivity.setTextColor(resources.getColor(R.color.trend_title_pressed));

				mTextViewRun.setPadding(left, top, right, bottom);
				mTextViewFriend.setPadding(left, top, right, bottom);

				// 清除view，并加载对应页
				container.removeAllViews();
				// The club child always gets sort code "10".
				MyApplication.myClubCache = "10";

				// 首次进入俱乐部时显示欢迎页
				SharedPreferences sharedPreferences = this.getSharedPreferences(
						MainActivity.FIRST_GETIN_CLUB + MyApplication.UserId,
						Activity.MODE_PRIVATE);
				// The preference file name ends with the user id, so the check is per user. A
				// missing or empty value opens the welcome screen; any stored value opens club
				// home.
				String flag = sharedPreferences.getString("FirstGetInClub", "");
				System.out.println("flag : " + flag);
				System.out
						.println("MainActivity.FIRST_GETIN_CLUB+MyApplication.UserId : "
								+ MainActivity.FIRST_GETIN_CLUB
								+ MyApplication.UserId);
				Intent intent;
				if (TextUtils.isEmpty(flag)) {
					intent = new Intent(this, ClubWelcomeActivity.class);
				} else {
					intent = new Intent(this, ClubHomeActivity.class);
				}
				intent.putExtra("sort", MyApplication.myClubCache);
				container.addView(getLocalActivityManager().startActivity(
						MyApplication.mySortCache,
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
						.getDecorView(), layoutParams);

				LogUtils.logDebug("BI", "***078社区 - 俱乐部***");
				BiRecord bdBi78 = new BiRecord(this);
				bdBi78.addContact("02", "078", null);

				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every view found here registers this as its click listener, and the post button also gets
	 * the long-click listener. The sort arrays are loaded first so the popups built after this
	 * call have their labels.
	 */
	private void initViews() {
		hotSorts = getResources().getStringArray(R.array.hot_run_list_sort);
		mySorts = getResources().getStringArray(R.array.my_run_list_sort);
		mTextViewCity = (TextView) findViewById(R.id.textview_city);
		mTextViewFriend = (TextView) findViewById(R.id.textview_my_run);
		mTextViewClubActivity = (TextView) findViewById(R.id.textview_club_activity);
	    container = (LinearLayout) findViewById(R.id.linearlayout_contain);
		mImageViewPublishThread = (ImageView) findViewById(R.id.imageview_publish_thread1);
		mTextViewRun = (TextView) findViewById(R.id.textview_friend_run);
		tvSeachRun = (TextView) findViewById(R.id.textview_seach_friend);
		mImageViewPostDynamic = (ImageView) findViewById(R.id.imageview_post_dynamic);

		mTextViewCity.setOnClickListener(this);
		mTextViewFriend.setOnClickListener(this);
		mTextViewClubActivity.setOnClickListener(this);
		mImageViewPublishThread.setOnClickListener(this);
		mTextViewRun.setOnClickListener(this);
		tvSeachRun.setOnClickListener(this);
		mImageViewPostDynamic.setOnClickListener(this);
		mImageViewPostDynamic.setOnLongClickListener(this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 89, 90 and 91 go to the currently embedded child, cast to FriendDynamicActivity.
		// If the current child is some other type, the cast throws and the catch only prints the
		// trace.
		if (requestCode == 89 || requestCode == 90 || requestCode == 91) {
			try {
				FriendDynamicActivity activity = ((FriendDynamicActivity) getLocalActivityManager()
						.getCurrentActivity());
				activity.handleActivityForResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Called only when switching to tab 2. It highlights the my runs tab, dims the club tab and
	 * hides the post button.
	 */
	private void resetTabBackground() {
		boolean showRun = false;
		if (showRun) {
			mImageViewPublishThread.setVisibility(View.INVISIBLE);
			tvSeachRun.setVisibility(View.INVISIBLE);
		}

		// The padding is kept across the background change, as in onResume.
		int left = mTextViewFriend.getPaddingLeft();
		int right = mTextViewFriend.getPaddingRight();
		int top = mTextViewFriend.getPaddingTop();
		int bottom = mTextViewFriend.getPaddingBottom();
		mTextViewFriend.setBackgroundResource(R.drawable.bg_tab_red);
		mTextViewClubActivity.setBackgroundResource(R.drawable.bg_tab_black);
		mTextViewFriend.setTextColor(resources
				.getColor(R.color.trend_title_pressed));
		mTextViewClubActivity.setTextColor(resources
				.getColor(R.color.trend_title_normal));

		mTextViewFriend.setPadding(left, top, right, bottom);

		mImageViewPostDynamic.setVisibility(View.GONE);
	}

	@Override
	public boolean onLongClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.imageview_post_dynamic:
				// user status check
				if (Utils.isVisitor(this)) {
					Utils.showLoginDialogToVisitor(this);
					break;
				}
				Intent intent = new Intent();
				intent.setClass(this, PostDynamicActivity.class);
				// A long press opens the same screen as a tap, but with type 2 and without the
				// fast double-click guard. The visitor branch uses break, so it still returns
				// true.
				intent.putExtra(PostDynamicActivity.INTENT_KEY_TYPE, 2);
				startActivityForResult(intent, 91);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	public void OnWindowFocusChangeListener() {

		// Despite its name, this is not a listener; it reads the content view's top in the parent
		// window. It needs a parent activity and is called right before each popup opens.
		contentTop = getParent().getWindow().findViewById(android.R.id.content)
				.getTop();
	}

	/**
	 * 添加排序类型下拉菜单
	 */
	private void initHotPopupMenu() {
		// mListViewSort is a shared field that initMyPopupMenu later overwrites; each PopupWindow
		// keeps its own list, so only the field changes.
		mListViewSort = new ListView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(params);
		mListViewSort.setBackgroundResource(0);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setDivider(getResources().getDrawable(
				R.drawable.line_friend));
		mListViewSort.setCacheColorHint(0);
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setPadding(0, 8, 0, 0);
		mListViewSort.setAdapter(new SortAdapter(hotSorts));

		mListViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions 0, 1 and 2 set hotSortCache to "4", "5" and "6"; each one dismisses
				// the popup, clears container and embeds RunHomeActivity under that code. For
				// example, the second item embeds the list under id "5". Any position past 2 does
				// nothing.
				switch (position) {
				case 0:
					hotPopupWindowSort.dismiss();

					container.removeAllViews();
					MyApplication.hotSortCache = "4";
					Intent intent1 = new Intent(CommunityActivityGroup.this,
							RunHomeActivity.class);

					intent1.putExtra("sort", MyApplication.hotSortCache);
					intent1.putExtra("showtopcreaterun", "0");

					container
							.addView(
									getLocalActivityManager()
											.startActivity(
													MyApplication.hotSortCache,
													intent1
															.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
											.getDecorView(), layoutParams);

					break;
				case 1:
					hotPopupWindowSort.dismiss();

					container.removeAllViews();
					MyApplication.hotSortCache = "5";
					Intent intent2 = new Intent(CommunityActivityGroup.this,
							RunHomeActivity.class);

					intent2.putExtra("sort", MyApplication.hotSortCache);
					intent2.putExtra("showtopcreaterun", "0");

					container
							.addView(
									getLocalActivityManager()
											.startActivity(
													MyApplication.hotSortCache,
													intent2
															.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
											.getDecorView(), layoutParams);
					break;
				case 2:
					hotPopupWindowSort.dismiss();

					container.removeAllViews();
					MyApplication.hotSortCache = "6";
					Intent intent3 = new Intent(CommunityActivityGroup.this,
							RunHomeActivity.class);

					intent3.putExtra("sort", MyApplication.hotSortCache);
					intent3.putExtra("showtopcreaterun", "0");

					container
							.addView(
									getLocalActivityManager()
											.startActivity(
													MyApplication.hotSortCache,
													intent3
															.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
											.getDecorView(), layoutParams);
					break;
				}
			}
		});
		mListViewSort.setFocusableInTouchMode(true);
		// One third of the screen width, matching the x offset used when the popup is shown.
		hotPopupWindowSort = new PopupWindow(mListViewSort,
				getWindowManager().getDefaultDisplay().getWidth() / 3,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup with a background drawable can be closed by the back key or an outside
		// touch, and closing it runs the dismiss listener below.
		hotPopupWindowSort.setFocusable(true);
		hotPopupWindowSort.update();
		hotPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.friend_sort_popup_bg));
		// 设置监听，当选择热门运动标签的项目框消失的时候设置标签的图标
		hotPopupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
					// Puts the right-pointing arrow back on the hot runs tab, undoing the up arrow
					// that onClick set when opening the popup.
					public void onDismiss() {

						Drawable rightDrawable = getResources().getDrawable(
								R.drawable.spinner_right1);
						rightDrawable.setBounds(0, 0, rightDrawable
								.getMinimumWidth(), rightDrawable
								.getMinimumHeight());
						mTextViewRun.setCompoundDrawables(null, null,
								rightDrawable, null);
					}
				});
	}

	/**
	 * 添加排序类型下拉菜单
	 */
	private void initMyPopupMenu() {
		mListViewSort = new ListView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(params);
		mListViewSort.setBackgroundResource(0);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setDivider(getResources().getDrawable(
				R.drawable.line_friend));
		mListViewSort.setCacheColorHint(0);
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setPadding(0, 8, 0, 0);
		mListViewSort.setAdapter(new SortAdapter(mySorts));

		mListViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions 0, 1 and 2 set mySortCache to "7", "8" and "9" and embed
				// RunHomeActivity with showtopcreaterun "1"; only position 2 records a BI event.
				switch (position) {
				case 0:
					myPopupWindowSort.dismiss();

					container.removeAllViews();
					MyApplication.mySortCache = "7";
					Intent intent1 = new Intent(CommunityActivityGroup.this,
							RunHomeActivity.class);

					intent1.putExtra("sort", MyApplication.mySortCache);
					intent1.putExtra("showtopcreaterun", "1");

					container
							.addView(
									getLocalActivityManager()
											.startActivity(
													MyApplication.mySortCache,
													intent1
															.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
											.getDecorView(), layoutParams);

					break;
				case 1:
					myPopupWindowSort.dismiss();

					container.removeAllViews();
					MyApplication.mySortCache = "8";
					Intent intent2 = new Intent(CommunityActivityGroup.this,
							RunHomeActivity.class);

					intent2.putExtra("sort", MyApplication.mySortCache);
					intent2.putExtra("showtopcreaterun", "1");

					container
							.addView(
									getLocalActivityManager()
											.startActivity(
													MyApplication.mySortCache,
													intent2
															.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
											.getDecorView(), layoutParams);
					break;
				case 2:
					// 我的赛跑 - 好友
					myPopupWindowSort.dismiss();

					container.removeAllViews();
					MyApplication.mySortCache = "9";
					Intent intent3 = new Intent(CommunityActivityGroup.this,
							RunHomeActivity.class);

					intent3.putExtra("sort", MyApplication.mySortCache);
					intent3.putExtra("showtopcreaterun", "1");

					container
							.addView(
									getLocalActivityManager()
											.startActivity(
													MyApplication.mySortCache,
													intent3
															.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
											.getDecorView(), layoutParams);
					// home 區 我的賽跑 - 好友
					LogUtils.logDebug("BI", "***013社區 - 我的約跑 - 好友***");
					BiRecord bdBi13 = new BiRecord(CommunityActivityGroup.this);
					bdBi13.addContact("02", "013", null);
					break;
				}
			}
		});
		// Unlike the hot list, this list does not take focus in touch mode, though the popup
		// itself is focusable.
		mListViewSort.setFocusableInTouchMode(false);
		myPopupWindowSort = new PopupWindow(mListViewSort,
				getWindowManager().getDefaultDisplay().getWidth() / 3,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		myPopupWindowSort.setFocusable(true);
		myPopupWindowSort.update();
		myPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.friend_sort_popup_bg));
		// 设置监听，当选择好友标签的项目框消失的时候设置标签的图标
		myPopupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
					// Restores the right arrow on the my runs tab when its popup closes.
					public void onDismiss() {

						Drawable rightDrawable = getResources().getDrawable(
								R.drawable.spinner_right1);
						rightDrawable.setBounds(0, 0, rightDrawable
								.getMinimumWidth(), rightDrawable
								.getMinimumHeight());
						mTextViewFriend.setCompoundDrawables(null, null,
								rightDrawable, null);
					}
				});
	}

	/**
	 * Shows one row per label, and zero rows when the array is null. getItem returns the position,
	 * not the label, so the click listeners switch on positions.
	 */
	private class SortAdapter extends BaseAdapter {
		public String[] sorts;

		public SortAdapter(String[] sorts) {
			this.sorts = sorts;
		}

		public int getCount() {
			return (sorts == null) ? 0 : sorts.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is inflated only when no recycled view is given. The label is looked up by
		 * position, and an out-of-range index is caught inside the method.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			int mPosition = position;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) CommunityActivityGroup.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.list_item_friend_sort, null);
			}
			HolderViewSort holderView = new HolderViewSort();
			holderView.mTextViewSort = (TextView) convertView
					.findViewById(R.id.textview_item_sort);
			try {
				holderView.mTextViewSort.setText(sorts[mPosition]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	private class HolderViewSort {
		private TextView mTextViewSort;
	}

	/**
	 * Runs once per onCreate on its own thread. With no network it posts CONNECTION_ERROR and
	 * stops. A null reply or a status other than "true" posts nothing. A ResponseException or any
	 * other exception posts SHOW_TOAST_MESSAGE with an error text, and a ConnectionException posts
	 * CONNECTION_ERROR.
	 */
	class GetAutoRunInfoThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				if (!Utils.getNetWorkStatus(CommunityActivityGroup.this)) {
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
					return;
				}

				try {

					// 向服务器请求autorun信息
					GetAutoRunInfoPost mPost = new GetAutoRunInfoPost();
					mPost.setUid(MyApplication.UserId);
					GetAutoRunInfoReturn mReturn = PYHHttpServerUtils
							.getAutoRunInfo(mPost);
					// 判断服务如果有返回null则认为没有得到服务器的数据连接
					if ((mReturn != null)) {
						// 操作成功
						if ("true".equals(mReturn.getStatus())) {

							// Assigned before the message is sent, so the handler reads this reply
							// when it checks the flags.
							autoRunInfo = mReturn;
							// 给主线程发送消息
							myHandler.sendEmptyMessage(SHOW_DIALOG_VIEW);
						}
					}
				} catch (ResponseException e) { // 捕获服务响应异常
					e.printStackTrace();
					String errorMsg = CommunityActivityGroup.this
							.getString(R.string.error_code_message_server);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = errorMsg;
					myHandler.sendMessage(msg);

				} catch (ConnectionException e) { // 捕获连接异常
					e.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e) {
					e.printStackTrace();

					String errorMsg = ErrorMessageUtils.getErrorMessage(
							CommunityActivityGroup.this,
							MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
					Message msg = new Message();
					msg.obj = errorMsg;
					msg.what = SHOW_TOAST_MESSAGE;
					myHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// 弹出AutoRun对话框
	private void iniateProfileDialog(GetAutoRunInfoReturn autoRunInfo) {
		// Requires mAutoRunDialog to have been created; the parameter shares the field's name, and
		// the image and flags come from the parameter.
		RelativeLayout mLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.auto_run_dialog, null);
		ImageView ivCancle = (ImageView) mLayout.findViewById(R.id.cancle_iv);
		ivCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAutoRunDialog.dismiss();
			}
		});


		Button ivAddRun = (Button) mLayout.findViewById(R.id.add_run_btn);
		ivAddRun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAutoRunDialog.dismiss();
				// The visitor check and login dialog use the parent activity, the same context the
				// dialog was built with.
				if(Utils.isVisitor(CommunityActivityGroup.this.getParent()))
				{
					Utils.showLoginDialogToVisitor(CommunityActivityGroup.this.getParent());
				}else
				{
					// addRun reads the field autoRunInfo, which holds the same reply that was
					// passed in here.
					addRun();
				}
				
			}
		});
		
		ImageView rlPicture = (ImageView) mLayout.findViewById(R.id.picture_imageview);
		String avatar = autoRunInfo.getImg();
		LogUtils.logDebug("********avatar=" + avatar);

		// 异步加载图片，相对路径的图片补全为下载地址
		if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
			// A relative path is prefixed with BASE_URL plus "api/download", so "/a.png" becomes
			// BASE_URL + "api/download/a.png".
			if(!Utils.isAbsoluteUrlPath(avatar))
			{
				avatar = HttpConfig.BASE_URL + "api/download" + avatar;
			}
			ImageLoader.getInstance().displayImage(avatar,rlPicture, ImageLoadOptions.getOptions(R.drawable.auto_run_background),new ImageLoadingListener() {
						public void onLoadingStarted(String imageUri, View view) {
						}

						// Deletes the disk cache entry for a failed URL so the next display
						// fetches it again instead of reusing the stored file.
						public void onLoadingFailed(String url, View view,FailReason failReason) {
							try {
								if(url!= null && !url.equals(""))
								{
									File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
									// 如果图片下载失败，删除本地缓存
									if (cacheFile != null&& cacheFile.exists()) {
										cacheFile.delete();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}

						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {

						}

						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}

		// Touches and cancel cannot close the dialog; only the close icon, the join button and the
		// key listener below dismiss it.
		mAutoRunDialog.setCanceledOnTouchOutside(false);
		mAutoRunDialog.setCancelable(false);
		mAutoRunDialog.setContentView(mLayout);
		mAutoRunDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Any key event, down or up, dismisses the dialog; returning false leaves the
				// event to normal handling.
				mAutoRunDialog.dismiss();
				return false;
			}
		});
		if (!mAutoRunDialog.isShowing()) {
			mAutoRunDialog.show();
		}

		// The size is applied after show(). Height is 60% and width 80% of the display, truncated
		// by the cast: a 1920 by 1080 display gives height 1152 and width 864.
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); /*
											 * 获取屏幕宽、高用
											 */
		WindowManager.LayoutParams p = mAutoRunDialog.getWindow()
				.getAttributes();
		// 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		mAutoRunDialog.getWindow().setAttributes(p); // 设置生效

	}

	/**
	 * 向服务器提交加入当前AutoRun约跑
	 */
	private void addRun() {
		// Each tap starts a new thread that posts the user id and the run id. Only a non-null
		// reply with status "true" posts ADD_RUN_SUCCESS. A ResponseException posts
		// SHOW_TOAST_MESSAGE, which only logs. Any other exception, including one thrown when the
		// status is null, and any other reply post ADD_RUN_FAIL.
		new Thread(new Runnable() {

			public void run() {
				try {
					Message msg = new Message();
					UploadCompanyRunPost getRunDescriptionPost = new UploadCompanyRunPost();
					getRunDescriptionPost.setUid(MyApplication.UserId);
					getRunDescriptionPost.setRunid(autoRunInfo.getRunid());
					UploadCompanyRunReturn addRunReturn = PYHHttpServerUtils
							.uploadCompanyRun(getRunDescriptionPost);
					// 判断服务如果有返回null则认为没有得到服务器的数据连接
					if (addRunReturn != null&& addRunReturn.getStatus().equals("true")) {

						myHandler.sendEmptyMessage(ADD_RUN_SUCCESS);

					}else
					{
						myHandler.sendEmptyMessage(ADD_RUN_FAIL);
					}
				} catch (ResponseException e) { // 捕获服务响应异常
					e.printStackTrace();
					String errorMsg = CommunityActivityGroup.this
							.getString(R.string.error_code_message_server);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = errorMsg;
					myHandler.sendMessage(msg);

				} catch (ConnectionException e) { // 捕获连接异常
					e.printStackTrace();
					myHandler.sendEmptyMessage(ADD_RUN_FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(ADD_RUN_FAIL);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(ADD_RUN_FAIL);
				}
			}
		}).start();

	}

}
