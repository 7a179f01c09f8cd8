/*
 * Renders one user's profile page: identity, award level, currency balance, goal-reach rates,
 * lifetime totals and personal bests, plus friend, praise and comment actions. onCreate settles
 * which uid is shown, defaulting to the signed-in user, and then starts two loaders.
 * GetPersonalLocalThread parses the cached JSON row from the message-detail table.
 * GetPersonalThread fetches from the server and rewrites that row. Each stores its result in
 * getPersonalDataReturn and posts REFRESH_VIEW, and myHandler draws whatever that field holds when
 * the message arrives. Click handlers start worker threads for add, agree, delete and praise
 * requests, which report back only through myHandler messages or runOnUiThread to toast, refetch
 * or finish.
 */
package com.mobile.chili.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.mobile.chili.BaseActivity;
import com.mobile.chili.ExampleAppWidgetService;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.database.model.UserAccount;
import com.mobile.chili.database.model.UserInformation;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.ProxyFactory;
import com.mobile.chili.http.model.AddFriendPost;
import com.mobile.chili.http.model.AgreeAddFriendPost;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.DeleteFriendPost;
import com.mobile.chili.http.model.GetPersonalDataPost;
import com.mobile.chili.http.model.GetPersonalDataReturn;
import com.mobile.chili.http.model.LogoutPost;
import com.mobile.chili.http.model.PraiseCountPost;
import com.mobile.chili.http.model.PraiseCountReturn;
import com.mobile.chili.model.BestGrade;
import com.mobile.chili.model.LongestContinuousMovement;
import com.mobile.chili.model.SportAndSleepPerformance;
import com.mobile.chili.model.SuccessRate;
import com.mobile.chili.model.User;
import com.mobile.chili.utils.AsyncImageLoader;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.JSONParserFactory;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.CircleImageView;
import com.mobile.chili.view.RoundProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 个人主页
 * 
 */
public class PersonalHomeActivityNew extends BaseActivity implements
		View.OnClickListener {

	/** 用户ID的Intent Key */
	public static String INTENT_KEY_UID = "uid";
	/** 请求ID的Intent Key */
	public static String INTENT_KEY_REQ_ID = "reqId";
	/** 消息 ID */
	public static String INTENT_KEY_MESSAGE_ID = "messageId";

	/**
	 * Intent key for the friendship source; onCreate turns a missing, empty or "null" value into
	 * "-1", and AddFriendThread sends the result as the friend way.
	 */
	public static String INTENT_KEY_FRIENDWAY = "friendway";
	private List<String> mListLevel = new ArrayList<String>();
	private List<String> mListKing = new ArrayList<String>();

	/**
	 * Drawable shown beside the name; -1 means no award icon, otherwise it is
	 * mIconPressAward[awardLevel - 1], recomputed on each REFRESH_VIEW.
	 */
	private int levelAwardResourceID; // level图标ID
	/**
	 * Intent extra forwarded by AgreeAddFriendThread; a null value becomes "" just before that
	 * request is built.
	 */
	private String reqId; // 加好友的参数

	/** 本Activity交互的用户ID */
	private String uid = null;
	/** 用户信息 */
	private User user;

	/**
	 * Created in onCreate; its ACTION_ASYNC_DOWNLOAD_END broadcast is the action
	 * ImageDownloadedBroadcastReceiver is registered for.
	 */
	private AsyncImageLoader asyncImageLoader;

	/** ContentResolver对象 */
	private ContentResolver contentResolver;
	/** Cursor对象 */
	private Cursor cursor;
	/** 获得到的个人信息等 */
	private GetPersonalDataReturn getPersonalDataReturn;

	/**
	 * Draws getPersonalDataReturn; posted by both load threads and by GetPraiseCountThread after a
	 * successful praise.
	 */
	private static final int REFRESH_VIEW = 1;
	/** 显示Dialog */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	/** 关闭Dialog */
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	/** 用Toast显示文字 */
	private static final int SHOW_TOAST_MESSAGE = 4;
	/** 显示出进度条 */
	private static final int SHOW_PROGRESS_BAR = 11;
	/** 关闭进度条 */
	private static final int DISMISS_PROGRESS_BAR = 12;
	/** 添加好友成功 */
	private static final int ADD_FRIEND_SUCCESS = 6;
	/** 验证好友成功 */
	private static final int AGREE_ADD_FRIEND_SUCCESS = 7;
	/** 删除好友成功 */
	private static final int DELETE_FRIEND_SUCCESS = 8;
	/** 服务器端点赞失败 0310 */
	private static final int SHOW_MESSAGE_0310 = 13;
	/** 服务器端点赞失败 0315 */
	private static final int SHOW_MESSAGE_0315 = 14;
	/**
	 * Starts a fresh GetPersonalThread; GetPraiseCountThread posts it as its last step whatever
	 * the praise outcome.
	 */
	private static final int REFLASE_UI = 15;
	private ProgressDialog mProgressDialog;

	private static final int LOGOUT_SUCCESS = 5;

	/** 头像 */
	private CircleImageView mImageViewAvatar;
	/** 等级图标 */
	private ImageView mImageViewLevleIcon;
	/** 名字 */
	private TextView mTextViewUserName;

	/** Title */
	private TextView mTextViewTitle;
	/** 宣言 */
	private TextView mTextViewDeclaration;
	/** 累计达标率 */
	private TextView mTextViewTotalReachRate;
	/** 月达标率 */
	private TextView mTextViewMonthyReachRate;
	/** 周达标率 */
	private TextView mTextViewWeeklyReachRate;
	/** 总步数 */
	private TextView mTextViewTotalSteps;
	/** 总距离 */
	private TextView mTextViewTotalDistance;
	/** 总时长 */
	private TextView mTextViewTotalTimeLength;
	/** 总消耗 */
	private TextView mTextViewTotalCaloria;
	/** 欧币 */
	private TextView mTextViewOuBi;
	/** 等级 */
	private TextView mTextViewLevel;
	/** 点赞赞数 */
	private TextView mTextViewPraiseCount;
	/** 点评数 */
	private TextView mTextViewCommentCount;
	/** 最佳日走步日期 */
	private TextView mTextViewBestDailyDate;
	/** 最佳日走步步数 */
	private TextView mTextViewBestDailyStep;
	/** 最佳周走步日期 */
	private TextView mTextViewBestWeekDate;
	/** 最佳周走步步数 */
	private TextView mTextViewBestWeekStep;
	/** 最佳月走步日期 */
	private TextView mTextViewBestMontyDate;
	/** 最佳月走步步数 */
	private TextView mTextViewBestMontyStep;
	/** 最佳跑步日期 */
	private TextView mTextViewBestRunDate;
	/** 最佳跑步速度 */
	private TextView mTextViewBestRunSpeed;
	/** 最佳睡眠的起床日期 */
	private TextView mTextViewBestSleepDate;
	/** 最佳睡眠的时长 */
	private TextView mTextViewBestSleepTimeLength;
	/** 获得的奖章 */
	private TextView mTextViewGetAward;
	/** 添加好友 */
	private TextView mTextViewAddFriend;

	/** 通过验证 */
	private TextView mTextViewPassAddFriendVerify;
	/** 删除好友 */
	private TextView mTextViewDeleteFriend;
	/** 返回 */
	private ImageView mTextViewBack;
	/** 点赞 */
	private ImageView ivPraise;
	/** 添加好友需要验证 */
	private LinearLayout layoutNeedVerify;
	/** 活跃运动天数 */
	private TextView mTextViewActiveDays;
	/** 最长连续运动天数 */
	private TextView mTextViewLongestContinuousMovementDays;
	/** 最长连续运动时长 */
	private TextView mTextViewLongestContinuousMovementTime;

	private TextView mTextViewComment;
	private TextView mTextViewPraise;
	private TextView mTextViewLevelRules;
	private TextView mTextViewLogout;
	private LinearLayout mPraiseAndComment;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
	 * the activity exists.
	 */
	private ImageDownloadedBroadcastReceiver downloadedBroadcastReceiver;
	/**
	 * Set in onCreate before any worker thread starts, because those threads read their message
	 * strings from it.
	 */
	private Resources resources;
	/** 运动周报 */
	private TextView mTextViewBestWeekly;
	/**
	 * Award icons indexed by awardLevel - 1, so the 20 entries serve levels 1 to 20; for example
	 * level "10" gives index 9, the first king icon. Any other nonzero level makes the lookup
	 * throw, which the outer catch in REFRESH_VIEW absorbs, skipping all rendering after it.
	 */
	private int[] mIconPressAward = { R.drawable.level_award_1_press,
			R.drawable.level_award_2_press, R.drawable.level_award_3_press,
			R.drawable.level_award_4_press, R.drawable.level_award_5_press,
			R.drawable.level_award_6_press,
			R.drawable.level_award_7_primary_press,
			R.drawable.level_award_8_primary_press,
			R.drawable.level_award_9_primary_press,
			R.drawable.king_award_1_press, R.drawable.king_award_2_press,
			R.drawable.king_award_3_press,
			R.drawable.level_award_7_junior_press,
			R.drawable.level_award_8_junior_press,
			R.drawable.level_award_9_junior_press,
			R.drawable.level_award_7_senior_press,
			R.drawable.level_award_8_senior_press,
			R.drawable.level_award_9_senior_press,
			R.drawable.level_award_9_senior_press,
			R.drawable.level_award_9_senior_press };

	private ProgressBar progressBar;
	/** 添加好友的备注 */
	private EditText mEditTextRemark;
	/** 获得证书 */
	private TextView mTextViewGetCentificate;
	private ImageView ivComment;
	private RelativeLayout layoutGetCertificate;
	
	private LinearLayout layoutOuBi ;
	
	
	private TextView mTextViewPermissionNotice;
	/** 消息ID */
	private String messageId = "";
	/** 添加好友的途径 */
	private String friendway = "-1";

	/** 添加联系人时添加备注 */
	private String remark = "";
	/**
	 * Round gauges for weekly, monthly and total reach; each is given a whole-number string, the
	 * server rate rounded up.
	 */
	private RoundProgressBar reachProgressViewWeek;
	private RoundProgressBar reachProgressViewMonth;
	private RoundProgressBar reachProgressViewTotal;

	/**
	 * Opens LevelHelpActivity when tapped.
	 */
	private TextView mLevelRule;
	
	/**
	 * Shows why the stats section is hidden whenever REFRESH_VIEW chooses the no_privacy layout.
	 */
	private TextView tvPermession;
	/** 资料弹出框 */
	private Dialog mProfileDialog;
	/** 用户信息 */
	private UserInformation userInfo;

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there;
	 * worker threads never touch views directly and post one of the message codes above instead.
	 */
	private Handler myHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Either friendship change refetches the profile so the friend buttons and privacy
			// section follow the new isMyFriend value.
			case ADD_FRIEND_SUCCESS:
			case AGREE_ADD_FRIEND_SUCCESS:
				try {
					new GetPersonalThread().start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Leaves the page when this message arrives.
			case DELETE_FRIEND_SUCCESS:
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESH_VIEW:
				try {
					// Null when neither the cache nor the server produced data; then nothing is
					// drawn and only the praise icon is re-enabled below.
					if(getPersonalDataReturn!=null){
					try {
						// Stats visibility by permission: "0" shows them to everyone, "1" only to
						// friends (isMyFriend "1"), and any other value only to the owner.
						// Example: permission "2" viewed by another user shows no_privacy with the
						// no-permission text, while permission "1" for a non-friend shows the
						// add-friend hint.
						if ( getPersonalDataReturn.getUser().getPermission().equals("0")) {
							findViewById(R.id.privacy_view).setVisibility(
									View.VISIBLE);
							findViewById(R.id.no_privacy).setVisibility(
									View.GONE);
						}else if (getPersonalDataReturn.getUser().getPermission().equals("1")) {
							if (getPersonalDataReturn.getUser().getIsMyFriend().equals("1")) {
								findViewById(R.id.privacy_view).setVisibility(
										View.VISIBLE);
								findViewById(R.id.no_privacy).setVisibility(
										View.GONE);
							} else {
								findViewById(R.id.privacy_view).setVisibility(
										View.GONE);
								findViewById(R.id.no_privacy).setVisibility(
										View.VISIBLE);
								tvPermession.setText(getString(R.string.add_friend_see_more));
							}
						} else {
							if (getPersonalDataReturn.getUser().getUid().equals(MyApplication.UserId)) {
								findViewById(R.id.privacy_view).setVisibility(
										View.VISIBLE);
								findViewById(R.id.no_privacy).setVisibility(
										View.GONE);
							} else {
								findViewById(R.id.privacy_view).setVisibility(
										View.GONE);
								findViewById(R.id.no_privacy).setVisibility(
										View.VISIBLE);
								tvPermession.setText(getString(R.string.no_permission_to_show_more_he_info1));
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					// Kept in its own try so a missing field in the privacy check cannot stop the
					// buttons and stats from being drawn.
					try {
						// All three friend buttons are hidden first. On the owner's page they stay
						// hidden and the certificate row appears; for others, isMyFriend "0" or
						// "2" shows Add, "1" shows Delete, and any other value leaves none. The
						// pass-verification button is never made visible here.
						if (MyApplication.UserId.equals(getPersonalDataReturn.getUser().getUid())) {
							mTextViewAddFriend.setVisibility(View.GONE);
							mTextViewPassAddFriendVerify.setVisibility(View.GONE);
							mTextViewDeleteFriend.setVisibility(View.GONE);
							findViewById(R.id.layout_getcentificate).setVisibility(
									View.VISIBLE);
						} else {
							mTextViewAddFriend.setVisibility(View.GONE);
							mTextViewPassAddFriendVerify.setVisibility(View.GONE);
							mTextViewDeleteFriend.setVisibility(View.GONE);
							if ("2".equals(getPersonalDataReturn.getUser()
									.getIsMyFriend())) {
								mTextViewAddFriend.setVisibility(View.VISIBLE);
							} else if ("0".equals(getPersonalDataReturn.getUser()
									.getIsMyFriend())) {
								mTextViewAddFriend.setVisibility(View.VISIBLE);
							} else if ("1".equals(getPersonalDataReturn.getUser()
									.getIsMyFriend())) {
								mTextViewDeleteFriend.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					// The user field written here is later read by the profile dialog and by
					// ImageDownloadedBroadcastReceiver, so both depend on a refresh that had data.
					user = getPersonalDataReturn.getUser();
					if (user != null) {
						String levelIndexStr = user.getAwardLevel();
						// An empty level counts as "0", meaning no icon; a non-numeric level
						// throws in Integer.valueOf and ends rendering through the outer catch.
						if (TextUtils.isEmpty(levelIndexStr)) {
							levelIndexStr = "0";
						}
						int levelIndex = Integer.valueOf(levelIndexStr);
						if (levelIndex == 0) {
							levelAwardResourceID = -1;
						} else {
							levelAwardResourceID = mIconPressAward[levelIndex - 1];
						}
						if (levelAwardResourceID == -1) {
							mImageViewLevleIcon.setVisibility(View.GONE);
						} else {
							mImageViewLevleIcon
									.setImageResource(levelAwardResourceID);
							mImageViewLevleIcon.setVisibility(View.VISIBLE);
						}
						{
							// 欧币
							try {
								// The "#,###" pattern groups thousands with the default locale's
								// separator, so a balance "1234567" shows as the oubi label plus
								// "1,234,567" in an English locale; a non-integer balance is
								// caught here and leaves the old text.
								DecimalFormat mFormat = new DecimalFormat(
										"#,###");
								mTextViewOuBi
										.setText(getString(R.string.oubi)
												+ mFormat.format(Integer
														.valueOf(user.getOuBi())));

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						mTextViewLevel.setText(user.getLevel());

						// 宣言
						if (user.getDeclaraton() != null
								&& !TextUtils.isEmpty(user.getDeclaraton())
								&& !"null".equals(user.getDeclaraton())) {
							// Reached only for a real value; a null, empty or literal "null"
							// declaration keeps whatever text the view already had.
							mTextViewDeclaration.setText(user.getDeclaraton());
						}

						// Title
						mTextViewTitle.setText(user.getNickname());
						// Username mTextViewUserName
						mTextViewUserName.setText(user.getNickname());
						// praiseCount
						if (!TextUtils.isEmpty(user.getPraiseTimes())) {
							mTextViewPraiseCount.setText(user.getPraiseTimes());
						}

						// Praise and comment counts are only overwritten when non-empty, so an
						// empty field keeps the previously shown count.
						if (!TextUtils.isEmpty(user.getCommentTimes())) {
							mTextViewCommentCount.setText(user.getCommentTimes());
						}

						// 头像
						try {
							// Null, empty or literal "null" avatars fall back to the placeholder
							// drawable. Otherwise "download" is prefixed when the path does not
							// contain it anywhere, and the result is appended to BASE_URL +
							// "api/". Example: "/img/a.jpg" becomes BASE_URL +
							// "api/download/img/a.jpg".
							String avatar = user.getAvatar();
							LogUtils.logDebug("********avatar=" + avatar);
							if (avatar == null || "".equals(avatar)
									|| "null".equals(avatar)) {
								mImageViewAvatar
										.setImageResource(R.drawable.community_unkown_image);
							} else {
								if (!avatar.contains("download")) {
									avatar = "download" + avatar;
								}
								ImageLoader.getInstance().displayImage(
										HttpConfig.BASE_URL + "api/"
												+ avatar, mImageViewAvatar,
										ImageLoadOptions.getOptionsAvatar(),
										new ImageLoadingListener() {

											@Override
											public void onLoadingStarted(
													String imageUri, View view) {

											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
												// A failed load removes the disk-cache file for that
												// URI, so a later display of the same URL cannot be
												// served from that cached file.
												try {
													// 加载失败时删除缓存文件
													if (imageUri != null
															&& !imageUri.equals("")) {
														File cacheFile = ImageLoader
																.getInstance()
																.getDiskCache()
																.get(imageUri);

														if (cacheFile != null
																&& cacheFile
																		.exists()) {
															cacheFile.delete();
														}
													}

												} catch (Exception e) {
													e.printStackTrace();
												}
											}

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {

											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {
											}

										});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					{
						// Each rate that is null, "" or "0" shows "0"; any other value is parsed
						// as a double and rounded up, so "72.1" becomes "73". A non-numeric rate
						// throws and stops the remaining rendering.
						SuccessRate successRate = getPersonalDataReturn
								.getSuccessRate();
						if (successRate != null) {
							// 周达标率
							if (successRate.getWeekRate() == null
									|| "".equals(successRate.getWeekRate())
									|| "0".equals(successRate.getWeekRate())) {
								reachProgressViewWeek.setProgress("0");
							} else {
								reachProgressViewWeek
										.setProgress(String
												.valueOf((int) Math
														.ceil(Double
																.valueOf(successRate
																		.getWeekRate()))));
							}

							// 月达标率
							if (successRate.getMonthRate() == null
									|| "".equals(successRate.getMonthRate())
									|| "0".equals(successRate.getMonthRate())) {
								reachProgressViewMonth.setProgress("0");
							} else {
								reachProgressViewMonth
										.setProgress(String
												.valueOf((int) Math
														.ceil(Double
																.valueOf(successRate
																		.getMonthRate()))));
							}

							// 累计达标率
							if (successRate.getTotalRate() == null
									|| "".equals(successRate.getTotalRate())
									|| "0".equals(successRate.getTotalRate())) {
								reachProgressViewTotal.setProgress("0");
							} else {
								reachProgressViewTotal
										.setProgress(String
												.valueOf((int) Math
														.ceil(Double
																.valueOf(successRate
																		.getTotalRate()))));
							}
						}
					}
					// dayGap holds the longest streak's day count. It is shown with thousands
					// separators and the day unit, and is also passed as an int to the date
					// formatter below, so it must be an integer string whenever a time is present.
					LongestContinuousMovement longestContinuousMovement;
					String dayGap;
					{
						// 最长连续运动
						longestContinuousMovement = getPersonalDataReturn
								.getLongestContinuousMovement();
						if (longestContinuousMovement != null) {
							// 最长连续运动天数
							dayGap = longestContinuousMovement
									.getDays();

							mTextViewLongestContinuousMovementDays
									.setText(Utils
											.getSpannableCalorie(
													PersonalHomeActivityNew.this,
													Utils.formatStringWithComma(dayGap)
															+ " "
															+ resources
																	.getString(R.string.trend_day_unit),
													resources
															.getString(R.string.trend_day_unit)));

							// 最长连续运动时间
							if (longestContinuousMovement.getTime() == null
									|| "".equals(longestContinuousMovement
											.getTime())
									|| "0".equals(longestContinuousMovement
											.getTime())) {
								// A null, "" or "0" time prints the "no" string instead of a
								// formatted period.
								mTextViewLongestContinuousMovementTime
										.setText(resources.getString(R.string.no));
							} else {
								mTextViewLongestContinuousMovementTime
										.setText(Utils
												.getDateFormatLongestMovement(
														Long.parseLong(longestContinuousMovement
																.getTime()),
														resources.getString(R.string.best_grade_week_format),
														Integer.valueOf(dayGap)));
							}

						}
					}
					SportAndSleepPerformance sportAndSleepPerformance;
					{
						// 运动睡眠表现
						sportAndSleepPerformance = getPersonalDataReturn
								.getSportAndSleepPerformance();
						// Steps get the step unit appended after the styled number. Distance is
						// divided by 1000 before getFloatAccuracy limits it to two decimals, so
						// "12345" enters as 12.345. Calories are limited to one decimal. A
						// non-numeric distance or calorie value throws and aborts the rest of the
						// rendering.
						if (sportAndSleepPerformance != null) {
							// 总步数
							mTextViewTotalSteps
									.setText(Utils
											.getSpannableFriendStep(
													PersonalHomeActivityNew.this,
													Utils.formatStringWithComma(sportAndSleepPerformance
															.getTotalSteps()), true));
							mTextViewTotalSteps
									.append(resources
											.getString(R.string.unit_step));
							// 总距离
							mTextViewTotalDistance
									.setText(Utils
											.getSpannableTotalDistance(
													PersonalHomeActivityNew.this,
													Utils.formatStringWithComma(String
															.valueOf(Utils
																	.getFloatAccuracy(
																			Float.valueOf(sportAndSleepPerformance
																					.getTotalDistance()) / 1000,
																			2)))
															+ resources
																	.getString(R.string.unit_distance)));
							// 总时长
							mTextViewTotalTimeLength
									.setText(Utils
											.getSpannableTime(
													PersonalHomeActivityNew.this,
													Utils.getTimeFormatComma(
															PersonalHomeActivityNew.this,
															sportAndSleepPerformance
																	.getTotalTime())));
							// 总消耗
							mTextViewTotalCaloria
									.setText(Utils
											.getSpannableCalorie(
													PersonalHomeActivityNew.this,
													Utils.formatStringWithComma(String
															.valueOf(Utils
																	.getFloatAccuracy(
																			Float.parseFloat(sportAndSleepPerformance
																					.getTotalCalorie()),
																			1)))
															+ getString(R.string.unit_carl),
													getString(R.string.unit_carl)));

							// 活跃运动天数
							String activeDays = sportAndSleepPerformance.getActivityDays();
							// An empty activeDays clears the view rather than showing a number.
							if (TextUtils.isEmpty(activeDays)) {
								mTextViewActiveDays.setText("");
								
							}else{
								mTextViewActiveDays.setText(Utils
										.getSpannableCalorie(
												PersonalHomeActivityNew.this,
												Utils.formatStringWithComma(activeDays) + resources
														.getString(R.string.trend_day_unit),
												resources
														.getString(R.string.trend_day_unit)));
							}
						}
					}
					// Each personal-best block below follows one pattern: a null, "" or "0" time
					// shows the "no" string, otherwise the time is parsed as a long and formatted;
					// the value line is written whether or not a date was shown.
					BestGrade bestGrade;
					{
						// 最佳- 每日走步
						bestGrade = getPersonalDataReturn.getBestGradeDaily();
						if (bestGrade != null) {
							// 最佳- 日期
							if (bestGrade.getTime() == null
									|| "".equals(bestGrade.getTime())
									|| "0".equals(bestGrade.getTime())) {
								mTextViewBestDailyDate.setText(resources
										.getString(R.string.no));
							} else {
								// Daily, run and sleep dates use year, month and day units; the
								// week block uses best_grade_week_format and the month block only
								// year and month.
								mTextViewBestDailyDate
										.setText(Utils.getDateFormat7(
												Long.parseLong(bestGrade
														.getTime()),
												resources
														.getString(R.string.unit_year),
												resources
														.getString(R.string.unit_month),
												resources
														.getString(R.string.unit_day)));
							}
							// 最佳- 步数
							mTextViewBestDailyStep
									.setText(Utils
											.getSpannableFriendStep(
													PersonalHomeActivityNew.this,
													Utils.formatStringWithComma(bestGrade
															.getData())
															+ " "
															+ resources
																	.getString(R.string.unit_step),
													true));

						}
					}
					{
						// 最佳- 每周走步
						bestGrade = getPersonalDataReturn.getBestGradeWeek();
						if (bestGrade != null) {
							// 最佳- 日期
							if (bestGrade.getTime() == null
									|| "".equals(bestGrade.getTime())
									|| "0".equals(bestGrade.getTime())) {
								mTextViewBestWeekDate.setText(resources
										.getString(R.string.no));
							} else {
								mTextViewBestWeekDate
										.setText(Utils.getDateFormatBestWeek(
												Long.parseLong(bestGrade
														.getTime()),
												resources
														.getString(R.string.best_grade_week_format)));
							}
							// 最佳- 步数
							mTextViewBestWeekStep
									.setText(Utils
											.getSpannableFriendStep(
													PersonalHomeActivityNew.this,
													Utils.formatStringWithComma(bestGrade
															.getData())
															+ " "
															+ resources
																	.getString(R.string.unit_step),
													true));

						}
					}

					{
						// 最佳- 每月走步
						bestGrade = getPersonalDataReturn.getBestGradeMonth();
						if (bestGrade != null) {
							// 最佳- 日期
							if (bestGrade.getTime() == null
									|| "".equals(bestGrade.getTime())
									|| "0".equals(bestGrade.getTime())) {
								mTextViewBestMontyDate.setText(resources
										.getString(R.string.no));
							} else {
								mTextViewBestMontyDate.setText(Utils
										.getDateFormatMonth(
												Long.parseLong(bestGrade
														.getTime()),
												resources
														.getString(R.string.unit_year),
												resources
														.getString(R.string.unit_month)));
							}
							// 最佳- 步数
							mTextViewBestMontyStep
									.setText(Utils
											.getSpannableFriendStep(
													PersonalHomeActivityNew.this,
													Utils.formatStringWithComma(bestGrade
															.getData())
															+ " "
															+ resources
																	.getString(R.string.unit_step),
													true));
						}
					}

					{
						// 最佳- 最佳跑步
						bestGrade = getPersonalDataReturn.getBestGradeRun();
						// The run speed is parsed as a float, limited to two decimals by
						// getFloatAccuracy and followed by the speed unit; a non-numeric value
						// throws and skips the sleep block.
						if (bestGrade != null) {
							// 最佳- 最大速度的日期
							if (bestGrade.getTime() == null
									|| "".equals(bestGrade.getTime())
									|| "0".equals(bestGrade.getTime())) {
								mTextViewBestRunDate.setText(resources
										.getString(R.string.no));
							} else {
								mTextViewBestRunDate
										.setText(Utils.getDateFormat7(
												Long.parseLong(bestGrade
														.getTime()),
												resources
														.getString(R.string.unit_year),
												resources
														.getString(R.string.unit_month),
												resources
														.getString(R.string.unit_day)));

							}
							// 最佳- 最高速度的值
							mTextViewBestRunSpeed
									.setText(Utils
											.getSpannableCalorie(
													PersonalHomeActivityNew.this,
													Utils.getFloatAccuracy(Float
															.parseFloat(bestGrade
																	.getData()),
															2)
															+ " "
															+ resources
																	.getString(R.string.unit_speed),
													resources
															.getString(R.string.unit_speed)));
						}
					}

					{
						// 最佳- 最佳睡眠
						bestGrade = getPersonalDataReturn.getBestGradeSleep();
						// Sleep also shows "no" as its date when the duration data is null,
						// "null", "0" or "", so an empty record never shows a date; the duration
						// line is still written from that same data.
						if (bestGrade != null) {
							// 最佳- 起床的日期
							if (bestGrade.getTime() == null
									|| "".equals(bestGrade.getTime())
									|| "0".equals(bestGrade.getTime())) {
								mTextViewBestSleepDate.setText(resources
										.getString(R.string.no));

							} else if (bestGrade.getData() == null
									|| "null".equals(bestGrade.getData())
									|| "0".equals(bestGrade.getData())
									|| "".equals(bestGrade.getData())) {
								mTextViewBestSleepDate.setText(resources
										.getString(R.string.no));

							} else {
								mTextViewBestSleepDate
										.setText(Utils.getDateFormat7(
												Long.parseLong(bestGrade
														.getTime()),
												resources
														.getString(R.string.unit_year),
												resources
														.getString(R.string.unit_month),
												resources
														.getString(R.string.unit_day)));

							}
							// 最佳- 睡觉时长
							mTextViewBestSleepTimeLength
									.setText(Utils.getSpannableTime(
											PersonalHomeActivityNew.this,
											Utils.getTimeFormatComma(
													PersonalHomeActivityNew.this,
													bestGrade.getData())));
						}
					}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after every REFRESH_VIEW, even when rendering failed or no data existed,
				// undoing the disable done at the start of GetPraiseCountThread.
				ivPraise.setClickable(true);
				break;
			// msg.obj carries the text; a null obj throws in toString and is caught, so no toast
			// appears.
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(PersonalHomeActivityNew.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Posted by GetPraiseCountThread when the server returns code "0003".
			case SHOW_MESSAGE_0310:
				Utils.showToast2(PersonalHomeActivityNew.this, getResources()
						.getString(R.string.error_code_message_0310));
				break;
			// Posted by GetPraiseCountThread when the server returns code "0004".
			case SHOW_MESSAGE_0315:
				Utils.showToast2(PersonalHomeActivityNew.this, getResources()
						.getString(R.string.error_code_message_0315));
				break;
			case REFLASE_UI:
				new GetPersonalThread().start();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The order matters: intent extras and the fallback uid are settled before initViews and the
	 * loaders, and resources is set before the threads start because they read strings from it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.personal_home_activity2);

		asyncImageLoader = new AsyncImageLoader(this);
		// 获取ContentResolver对象
		contentResolver = getContentResolver();

		// 初始化本Activity的用户ID
		try {
			// getStringExtra returns null for absent extras, so uid, reqId and messageId may be
			// null after this block; only friendway is normalized here.
			uid = getIntent().getStringExtra(INTENT_KEY_UID);
			reqId = getIntent().getStringExtra(INTENT_KEY_REQ_ID);
			messageId = getIntent().getStringExtra(INTENT_KEY_MESSAGE_ID);
			friendway = getIntent().getStringExtra(INTENT_KEY_FRIENDWAY);
			if (TextUtils.isEmpty(friendway) || "null".equals(friendway)) {
				friendway = "-1";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// When the static UserId is empty, it and the avatar and nickname are restored from
			// the local user record; any failure, such as no stored user, is caught and leaves
			// them unchanged.
			if (TextUtils.isEmpty(MyApplication.UserId)) {
				User u = DatabaseUtils.getUser(PersonalHomeActivityNew.this);
				MyApplication.UserId = u.getUid();
				MyApplication.Avatar = u.getAvatar();
				MyApplication.NickName = u.getNickname();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// No uid extra means the signed-in user's own page.
		if (uid == null || "".equals(uid)) {
			uid = MyApplication.UserId;
		}

		resources = getResources();

		initViews();

		// The cached copy and the server copy load concurrently; each thread assigns
		// getPersonalDataReturn and posts REFRESH_VIEW, so the page draws whichever result is
		// stored when each message is handled.
		new GetPersonalLocalThread().start();

		new GetPersonalThread().start();

		// Listens for the async loader's download-end broadcast to redraw the avatar.
		downloadedBroadcastReceiver = new ImageDownloadedBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(
				AsyncImageLoader.ACTION_ASYNC_DOWNLOAD_END);
		registerReceiver(downloadedBroadcastReceiver, intentFilter);

	}

	/**
	 * Must run after setContentView; binds every view field the handler reads and routes the
	 * listed views' clicks to onClick.
	 */
	private void initViews() {
		mLevelRule = (TextView) findViewById(R.id.level_rule);
		ivPraise = (ImageView) findViewById(R.id.textview_people_praise);
		// 返回按钮
		mTextViewBack = (ImageView) findViewById(R.id.textview_back);
		// Title
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);

		// 总步数
		mTextViewTotalSteps = (TextView) findViewById(R.id.textview_total_step);
		// 总时长
		mTextViewTotalTimeLength = (TextView) findViewById(R.id.textview_total_time);
		// 总热量
		mTextViewTotalCaloria = (TextView) findViewById(R.id.textview_total_calorie);

		// 最佳- 每日走步
		mTextViewBestDailyDate = (TextView) findViewById(R.id.textview_best_grade_daily_time);
		mTextViewBestDailyStep = (TextView) findViewById(R.id.textview_best_grade_daily_step);

		// 最佳- 每周走步
		mTextViewBestWeekDate = (TextView) findViewById(R.id.textview_best_grade_week_time);
		mTextViewBestWeekStep = (TextView) findViewById(R.id.textview_best_grade_week_step);

		// 最佳- 每月走步
		mTextViewBestMontyDate = (TextView) findViewById(R.id.textview_best_grade_monty_time);
		mTextViewBestMontyStep = (TextView) findViewById(R.id.textview_best_grade_monty_step);

		// 最佳- 最佳跑步
		mTextViewBestRunDate = (TextView) findViewById(R.id.textview_best_run_time);
		mTextViewBestRunSpeed = (TextView) findViewById(R.id.textview_best_run_speed);

		// 最佳- 最佳睡眠
		mTextViewBestSleepDate = (TextView) findViewById(R.id.textview_best_sleep_time);
		mTextViewBestSleepTimeLength = (TextView) findViewById(R.id.textview_best_sleep_time_length);

		// 获得的奖章
		mTextViewGetAward = (TextView) findViewById(R.id.textview_get_award);

		// 欧币
		mTextViewOuBi = (TextView) findViewById(R.id.oubi);
		// 图标
		mImageViewLevleIcon = (ImageView) findViewById(R.id.iv_level_icon);
		// 等级
		mTextViewLevel = (TextView) findViewById(R.id.textview_level);
		// 用户宣言
		mTextViewDeclaration = (TextView) findViewById(R.id.textview_declaration);
		// 添加好友
		mTextViewAddFriend = (TextView) findViewById(R.id.textview_add_friend);
		// 添加好友需要验证
		layoutNeedVerify = (LinearLayout) findViewById(R.id.linearlayout_need_valify);
		// 头像
		mImageViewAvatar = (CircleImageView) findViewById(R.id.imageview_avatar);

		// 通过验证
		mTextViewPassAddFriendVerify = (TextView) findViewById(R.id.textview_pass_add_friend_verify);

		// 删除好友
		mTextViewDeleteFriend = (TextView) findViewById(R.id.textview_delete_friend);

		// 总距离
		mTextViewTotalDistance = (TextView) findViewById(R.id.textview_total_distance);

		// 点赞 数目
		mTextViewPraiseCount = (TextView) findViewById(R.id.user_praise_count);

		// 评论 数目
		mTextViewCommentCount = (TextView) findViewById(R.id.uesr_comment_count);

		ivComment = (ImageView) findViewById(R.id.imageview_personal_home_comment);
		
		
		// username
		mTextViewUserName = (TextView) findViewById(R.id.tv_user_nickname);

		// 活跃运动天数
		mTextViewActiveDays = (TextView) findViewById(R.id.textview_active_days);

		// 最长连续运动天数
		mTextViewLongestContinuousMovementDays = (TextView) findViewById(R.id.textview_longest_sports_days);
		// 最长连续运动时长
		mTextViewLongestContinuousMovementTime = (TextView) findViewById(R.id.textview_longest_sports_days_time);

		// 运动周报
		mTextViewBestWeekly = (TextView) findViewById(R.id.textview_best_weekly);

		// 获得证书
		mTextViewGetCentificate = (TextView) findViewById(R.id.textview_get_centificate);



		// 周达标率
		reachProgressViewWeek = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
		// 月达标率
		reachProgressViewMonth = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		// 累计达标率
		reachProgressViewTotal = (RoundProgressBar) findViewById(R.id.roundProgressBar3);
		
		tvPermession = (TextView) findViewById(R.id.permission_textview);
		mTextViewAddFriend.setOnClickListener(this);
		mTextViewPassAddFriendVerify.setOnClickListener(this);
		mTextViewDeleteFriend.setOnClickListener(this);
		mTextViewGetAward.setOnClickListener(this);
		mTextViewGetCentificate.setOnClickListener(this);
		mTextViewBestWeekly.setOnClickListener(this);
		mTextViewBack.setOnClickListener(this);
		ivPraise.setOnClickListener(this);
		ivComment.setOnClickListener(this);
		mImageViewAvatar.setOnClickListener(this);
		mLevelRule.setOnClickListener(this);

	}

	/**
	 * Unregisters the avatar receiver and closes any cursor still held by GetPersonalLocalThread;
	 * a failure in either is only printed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (downloadedBroadcastReceiver != null) {
				unregisterReceiver(downloadedBroadcastReceiver);
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	} 

	/**
	 * The whole dispatch sits in one try, so an exception such as a null getPersonalDataReturn
	 * before the first load is printed and the tap does nothing.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;

			// 加好友
			case R.id.textview_add_friend:

				// When Utils.isVisitor reports a visitor session, the login prompt replaces the
				// action; the same check guards the agree, delete, other-user praise and comment
				// actions.
				if (Utils.isVisitor(this)) {
					Utils.showLoginDialogToVisitor(this);
					return;
				}

				{
					// Reads isNeedVerify from the loaded profile; the add button only becomes
					// visible after a refresh that had data.
					User user = getPersonalDataReturn.getUser();
					LayoutInflater inflater = LayoutInflater.from(this);
					View view = inflater.inflate(R.layout.add_friend_remark,
							null);
					mEditTextRemark = (EditText) view
							.findViewById(R.id.edittext_addfriend_remark);

					// isNeedVerify "1" asks for a remark prefilled with the signed-in user's real
					// name from the local database; any other value shows a plain confirmation
					// that sends an empty remark.
					if ("1".equals(user.getIsNeedVerify())) {
						User localUser = DatabaseUtils
								.getUser(PersonalHomeActivityNew.this);
						String realName = localUser.getRealName();
						mEditTextRemark.setText(realName);

						new AlertDialog.Builder(PersonalHomeActivityNew.this)
								.setTitle(
										resources
												.getString(R.string.dialog_message_add_friend_valid_title))
								.setMessage(
										resources
												.getString(R.string.dialog_message_add_friend_valid_message))
								.setView(view)
								.setNegativeButton(R.string.dialog_cancle,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												try {
													// Reflection on the private mShowing field of the
													// dialog's superclass lets the button's automatic
													// dismissal be allowed or blocked. Setting it to
													// true here restores closing after an OK press set
													// it to false. Any reflection failure is swallowed
													// silently.
													Field field = dialog
															.getClass()
															.getSuperclass()
															.getDeclaredField(
																	"mShowing");
													field.setAccessible(true);
													// 将mShowing变量设为true，使对话框可以关闭
													field.set(dialog, true);
												} catch (Exception e) {
												}
											}
										})
								.setPositiveButton(R.string.dialog_ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												try {
													// remark is stored before validation, so
													// AddFriendThread sends exactly the typed text once
													// it passes.
													String mRealname = mEditTextRemark
															.getText()
															.toString();
													remark = mRealname;

													// Rejected when non-empty and either longer than 30
													// characters or not matching
													// MyApplication.realnameFormat. A whitespace-only
													// entry gets the empty-name toast, anything else the
													// format toast, and the dialog stays open. Example:
													// a 31-character name shows the format error.
													if (!mRealname.equals("")
															&& (mRealname
																	.length() > 30 || !Pattern
																	.matches(
																			MyApplication.realnameFormat,
																			mRealname))) {
														if (mRealname.trim()
																.equals("")) {
															Utils.showToast(
																	PersonalHomeActivityNew.this,
																	getString(R.string.realname_shouldnt_none));
														} else {
															Utils.showToast(
																	PersonalHomeActivityNew.this,
																	getString(R.string.realname_format_error));
														}
														Field field = dialog
																.getClass()
																.getSuperclass()
																.getDeclaredField(
																		"mShowing");
														field.setAccessible(true);
														// 将mShowing变量设为false，使对话框不关闭
														field.set(dialog,
																false);
													} else {
														// Reached for an empty entry or one that passed. An
														// empty string still gets the empty-name toast and
														// keeps the dialog open, while a valid entry starts
														// AddFriendThread and lets the dialog close.
														if (!mRealname.trim()
																.equals("")) {
															new AddFriendThread()
																	.start();
															Field field = dialog
																	.getClass()
																	.getSuperclass()
																	.getDeclaredField(
																			"mShowing");
															field.setAccessible(true);
															// 将mShowing变量设为true，使对话框可以关闭
															field.set(dialog,
																	true);
														} else {
															Utils.showToast(
																	PersonalHomeActivityNew.this,
																	getString(R.string.realname_shouldnt_none));
															Field field = dialog
																	.getClass()
																	.getSuperclass()
																	.getDeclaredField(
																			"mShowing");
															field.setAccessible(true);
															// 将mShowing变量设为false，使对话框不关闭
															field.set(dialog,
																	false);
														}
													}

												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}).show();

					} else {
						new AlertDialog.Builder(PersonalHomeActivityNew.this)
								.setMessage(
										resources
												.getString(R.string.dialog_message_add_friend_no_valid))
								.setNegativeButton(R.string.dialog_cancle, null)
								.setPositiveButton(R.string.dialog_ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												try {
													// No verification means no remark; clearing it keeps
													// a remark typed in an earlier dialog from being
													// sent.
													remark = "";

													new AddFriendThread()
															.start();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}).show();

					}
				}

				break;
			// 通过验证
			case R.id.textview_pass_add_friend_verify:
				if (Utils.isVisitor(this)) {
					Utils.showLoginDialogToVisitor(this);
					return;
				}

				// Accepts the pending request identified by the reqId and messageId intent extras.
				new AgreeAddFriendThread().start();
				break;
			// 删除好友
			case R.id.textview_delete_friend:
				if (Utils.isVisitor(this)) {
					Utils.showLoginDialogToVisitor(this);
					return;
				}

				{
					// Only dereferences the loaded data: with no data this throws, the outer catch
					// absorbs it and no confirmation appears.
					getPersonalDataReturn.getUser();
					new AlertDialog.Builder(PersonalHomeActivityNew.this)
							.setMessage(
									resources
											.getString(R.string.dialog_message_delete_friend))
							.setNegativeButton(R.string.dialog_cancle, null)
							.setPositiveButton(R.string.dialog_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												new DeleteFriendThread().start();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).show();
				}
				break;

			case R.id.imageview_avatar:
				// isFastDoubleClick filters rapid repeat taps so only one profile dialog is built
				// per tap burst.
				if (!ClickUtils.isFastDoubleClick()) {
					mProfileDialog = new Dialog(this,
							R.style.ProfileDialog);
					mProfileDialog
							.setOnKeyListener(new DialogOnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									// The dialog is made non-cancelable, so this listener is what
									// closes it on the first Back press; repeats of a held key are
									// ignored. super.onKey returns false, leaving the event
									// unconsumed.
									if (keyCode == KeyEvent.KEYCODE_BACK
											&& event.getRepeatCount() == 0) {
										if (mProfileDialog.isShowing()) {
											mProfileDialog.dismiss();
										}
									}
									return super.onKey(dialog, keyCode, event);
								}

							});
					// Requires user to be set by a prior REFRESH_VIEW; otherwise it throws and the
					// outer catch leaves the dialog unshown.
					iniateProfileDialog();
				}
				break;

			case R.id.textview_people_praise:

				// On one's own page the praise icon opens the list of praisers; on another user's
				// page it sends a praise. MyApplication.UserId must be non-null here.
				if (MyApplication.UserId.equals(uid)) {
					Intent intent = new Intent(this,
							PeoplePraiseActivity.class);
					startActivity(intent);
				} else {
					if (Utils.isVisitor(this)) {
						Utils.showLoginDialogToVisitor(this);
						return;
					} else {
						new GetPraiseCountThread().start();
					}
				}
				break;

			case R.id.imageview_personal_home_comment:
				if (Utils.isVisitor(this)) {
					Utils.showLoginDialogToVisitor(this);
					return;
				}

				// Passes the viewed user's uid and nickname; a RESULT_OK from the comment screen
				// makes onActivityResult refetch the profile.
				Intent intent1 = new Intent(this, PeopleCommentActivity.class);
				intent1.putExtra("uid", getPersonalDataReturn.getUser().getUid());
				intent1.putExtra("mainNickName",
						getPersonalDataReturn.getUser().getNickname());
				startActivityForResult(intent1, 0);

				// BI
				LogUtils.logDebug("BI", "***084 主页 - 个人主页 - 留言板***");
				// Records an analytics event through BiRecord with the codes "02" and "084".
				BiRecord bdBi84 = new BiRecord(this);
				bdBi84.addContact("02", "084", null);
				break;

			// 获得的奖章
			case R.id.textview_get_award:
				Intent intent = new Intent(this, PersonalAwardActivity.class);
				// Uses the uid from the intent, so it works before the profile has loaded.
				intent.putExtra(PersonalAwardActivity.INTENT_KEY_UID, uid);
				startActivity(intent);

				// BI
				LogUtils.logDebug("BI", "***071 主页 - 个人运动主页 - 获得的勋章***");
				BiRecord bdBi71 = new BiRecord(this);
				bdBi71.addContact("02", "071", null);

				break;
			case R.id.textview_best_weekly:
				// 运动周报
				Intent intentBestWeek = new Intent(this,
						WeeklyRecodeActivity.class);
				// Reuses PersonalAwardActivity's uid key for the weekly report screen.
				intentBestWeek.putExtra(PersonalAwardActivity.INTENT_KEY_UID,
						uid);
				startActivity(intentBestWeek);

				break;

			case R.id.level_rule:
				Intent levelIntent = new Intent(this,
						LevelHelpActivity.class);
				startActivity(levelIntent);

				break;
			case R.id.textview_get_centificate:
				// Debounced like the avatar tap; unlike the award and weekly screens, the
				// certificate screen receives no uid.
				if(!ClickUtils.isFastDoubleClick()){
				Intent intent2 = new Intent(this,
						RunCertificateActivity.class);
				startActivity(intent2);

				// BI
				LogUtils.logDebug("BI", "***071 主页 - 个人运动主页 - 获得的证书***");
				BiRecord bdBi72 = new BiRecord(this);
				bdBi72.addContact("02", "072", null);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fills the profile dialog from user, which REFRESH_VIEW must already have set, and
	 * mProfileDialog, which onClick creates just before. Each field that is an empty string shows
	 * the privacy-secret text instead of a value; realnameVisible "0" also hides the name, and an
	 * empty but visible name shows run_info_error.
	 */
	private void iniateProfileDialog(){
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		LinearLayout mLayout = (LinearLayout)mInflater.inflate(R.layout.profile_dialog, null);
		
		TextView tv_name = (TextView)mLayout.findViewById(R.id.tv_profile_name);
		TextView tv_height = (TextView)mLayout.findViewById(R.id.tv_profile_height);
		TextView tv_weight = (TextView)mLayout.findViewById(R.id.tv_profile_weight);
		TextView tv_sex = (TextView)mLayout.findViewById(R.id.tv_profile_sex);
		TextView tv_age = (TextView)mLayout.findViewById(R.id.tv_profile_age);
		ImageView iv_profile_cancle = (ImageView)mLayout.findViewById(R.id.iv_profile_cancel);
		
		
		iv_profile_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mProfileDialog.dismiss();
			}
		});
		
		userInfo = new UserInformation(this);
		userInfo.getInfo();
		String birthday = user.getBirthday();
		String gender = user.getGender();
		String name = user.getRealName();
		String height = user.getHeight();
		String weight = user.getWeight();
		
		//name
		if (user.getRealnameVisible().equals("0")) {
			tv_name.setText(getResources().getString(
					R.string.privacy_secret_default));
		}else{
			if("".equals(name))
			{
				tv_name.setText(getResources().getString(R.string.run_info_error));
			}else{
				tv_name.setText(name);
			}
		}
		
		//age
		if("".equals(birthday)){
			tv_age.setText(getResources().getString(R.string.privacy_secret_default));
			}
		else
			tv_age.setText(initAge(birthday));
		//height
		
		if("".equals(height)){
			tv_height.setText(getResources().getString(R.string.privacy_secret_default));
			}
		else
			tv_height.setText(initHeight(height));
		
		//weight
		
		if("".equals(weight)){
			tv_weight.setText(getResources().getString(R.string.privacy_secret_default));
			}
		else
			tv_weight.setText(initWeight(weight));
		//gender
		if("".equals(gender)){
			tv_sex.setText(getResources().getString(R.string.privacy_secret_default));
		}else
			tv_sex.setText(initGender(gender));
		
		// Back and outside taps cannot close it; only iv_profile_cancel or the Back key listener
		// set in onClick dismiss it.
		mProfileDialog.setCanceledOnTouchOutside(false);
		mProfileDialog.setCancelable(false);
		mProfileDialog.setContentView(mLayout);
		mProfileDialog.show();
		
		/**
		 * 按屏幕尺寸的比例设置对话框大小
		 */
		Display d = getWindowManager().getDefaultDisplay();
		// The size is applied after show(), from the default display: 60% of its height and 70% of
		// its width, so a 1920 by 1080 portrait screen gives a 1152 by 756 pixel dialog.
		WindowManager.LayoutParams p = mProfileDialog
				.getWindow().getAttributes();
		p.height = (int) (d.getHeight() * 0.6);
		p.width = (int) (d.getWidth() * 0.7);
		mProfileDialog.getWindow().setAttributes(p);	}
	/**
	 * "1" maps to the female string and every other value, including null, to the male string.
	 */
	private String initGender(String gender) {
		String mSex = getString(R.string.male);
		if ("1".equals(gender)) {
			mSex = getString(R.string.female);
		}
		return mSex;
	}
	/**
	 * Appends the unit after a space: "175" becomes "175 cm".
	 */
	private String initHeight(String height){
	  String	mHeight =height + " cm";
		return mHeight;
		
	}
	/**
	 * Appends the unit after a space: "62" becomes "62 kg".
	 */
	private String initWeight(String weight){
		  String	mWeight =weight + " kg";
		return mWeight ;
			
		}
	/**
	 * Turns the Utils.getAge result into a decimal string.
	 */
	private String initAge(String birthday){
		int age = Utils.getAge(birthday);
		String mAge = age+"";
		return mAge;
	}

	/**
	 * Base key listener that never consumes a key; the avatar dialog's subclass returns
	 * super.onKey, so Back keeps its default handling after the dismiss.
	 */
	public class DialogOnKeyListener implements DialogInterface.OnKeyListener {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return false;
		}

	}

	/**
	 * 删除单个文件
	 * 
	 * @param f
	 *            要删除的文件
	 */
	private void deleteFile(File f) {
		// Deletes only existing regular files; directories and missing paths are skipped, and
		// delete's boolean result is ignored.
		try {
			if (f.exists() && f.isFile()) // 判断是文件
			{
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 递归删除目录下的所有文件
	 * 
	 * @param f
	 *            要清理的目录
	 */
	private void deleteCacheFiles(File f) {
		// Walks f recursively, deleting files but leaving every directory in place, including f
		// itself. If f is not a directory, listFiles returns null and the resulting exception is
		// printed.
		try {
			// 获取路径下的所有子文件(夹)
			File[] files = f.listFiles();

			for (int i = 0; i < files.length; i++) {
				File file = files[i];

				if (file.exists())
				{
					if (file.isDirectory()) {

						// 删除子目录
						deleteCacheFiles(file);
					} else {
						deleteFile(file);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 返回成功时刷新当前界面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child activity returning RESULT_OK, regardless of requestCode, triggers a fresh
		// server load.
		switch (resultCode) {
		case RESULT_OK:
			new GetPersonalThread().start();
			break;

		default:
			break;
		}
	}

	/**
	 * Informational dialog whose single button only dismisses it.
	 */
	private void showStepExitDialog() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.run_ing_exit)
				.setPositiveButton(R.string.guide_btn_back_text,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}



	/**
	 * Chooses the warning by MyApplication.runningCommand: 0 gives the syncing text, 12 and 22 the
	 * OS-image text, 15 the updating_ble_image text with no forced exit, and any other value the
	 * cannot-finish text. Every case except 15 offers a forced logout. The initial message is
	 * always replaced.
	 */
	private void showSyncWarningDialog() {
		String message = getString(R.string.dialog_message_syncing);

		switch (MyApplication.runningCommand) {
		case 0:
			message = getString(R.string.dialog_message_syncing);
			showDialogCanClose(message);
			break;
		case 12:
			message = getString(R.string.dialog_message_updating_os_image);
			showDialogCanClose(message);
			break;

		case 15:
			message = getString(R.string.dialog_message_updating_ble_image);
			showDialogCanNotClose(message);
			break;	

		case 22:
			message = getString(R.string.dialog_message_updating_os_image);
			showDialogCanClose(message);
			break;
		default:
			message = resources
					.getString(R.string.aboutus_data_setting_cannt_finish);
			showDialogCanClose(message);
			break;
		}
	}

	/** 显示可以退出对话框 */
	private void showDialogCanClose(String message) {
		// Not cancelable by Back; the positive button starts LogoutThread and the negative one,
		// with a literal string label, only closes the dialog.
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(
						resources.getString(R.string.aboutus_froce_finish),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new LogoutThread().start();
							}
						}).setNegativeButton("稍候片刻", null).show();
	}

	/** 显示不可以退出对话框 */
	private void showDialogCanNotClose(String message) {
		// One confirm button that only closes; Back cannot dismiss it.
		new AlertDialog.Builder(this).setMessage(message)
				.setNegativeButton(getString(R.string.dialog_confirm_text),
						null).setCancelable(false).show();
	}

	/**
	 * 获取个人数据
	 */
	private class GetPersonalThread extends Thread {
		/**
		 * With no network only a toast is posted and no refresh happens. Otherwise it requests the
		 * viewed uid on behalf of MyApplication.UserId, caches a successful response, and ends by
		 * posting REFRESH_VIEW even after an error toast.
		 */
		@Override
		public void run() {
			super.run();
			Message msg;
			msg = new Message();
			msg.what = SHOW_PROGRESS_BAR;
			msg.obj = resources.getString(R.string.progress_message_get_data);

			// 判断是否有网络，没有网络则提示
			boolean b = Utils.getNetWorkStatus(PersonalHomeActivityNew.this);
			if (!b) {
				String message = resources
						.getString(R.string.connection_error);

				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} else {
				try {
					GetPersonalDataPost getPersonalDataPost = new GetPersonalDataPost();
					getPersonalDataPost.setUid(uid);
					getPersonalDataPost.setMyUid(MyApplication.UserId);

					// Assigned before the status check, so a non-"true" response replaces any
					// cached data in memory; if the call throws, the previous value stays.
					getPersonalDataReturn = PYHHttpServerUtils
							.getPersonalData(getPersonalDataPost);

					// On success the old cached row for this type and uid is deleted before the
					// raw response data is inserted, so the cache keeps only the latest response
					// for GetPersonalLocalThread to read on a later visit.
					if ("true".equals(getPersonalDataReturn.getStatus())) {

						// 此处删除历史数据
						contentResolver
								.delete(DataStore.MsgDetailTable.CONTENT_URI,
										"type = ? AND mid = ? ",
										new String[] {
												MyApplication.MSG_TYPE_PERSONAL_DATA,
												uid });

						// 此处把获取到的json数据保存在MsgDetail中
						ContentValues values = new ContentValues();
						values.put("data",
								getPersonalDataReturn.getData());
						values.put("type",
								MyApplication.MSG_TYPE_PERSONAL_DATA);
						values.put("mid", uid);
						contentResolver.insert(
								DataStore.MsgDetailTable.CONTENT_URI, values);

						// 更新数据库中的Avatar
						// 此处如果用户ID相同，Avatar不同，更新数据库中的Avatar东西
						if (MyApplication.UserId != null
								&& uid != null
								&& MyApplication.UserId.equals(uid)
								&& MyApplication.Avatar != null
								&& getPersonalDataReturn.getUser() != null
								&& getPersonalDataReturn.getUser().getAvatar() != null
								&& !MyApplication.Avatar
										.equals(getPersonalDataReturn.getUser()
												.getAvatar())) {
							// Only on the owner's page, and only when both avatars are known and
							// differ; the update has no selection, so every row in the user-info
							// table gets the new avatar.
							values = new ContentValues();
							values.put("avatar",
									getPersonalDataReturn.getUser().getAvatar());
							contentResolver.update(
									DataStore.UserInfoTable.CONTENT_URI,
									values, null, null);
						}

					} else {
						// Server codes are turned into text by ErrorMessageUtils;
						// ResponseException, ConnectionException and other failures get the
						// server-error, connection-error and unknown-error texts.
						String message = ErrorMessageUtils.getErrorMessage(
								PersonalHomeActivityNew.this,
								getPersonalDataReturn.getCode());

						msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);

					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				} catch (ConnectionException e) {
					e.printStackTrace();
					String message = resources
							.getString(R.string.connection_error);

					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					String message = ErrorMessageUtils.getErrorMessage(
							PersonalHomeActivityNew.this,
							MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		}
	}

	/**
	 * Steps run in order: network check, server logout, then local teardown only when the server
	 * answers "true". Each table delete has its own try so one failing table does not block the
	 * rest. Preferences, cookies and static session fields are then reset, the widget is told to
	 * show zero news, and an open Facebook session is closed with its token cleared.
	 */
	private class LogoutThread extends Thread {
		@Override
		public void run() {
			super.run();

			Message msg;
			msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_logout);

			boolean logoutSuccess = false;

			try {
				// 判断是否有网络，没有网络则提示
				{
					boolean b = Utils
							.getNetWorkStatus(PersonalHomeActivityNew.this);
					if (!b) {
						String message = resources
								.getString(R.string.connection_error);
						msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
						return;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				LogoutPost logoutPost = new LogoutPost();
				logoutPost.setUid(MyApplication.UserId);

				BaseReturn baseReturn = PYHHttpServerUtils
						.getLogout(logoutPost);
				// Only status "true" sets logoutSuccess; every error path leaves it false, and the
				// check below then stops the thread before any local data is touched.
				if ("true".equals(baseReturn.getStatus())) {
					logoutSuccess = true;
				} else {
					String message = ErrorMessageUtils.getErrorMessage(
							PersonalHomeActivityNew.this,
							baseReturn.getCode());

					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					return;
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);

				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = resources
						.getString(R.string.fail_by_network);

				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						PersonalHomeActivityNew.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}

			if (!logoutSuccess) {
				return;
			}

			try {
				// 将所有的东西清空
				ContentResolver contentResolver = getContentResolver();
				try {
					contentResolver.delete(DataStore.UserInfoTable.CONTENT_URI,
							null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					contentResolver
							.delete(DataStore.UserTable.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					contentResolver.delete(DataStore.ActivityTable.CONTENT_URI,
							null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					contentResolver
							.delete(DataStore.AlarmTable.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					contentResolver.delete(DataStore.DeviceTable.CONTENT_URI, null,
							null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					contentResolver.delete(DataStore.RecommendTable.CONTENT_URI,
							null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					contentResolver.delete(DataStore.SyncTable.CONTENT_URI, null,
							null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					contentResolver.delete(DataStore.MessageTable.CONTENT_URI,
							null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					contentResolver.delete(DataStore.SportDetailTable.CONTENT_URI,
							null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					contentResolver.delete(DataStore.SleepDetailTable.CONTENT_URI,
							null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					contentResolver.delete(DataStore.HomeDetailTable.CONTENT_URI,
							null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					contentResolver
							.delete(DataStore.FriendTable.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					contentResolver.delete(
							DataStore.FriendPictureTable.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					contentResolver.delete(
							DataStore.CityPictureTable.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					contentResolver.delete(DataStore.MsgDetailTable.CONTENT_URI,
							null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					contentResolver
							.delete(DataStore.TrendTable.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					contentResolver.delete(
							DataStore.SportRecordMinTable.CONTENT_URI,
							null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Sets first_step back to true in shared preferences.
				new SharedPreferencesSettings(PersonalHomeActivityNew.this)
						.setPreferenceValue("first_step", true);

				// 清除Cookie
				ProxyFactory.getDefaultProxy().clearCookies();

				// Clears the in-memory signed-in uid and both device flags.
				MyApplication.UserId = "";
				MyApplication.NeedRebondToServer = false;
				MyApplication.NeedSetUidToDevice = false;
			} catch (Exception e) {
				e.printStackTrace();
			}

			/** 退出的时候需要重置Widget */
			try {
				// Broadcasts the widget's update-all action with a news count of 0.
				Intent intent1 = new Intent(
						"com.mobile.chili.widget.UPDATE_ALL");
				intent1.putExtra(ExampleAppWidgetService.INTENT_KEY_NEWS_COUNT,
						0);
				PersonalHomeActivityNew.this.sendBroadcast(intent1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			/** 关闭Facebook会话并清除授权 */
			try {
				Session session = Session.getActiveSession();
				if (session != null && !session.isClosed()) {
					session.closeAndClearTokenInformation();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Sends MyApplication.UserId as requester and uid as target, with friendway and remark. On
	 * success a toast chosen by the target's isNeedVerify runs on the UI thread and
	 * ADD_FRIEND_SUCCESS makes the handler refetch. Every outcome except the no-network return
	 * ends with DISMISS_PROGRESS_DIALOG.
	 */
	private class AddFriendThread extends Thread {
		@Override
		public void run() {
			super.run();

			Message msg;
			msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_send_request);

			// 判断是否有网络，没有网络则提示
			try {
				boolean b = Utils.getNetWorkStatus(PersonalHomeActivityNew.this);
				if (!b) {
					String message = resources
							.getString(R.string.connection_error);

					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				AddFriendPost addFriendPost = new AddFriendPost();

				addFriendPost.setUid(MyApplication.UserId);
				addFriendPost.setUidFriend(uid);
				addFriendPost.setFriendWay(friendway);
				addFriendPost.setRemark(remark);

				BaseReturn baseReturn = PYHHttpServerUtils
						.getAddFriend(addFriendPost);
				if ("true".equals(baseReturn.getStatus())) {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if ("1".equals(getPersonalDataReturn.getUser()
										.getIsNeedVerify())) {
									Utils.showToast(
											PersonalHomeActivityNew.this,
											resources
													.getString(R.string.add_friend_valify_success));

									// When verification was required, the remark is saved locally
									// as the signed-in user's real name through UserInformation.
									UserInformation userInformation = new UserInformation(
											PersonalHomeActivityNew.this);
									userInformation.getInfo();
									userInformation.item.setmRealname(remark);
									userInformation
											.updateRealName(userInformation.item);
								} else {
									Utils.showToast(
											PersonalHomeActivityNew.this,
											resources
													.getString(R.string.add_friend_no_valify_success));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					myHandler.sendEmptyMessage(ADD_FRIEND_SUCCESS);
				} else {
					String message = ErrorMessageUtils.getErrorMessage(
							PersonalHomeActivityNew.this,
							baseReturn.getCode());

					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);

				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = resources.getString(R.string.connection_error);

				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						PersonalHomeActivityNew.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Roles are reversed from AddFriendThread: the viewed uid is the requester and the signed-in
	 * user the one accepting. Only failures are reported, as toasts; a successful agree posts no
	 * handler message.
	 */
	private class AgreeAddFriendThread extends Thread {
		@Override
		public void run() {
			super.run();

			Message msg;
			msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_set_data);

			// 判断是否有网络，没有网络则提示
			try {
				boolean b = Utils
						.getNetWorkStatus(PersonalHomeActivityNew.this);
				if (!b) {
					String message = resources
							.getString(R.string.connection_error);

					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				AgreeAddFriendPost agreeAddFriendPost = new AgreeAddFriendPost();

				agreeAddFriendPost.setUid(uid);
				agreeAddFriendPost.setUidFriend(MyApplication.UserId);
				// Absent intent extras are sent as empty strings rather than nulls.
				if (reqId == null) {
					reqId = "";
				}
				if (messageId == null) {
					messageId = "";
				}
				agreeAddFriendPost.setReqId(reqId);
				agreeAddFriendPost.setMessageId(messageId);

				BaseReturn baseReturn = PYHHttpServerUtils
						.getAgreeAddFriend(agreeAddFriendPost);
				if (!"true".equals(baseReturn.getStatus())) {
					String message = ErrorMessageUtils.getErrorMessage(
							PersonalHomeActivityNew.this,
							baseReturn.getCode());

					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);

				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = resources.getString(R.string.connection_error);

				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						PersonalHomeActivityNew.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Removes uid from the signed-in user's friends. On success it toasts on the UI thread and
	 * posts ADD_FRIEND_SUCCESS, which refetches the profile, so the page stays open with updated
	 * buttons.
	 */
	private class DeleteFriendThread extends Thread {
		@Override
		public void run() {
			super.run();

			Message msg;
			msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_set_data);

			// 判断是否有网络，没有网络则提示
			try {
				boolean b = Utils
						.getNetWorkStatus(PersonalHomeActivityNew.this);
				if (!b) {
					String message = resources
							.getString(R.string.connection_error);

					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				DeleteFriendPost deleteFriendPost = new DeleteFriendPost();

				deleteFriendPost.setUid(MyApplication.UserId);
				deleteFriendPost.setUidFriend(uid);

				BaseReturn baseReturn = PYHHttpServerUtils
						.getDeleteFriend(deleteFriendPost);
				if ("true".equals(baseReturn.getStatus())) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								Utils.showToast(
										PersonalHomeActivityNew.this,
										resources
												.getString(R.string.remove_friend_success));

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					myHandler.sendEmptyMessage(ADD_FRIEND_SUCCESS);
				} else {
					String message = ErrorMessageUtils.getErrorMessage(
							PersonalHomeActivityNew.this,
							baseReturn.getCode());

					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);

				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = resources.getString(R.string.connection_error);

				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						PersonalHomeActivityNew.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Redraws the avatar when the async loader broadcasts a finished download. It reads the user
	 * field, so before the first REFRESH_VIEW with data, or with a null avatar, the exception is
	 * caught and nothing changes.
	 */
	public class ImageDownloadedBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				System.out
						.println("***download end broadcast receiver,action="
								+ intent.getAction());
				if (AsyncImageLoader.ACTION_ASYNC_DOWNLOAD_END.equalsIgnoreCase(intent
						.getAction())) {

					// Same URL rule as REFRESH_VIEW: add "download" when the path does not contain
					// it, then prefix BASE_URL + "api/".
					String avatar = user.getAvatar();
					if (!avatar.contains("download")) {
						avatar = "download" + avatar;
					}
					LogUtils.logDebug("********avatar=" + avatar);
					if (!avatar.contains("download")) {
						avatar = "download" + avatar;
					}
					if (avatar == null || "".equals(avatar)
							|| "null".equals(avatar)) {
						mImageViewAvatar
								.setImageResource(R.drawable.community_unkown_image);
					} else {
						ImageLoader.getInstance().displayImage(
								HttpConfig.BASE_URL + "api/"
										+ avatar, mImageViewAvatar,
								ImageLoadOptions.getOptionsAvatar(),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {

									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {
										try {
											// 加载失败时删除缓存文件
											if (imageUri != null
													&& !imageUri.equals("")) {
												File cacheFile = ImageLoader
														.getInstance()
														.getDiskCache()
														.get(imageUri);

												if (cacheFile != null
														&& cacheFile.exists()) {
													cacheFile.delete();
												}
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
									public void onLoadingCancelled(
											String imageUri, View view) {

									}

								});
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes any earlier cursor, reads the cached row for this uid, parses its data column into
	 * getPersonalDataReturn and closes the cursor. REFRESH_VIEW is posted whether or not a row
	 * existed, so with no cache and no earlier value the handler draws nothing.
	 */
	private class GetPersonalLocalThread extends Thread {
		@Override
		public void run() {
			super.run();

			try {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				cursor = contentResolver.query(
						DataStore.MsgDetailTable.CONTENT_URI, null, "type = ? " + "AND mid = ? ",
						new String[] { MyApplication.MSG_TYPE_PERSONAL_DATA,
								uid }, null);

				// Only the first row is read; GetPersonalThread's delete-then-insert keeps the
				// newest response for each uid.
				if ((cursor != null) && (cursor.getCount() > 0)) {
					cursor.moveToFirst();
					String response = cursor.getString(cursor
							.getColumnIndex("data"));

					// 解析Json
					getPersonalDataReturn = JSONParserFactory
							.parserGetPersonalData(response);

				}
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 刷新界面
			myHandler.sendEmptyMessage(REFRESH_VIEW);
		}
	}
	
	/**
	 * Disables the praise icon, then sends a praise from the account's uid to the viewed user.
	 * Success posts REFRESH_VIEW, which redraws and re-enables the icon, and codes "0003" and
	 * "0004" post their toasts. REFLASE_UI is posted last in every case, so the profile and its
	 * praise count are refetched.
	 */
	public class GetPraiseCountThread extends Thread{
		@Override
		public void run() {
			super.run();
			ivPraise.setClickable(false);
			String message;
			try {
				// The praising uid comes from UserAccount rather than MyApplication.UserId; mUid
				// is read after close().
				UserAccount mUser = new UserAccount(PersonalHomeActivityNew.this);
				mUser.getAccount();
				mUser.close();
				
				PraiseCountPost mPraiseCountPost = new PraiseCountPost();
				mPraiseCountPost.setUId(mUser.mUid);
				mPraiseCountPost.setPraiseId(getPersonalDataReturn.getUser().getUid());
				
				PraiseCountReturn mPraiseCountReturn = PYHHttpServerUtils.praiseCount(mPraiseCountPost);
				if(mPraiseCountReturn.getStatus().equals("true")){
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				}else{
					// Both codes are checked separately; a failure code matching neither posts no
					// message.
					if(mPraiseCountReturn.getCode().equals("0003"))
					{	
					myHandler.sendEmptyMessage(SHOW_MESSAGE_0310);
					}
					if(mPraiseCountReturn.getCode().equals("0004"))
					{	
					myHandler.sendEmptyMessage(SHOW_MESSAGE_0315);
					}
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(PersonalHomeActivityNew.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message Msg2 = new Message();
				Msg2.what = SHOW_TOAST_MESSAGE;
				Msg2.obj = message;
				myHandler.sendMessage(Msg2);
			}
			myHandler.sendEmptyMessage(REFLASE_UI);
		}
	}
}
