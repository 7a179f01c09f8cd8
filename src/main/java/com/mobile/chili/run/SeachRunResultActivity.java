/*
 * Shows paged search results for group runs, using the search criteria passed in the launching
 * Intent. Each page is fetched on a background thread, and the result goes back to the main thread
 * through mHanlder, whose message codes decide how the list, progress bar and pull indicator
 * change. Pulling down reloads page 1 and replaces the list, and pulling up fetches the next page
 * and appends it. The fields page and flag and the list togethers are shared by the worker thread,
 * the handler and the pull listeners. Tapping a row opens RunDetailActivity and clears
 * onResumeReflash, so the next onResume skips its reload.
 */
package com.mobile.chili.run;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.SearchRunVersionTwoPost;
import com.mobile.chili.http.model.SearchRunVersionTwoReturn;
import com.mobile.chili.model.RunList;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshBase.OnRefreshListener2;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SeachRunResultActivity extends BaseActivity implements
		OnClickListener {
	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * Codes for mHanlder's message what values. NETWORK_ERROR carries the text to toast in obj,
	 * and SEARCH_RUN_SUCCESS carries the new page in obj, with arg1 set to 1 when that page is
	 * page 1.
	 */
	private static final int NETWORK_ERROR = 1;
	private static final int SEARCH_RUN_SUCCESS = 2;
	private static final int SEARCH_RUN_FAIL = 3;
	private static final int LISTVIEW_ONREFALSH_ABLE = 4;
	private static final int ONREFLASH_COMPLETE = 5;

	/**
	 * The full list shown by the adapter. The adapter holds this same instance, so it must be
	 * cleared and appended in place, never replaced.
	 */
	private List<RunList> togethers;
	/**
	 * The last page the server returned. It is written on the worker thread and is copied before
	 * being handed to the handler.
	 */
	private ArrayList<RunList> searchRunResultList;
	private List<RunList> pushToAdapterList;
	private ProgressBar pbLoading;
	private TextView tvBack;
	private String[] runStatusType;

	/**
	 * Search criteria read from the Intent in onCreate. getStringExtra returns null for a missing
	 * extra, so these may be null even though they start as "".
	 */
	private String startTime = "";
	private String type = "";
	private String status = "";
	private String theme = "";

	/**
	 * True while no request is running. The pull listeners start a request only when it is true;
	 * the worker thread clears it at the start of run and sets it again when it finishes.
	 */
	private boolean flag = true;
	/**
	 * The next 1-based page to request. It goes up only after a non-empty successful page, so an
	 * empty page or an error leaves it unchanged.
	 */
	private int page = 1;

	private boolean clearList = true;
	/**
	 * Static, so its value is the same for every instance. A row tap sets it to false before
	 * opening the detail screen, which makes the next onResume keep the current list and reset the
	 * flag instead of reloading.
	 */
	public static boolean onResumeReflash=true;

	private RunHomeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_seach_result);

		startTime = getIntent().getStringExtra(SeachRunActivity.STARTDATE);
		type = getIntent().getStringExtra(SeachRunActivity.TYPE);
		status = getIntent().getStringExtra(SeachRunActivity.CONDITION);
		theme = getIntent().getStringExtra(SeachRunActivity.THEME);
		// runStatusType is indexed by run level 0 to 3 in getView, so this array needs at least
		// four entries.
		runStatusType = getResources().getStringArray(
				R.array.run_status_type_list);
		initView();
		// The lists are created here in onCreate, and onResume runs after onCreate, so the handler
		// always finds togethers non-null.
		togethers = new ArrayList<RunList>();
		pushToAdapterList = new ArrayList<RunList>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume after onCreate also takes this branch, which starts the first load.
		// Because page is reset to 1, the worker marks the result as page 1 and the handler
		// replaces the list instead of adding to it.
		if(onResumeReflash){
			page=1;
			getSearchList();
		}else{
			onResumeReflash=true;
		}
		
	}

	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.seach_result_PullListView);
		tvBack = (TextView) findViewById(R.id.textview_back_run_seach);
		pbLoading = (ProgressBar) findViewById(R.id.progress_bar1);
		tvBack.setOnClickListener(this);
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The guard keeps two requests from running at once, since both would read
						// and advance the same page counter.
						if (flag) {
							page = 1;
							clearList = true;
							getSearchList();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// page is left alone here because it was already advanced by the previous
						// successful page.
						if (flag) {
							clearList = false;
							getSearchList();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_back_run_seach:
			finish();
			break;
		}
	}

	private Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The try also covers a null obj, for example when no error text was found for a
			// server code, because toString on null throws.
			case NETWORK_ERROR:
				mPullToRefreshListView.onRefreshComplete();
				pbLoading.setVisibility(View.GONE);
				try {
					Utils.showToast(SeachRunResultActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SEARCH_RUN_SUCCESS:
				mPullToRefreshListView.onRefreshComplete();
				pbLoading.setVisibility(View.GONE);

				// The adapter was built on the first success with togethers itself, so it sees
				// later appends and clears through the same list and only needs
				// notifyDataSetChanged. Replacing togethers with another list would leave the
				// adapter showing the old one.
				// 下拉刷新
				if (msg.arg1 == 1) {
					togethers.clear();
				}
				togethers.addAll((List<RunList>) msg.obj);
				pushToAdapterList = new ArrayList<RunList>();
				pushToAdapterList = togethers;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new RunHomeAdapter(pushToAdapterList);
					mPullToRefreshListView.setAdapter(adapter);
				}
				break;
			// Sent when the server returns an empty page. The toast shows only when that was page
			// 1, meaning there are no results at all. For example, an empty page 3 just ends the
			// pull with no message, because page stays at 3.
			case SEARCH_RUN_FAIL:
				mPullToRefreshListView.onRefreshComplete();
				pbLoading.setVisibility(View.GONE);
				if (page == 1) {
					Utils.showToast(SeachRunResultActivity.this,
							getString(R.string.run_has_no));
				}
				break;
			// Queued by the worker after every request that does not return early, so the pull
			// gestures work again.
			case LISTVIEW_ONREFALSH_ABLE:
				flag = true;
				break;
			// Ends the pull animation and hides the progress bar. It can arrive after a success or
			// error message that already did this, and doing it twice has no further effect.
			case ONREFLASH_COMPLETE:
				mPullToRefreshListView.onRefreshComplete();
				pbLoading.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Binds RunList items to rows. It keeps the list it was given by reference, so changes to
	 * togethers show up after notifyDataSetChanged.
	 */
	private class RunHomeAdapter extends BaseAdapter {

		private List<RunList> RunLists;

		public RunHomeAdapter(List<RunList> RunLists) {
			this.RunLists = RunLists;
		}

		@Override
		public int getCount() {
			return RunLists.size();
		}

		@Override
		public Object getItem(int position) {
			return RunLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when there is one, but looks up every child view on each call instead
		 * of caching them on the row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final RunList runList = RunLists.get(position);

			if (convertView == null) {
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.run_together_item, null);
			}

			HolderView holderView = new HolderView();
			holderView.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			holderView.tvTime = (TextView) convertView
					.findViewById(R.id.tvTime);
			holderView.tvStatus = (TextView) convertView
					.findViewById(R.id.tvStatus);
			holderView.tvStatusType = (TextView) convertView
					.findViewById(R.id.tvStatusType);
			holderView.tvPeopleNum = (TextView) convertView
					.findViewById(R.id.people_num);
			holderView.ivStatus = (ImageView) convertView
					.findViewById(R.id.ivStatus);
			holderView.tvWhetherAdd = (TextView) convertView
					.findViewById(R.id.run_if_or_not_add);
			holderView.tvTitle.setText(runList.getTitle());
			// 设置时间
			holderView.tvTime
					.setText(String
							.format(getResources().getString(
									R.string.run_start_dao_end_time), Utils
									.getDateFormat6(Long.parseLong(runList
											.getStartDate())), Utils
									.getDateFormat6(Long.parseLong(runList
											.getEndDate()))));

			holderView.tvCreatePeopleNickName = (TextView) convertView
					.findViewById(R.id.run_create_people_nickname);
			holderView.civCreatePeopleAvatar = (CircleImageView) convertView
					.findViewById(R.id.run_create_people_circleimageView_avatar);
			holderView.ivMysteriousGift = (ImageView) convertView
					.findViewById(R.id.mysterious_gift_imageview);
			// 进行中、报名中、已结束、已取消
			if (Integer.valueOf(runList.getRunType()) == 0) {
				holderView.tvStatus.setText(getString(R.string.run_ing));
				holderView.tvStatus.setTextColor(getResources().getColor(
						R.color.run_ing_color));
			} else if (Integer.valueOf(runList.getRunType()) == 1) {
				holderView.tvStatus.setText(getString(R.string.run_apply));
				holderView.tvStatus.setTextColor(getResources().getColor(
						R.color.run_apply_color));
			} else if (Integer.valueOf(runList.getRunType()) == 2) {
				holderView.tvStatus.setText(getString(R.string.run_end));
				holderView.tvStatus.setTextColor(getResources().getColor(
						R.color.run_end_color));
			} else if (Integer.valueOf(runList.getRunType()) == 3) {
				holderView.tvStatus.setText(getString(R.string.run_cancel));
				holderView.tvStatus.setTextColor(getResources().getColor(
						R.color.run_end_color));
			}
			// getIsjoin must not be null, since equals is called on the value it returns.
			if(runList.getIsjoin().equals("1")){
				holderView.tvWhetherAdd.setText(getResources().getString(R.string.have_getin_run));
			}else{
				holderView.tvWhetherAdd.setText("");
			}

			holderView.tvPeopleNum
					.setText(
							new StringBuilder()
									.append(runList.getAlreadyJoin())
									.append(getResources().getString(
											R.string.run_people_add_num))
									.toString());

			// A new listener is set on each bind so that it holds this position's RunList, even
			// when the row view is reused.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SeachRunResultActivity.this,
							RunDetailActivity.class);
					intent.putExtra("RunId", runList.getRunld());
					intent.putExtra("isSetup", runList.getIssetup());
					// Cleared before starting the detail screen, so returning here keeps the
					// loaded pages and the scroll position.
					onResumeReflash=false;
					startActivity(intent);
				}
			});

			// Each run level from 0 to 3 picks the label at that index in runStatusType; any other
			// level leaves the text unchanged.
			if (Integer.valueOf(runList.getRunlevel()) == 0) {
				holderView.tvStatusType.setText(runStatusType[0]);
			} else if (Integer.valueOf(runList.getRunlevel()) == 1) {
				holderView.tvStatusType.setText(runStatusType[1]);
			} else if (Integer.valueOf(runList.getRunlevel()) == 2) {
				holderView.tvStatusType.setText(runStatusType[2]);
			} else if (Integer.valueOf(runList.getRunlevel()) == 3) {
				holderView.tvStatusType.setText(runStatusType[3]);
			}

			if (!TextUtils.isEmpty(runList.getAvatar())) {
				String avatarUrl = runList.getAvatar();
				LogUtils.logDebug("********avatar=" + avatarUrl);
				// Empty values are already handled by the outer else; this branch also catches the
				// literal text "null" and shows the placeholder image.
				if (avatarUrl == null || "".equals(avatarUrl)
						|| "null".equals(avatarUrl)) {
					holderView.civCreatePeopleAvatar
							.setImageResource(R.drawable.community_unkown_image);
				} else {
					// A relative path gets the download prefix. For example, "/a.jpg" becomes
					// HttpConfig.BASE_URL + "api/download/a.jpg", while a full URL is used as it
					// is.
					if (!Utils.isAbsoluteUrlPath(avatarUrl)) {
						avatarUrl = HttpConfig.BASE_URL + "api/download"
								+ avatarUrl;
					}
					ImageLoader.getInstance()
							.displayImage(
									avatarUrl,
									holderView.civCreatePeopleAvatar,
									ImageLoadOptions.getOptionsAvatar(),
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(
												String imageUri, View view) {

										}

										@Override
										public void onLoadingFailed(
												String url, View view,
												FailReason failReason) {
											// 加载失败时删除磁盘缓存，以便下次重新下载
											try {
												if (url != null
														&& !url.equals("")) {
													File cacheFile = ImageLoader
															.getInstance()
															.getDiskCache()
															.get(url);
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

			} else {
				holderView.civCreatePeopleAvatar
						.setImageResource(R.drawable.community_unkown_image);
			}

			if (!TextUtils.isEmpty(runList.getNickname())) {
				holderView.tvCreatePeopleNickName.setText(String.format(
						getResources().getString(
								R.string.run_home_create_people_nickname),
						runList.getNickname()));
			}

			// A myAward of "0" shows the no-praise icon and hides the gift. In every other case,
			// including an empty myAward, the icon depends only on getIsPresent: "1" shows the
			// secret icon and the gift, and anything else shows the coin icon. The nickname check
			// leads to identical branches.
			if (!TextUtils.isEmpty(runList.getMyAward())) {
				if (runList.getMyAward().equals("0")) {
					holderView.ivStatus
							.setImageResource(R.drawable.icon_run_no_praise);
					holderView.ivMysteriousGift.setVisibility(View.GONE);
				} else {
					if ("DemoTeam".equals(runList.getNickname())) {
						if (runList.getIsPresent().equals("1")) {
							holderView.ivStatus
									.setImageResource(R.drawable.icon_run_no_secret);
							holderView.ivMysteriousGift
									.setVisibility(View.VISIBLE);
						} else {
							holderView.ivStatus
									.setImageResource(R.drawable.icon_run_no_coin);
							holderView.ivMysteriousGift.setVisibility(View.GONE);
						}
					} else {
						if (runList.getIsPresent().equals("1")) {
							holderView.ivStatus
									.setImageResource(R.drawable.icon_run_no_secret);
							holderView.ivMysteriousGift
									.setVisibility(View.VISIBLE);
						} else {
							holderView.ivStatus
									.setImageResource(R.drawable.icon_run_no_coin);
							holderView.ivMysteriousGift.setVisibility(View.GONE);
						}
					}
				}

			} else {
				if ("DemoTeam".equals(runList.getNickname())) {
					if (runList.getIsPresent().equals("1")) {
						holderView.ivStatus
								.setImageResource(R.drawable.icon_run_no_secret);
						holderView.ivMysteriousGift.setVisibility(View.VISIBLE);
					} else {
						holderView.ivStatus
								.setImageResource(R.drawable.icon_run_no_coin);
						holderView.ivMysteriousGift.setVisibility(View.GONE);
					}
				} else {
					if (runList.getIsPresent().equals("1")) {
						holderView.ivStatus
								.setImageResource(R.drawable.icon_run_no_secret);
						holderView.ivMysteriousGift.setVisibility(View.VISIBLE);
					} else {
						holderView.ivStatus
								.setImageResource(R.drawable.icon_run_no_coin);
						holderView.ivMysteriousGift.setVisibility(View.GONE);

					}
				}
			}
			return convertView;
		}
	}

	/**
	 * Holds the views found for one bind of a row; a new instance is made on every getView call.
	 */
	private class HolderView {
		private TextView tvTitle;
		private TextView tvTime;
		private TextView tvStatus;
		private TextView tvStatusType;
		private TextView tvPeopleNum;
		private ImageView ivStatus;
		private TextView tvCreatePeopleNickName;
		private CircleImageView civCreatePeopleAvatar;
		private ImageView ivMysteriousGift;
		private TextView tvWhetherAdd;
	}

	/*
	 * 搜索跑团接口数据
	 */

	private void getSearchList() {
		// Runs on the caller's thread, which is the main thread for both onResume and the pull
		// listeners, so it can change the view directly.
		pbLoading.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Set from the worker thread, so there is a short window after the thread starts
				// in which a second pull can still pass the guard.
				flag = false;
				Message msg = new Message();
				try {
					// When there is no connection, a toast message is queued and the thread
					// returns before building any request.
					boolean b = Utils.getNetWorkStatus(SeachRunResultActivity.this);
					if (!b) {
						Message msg2 = new Message();
						msg2.what = NETWORK_ERROR;
						msg2.obj = getString(R.string.connection_error);
						mHanlder.sendMessage(msg2);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The request combines the search criteria from the Intent with the current page,
				// and asks for 10 runs per page.
				SearchRunVersionTwoPost runVersionTwoPost = new SearchRunVersionTwoPost();
				runVersionTwoPost.setUid(MyApplication.UserId);
				runVersionTwoPost.setStartdate(startTime);
				runVersionTwoPost.setType(type);
				runVersionTwoPost.setCondition(status);
				runVersionTwoPost.setKeyword(theme);
				runVersionTwoPost.setPage(new StringBuilder().append(page).toString());
				runVersionTwoPost.setCount("10");
				try {
					SearchRunVersionTwoReturn runVersionTwoReturn = PYHHttpServerUtils.getSearchRunVersionTwo(runVersionTwoPost);
					// Success needs a non-null reply whose status is "true". If the reply is null,
					// the else branch throws a NullPointerException on getCode, which the last
					// catch reports as a network failure.
					if (runVersionTwoReturn != null&& runVersionTwoReturn.getStatus().equals("true")) {
						searchRunResultList = runVersionTwoReturn.getRunList();
						if(searchRunResultList!=null){
							if(searchRunResultList.size()==0){
								// The handler's SEARCH_RUN_FAIL case ends the pull itself. Because
								// this path returns early, it sets flag directly and queues no
								// completion messages.
								mHanlder.sendEmptyMessage(SEARCH_RUN_FAIL);
								flag = true;
								return;
							}
						}
						
						// The page is copied so the handler works on its own list, separate from
						// searchRunResultList, which the next request overwrites. A null run list
						// makes this constructor throw, and the last catch handles that.
						ArrayList<RunList> result = new ArrayList<RunList>(searchRunResultList);
						// Read before page is advanced. For example, a request for page 1 sends
						// arg1 = 1 and leaves page at 2, so the next pull-up requests page 2 and
						// sends arg1 = 0, which appends.
						boolean clearFirst = page == 1;
						page++;

						msg = new Message();
						msg.what = SEARCH_RUN_SUCCESS;
						msg.obj = result;
						msg.arg1 = clearFirst ? 1 : 0;
						mHanlder.sendMessage(msg);
					} else {
						// Turns the server's error code into text for the toast.
						String errorMessage = ErrorMessageUtils.getErrorMessage(
								SeachRunResultActivity.this,
								runVersionTwoReturn.getCode());
						msg = new Message();
						msg.what = NETWORK_ERROR;
						msg.obj = errorMessage;
						mHanlder.sendMessage(msg);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					msg.what = NETWORK_ERROR;
					msg.obj = getString(R.string.error_code_message_server);
					mHanlder.sendMessage(msg);
				} catch (ConnectionException e) {
					e.printStackTrace();
					msg.what = NETWORK_ERROR;
					msg.obj = getString(R.string.fail_by_network);
					mHanlder.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = NETWORK_ERROR;
					msg.obj = getString(R.string.fail_by_network);
					mHanlder.sendMessage(msg);
				}
				// Reached after success, server error or any caught exception. These messages are
				// queued behind the result message, so the handler handles them after it.
				mHanlder.sendEmptyMessage(ONREFLASH_COMPLETE);
				mHanlder.sendEmptyMessage(LISTVIEW_ONREFALSH_ABLE);
				// Set here as well so pulls are allowed again at once, before the handler gets to
				// LISTVIEW_ONREFALSH_ABLE.
				flag = true;
			}
		}).start();
	}

	/**
	 * Replaces the pull listener set in initView. The parameter flag hides the field: when true,
	 * pulls start requests without checking whether one is already running, and when false, every
	 * pull is closed at once.
	 */
	public void setListViewReflashAble(final boolean flag) {
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (flag) {
							page = 1;
							clearList = true;
							getSearchList();
						} else {
							// onRefreshComplete must be called even when nothing is loaded,
							// because the pull indicator stays in its refreshing state until it
							// is.
							mPullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (flag) {
							clearList = false;
							getSearchList();
						} else {
							mPullToRefreshListView.onRefreshComplete();
						}
					}
				});
	}
}
