/*
 * Shows one family member's weekly sleep and step report in two lists, fetched on a worker thread
 * and drawn on the main thread. onCreate either loads a single uid from the intent when the
 * "msgcenterStart" flag is set, hiding the member picker, or takes a serialized member list and
 * loads its first member. GetFamilyMemberHealthGramThread calls the server, stores the week dates,
 * item lists and per-category maximums in activity fields, then posts messages to mHandler, which
 * toggles the progress bar, shows toasts or rebuilds both adapters. Picking a member in the popup
 * sets clickName and starts a new fetch.
 */
package com.mobile.chili.carefamily;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.GetFamilyHealthGramPost;
import com.mobile.chili.http.model.GetFamilyHealthGramReturn;
import com.mobile.chili.model.CaringFamilyMember;
import com.mobile.chili.model.FamilyHealthGramSleepItem;
import com.mobile.chili.model.FamilyHealthGramSportItem;
import com.mobile.chili.model.FamilyHealthReportSleepData;
import com.mobile.chili.model.FamilyHealthReportSportData;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.HorizontalProgressBar;

import java.util.ArrayList;
import java.util.List;

public class FamilyHealthGramActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Message codes posted by the fetch thread and dispatched in mHandler.handleMessage.
	 */
	private static final int REFRESH_VIEW = 1;

	private static final int SHOW_PROGRESS_DIALOG = 3;
	private static final int DISMISS_PROGRESS_DIALOG = 4;
	private static final int SHOW_TOAST_MESSAGE = 5;
	
	/**
	 * Shows the formatted report title and also acts as the button that opens the member popup.
	 */
	private TextView tvGramMember;
	private TextView tvActiveTime;
	// 睡眠的ListView
	private PullToRefreshListView sleepListView;
	// 运动的ListView
	private PullToRefreshListView sportListView;
	/**
	 * Created in code only in the family-list path of onCreate; in the message-center path it
	 * stays null.
	 */
	private ListView memberListView ;
	private ImageView ivBack;
	/**
	 * Built lazily on the first tap on tvGramMember and reused for later taps.
	 */
	private PopupWindow mPopupWindowSlector;
	private MemberListAdapter mMemberListAdapter;
	private Resources res;
	// 睡眠报告的数据
	private FamilyHealthReportSleepData mFamilyHealthReportSleepData;
	// 运动报告的数据
	private FamilyHealthReportSportData mFamilyHealthReportSportData;
	/**
	 * Written by the fetch thread and read by the adapters built in REFRESH_VIEW; sportDataList
	 * also gets one trailing item that carries only the last active time.
	 */
	private List<FamilyHealthGramSleepItem> sleepDataList;
	private List<FamilyHealthGramSportItem> sportDataList;

	
	
	/**
	 * Both are SleepAdapter instances; the constructor's type argument selects sleep (0) or sport
	 * (1) rendering.
	 */
	private SleepAdapter mSleepAdapter;
	private SleepAdapter mSportAdapter;

	/**
	 * Filled from the server reply; weekTime is the week start used in the title and to compute
	 * the end date.
	 */
	private String activeTime;
	private String weekTime;
	
	/**
	 * Largest sleep time and step count of the week, parsed from the reply's highest entries; each
	 * row's bar divides its value by these, and 0 leaves every bar empty.
	 */
	private long maxSleepValue;
	private long maxSportValue;

	/**
	 * Row labels for the sleep and sport lists, indexed by list position.
	 */
	private String[] healthSPGramLabel;
	private String[] healthSPPGramLabel;
	
	private String familyID;
	
	private ProgressBar progressBar;
	private LinearLayout mLLSleepData;
	private LinearLayout mLLGroupMember;
	
	/**
	 * Replaced in onCreate by the intent's familyList; MemberListAdapter keeps this same list
	 * instance, so popup positions index straight into it.
	 */
	private List<CaringFamilyMember> mListMember = new ArrayList<CaringFamilyMember>();
	/**
	 * Name placed in the title; set before a fetch starts so REFRESH_VIEW can format it.
	 */
	private String clickName;
	
	private ProgressBar mProgressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_health_gram);
		Intent mIntent =getIntent();
		// With msgcenterStart true only the given uid is loaded and the picker row is hidden;
		// otherwise the family list drives the picker.
		boolean messagestart =mIntent.getBooleanExtra("msgcenterStart", false);
		if(messagestart)
		{
			// initViews must run first because it assigns mLLGroupMember and the other view fields
			// used below.
			initViews();
			
			mLLGroupMember.setVisibility(View.GONE);
			String uid=mIntent.getStringExtra("uid");
			// 第一次加载网络数据
			new GetFamilyMemberHealthGramThread(uid).start();
		}
		else
		{
			initViews();
			
			mLLGroupMember.setVisibility(View.VISIBLE);
			
			// The list must be non-empty: its first entry supplies both clickName and the uid of
			// the first fetch.
			mListMember=	(List<CaringFamilyMember>) mIntent.getSerializableExtra("familyList");
			
			// Created here so initPopWindowSeletor can configure it later when the popup is first
			// opened.
			memberListView =new ListView(this);
			mMemberListAdapter=new MemberListAdapter(mListMember);
			memberListView.setAdapter(mMemberListAdapter);
			mMemberListAdapter.notifyDataSetChanged();
			
			familyID = getIntent().getStringExtra("familyID");
			clickName = mListMember.get(0).getName();
			
			// 第一次加载网络数据
			new GetFamilyMemberHealthGramThread(mListMember.get(0).getUid()).start();
		}
		

	}
	/**
	 * Caches resources and label arrays and finds the views; both pull lists get mode DISABLED, so
	 * they behave as plain lists.
	 */
	private void initViews() {
		res = getResources();
		healthSPGramLabel = res.getStringArray(R.array.health_sleep_gram_label);
		healthSPPGramLabel = res.getStringArray(R.array.health_sport_gram_label);
		
		ivBack = (ImageView)findViewById(R.id.ivBack);
		
		tvGramMember = (TextView)findViewById(R.id.textview_gram_member);
		
		tvActiveTime = (TextView)findViewById(R.id.tvfamily_health_active_time);
		
		sleepListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_health_gram_sleep);
		sleepListView.setMode(PullToRefreshBase.Mode.DISABLED);
		sportListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_health_gram_sport);
		sportListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		mLLSleepData = (LinearLayout)findViewById(R.id.linearlayout_data);
		
		mLLGroupMember = (LinearLayout)findViewById(R.id.ll_ram_member);
		
		tvGramMember.setOnClickListener(this);
		ivBack.setOnClickListener(this);
	}

	// 拉取家庭成员的健康周报数据
	private class GetFamilyMemberHealthGramThread extends Thread {
		/**
		 * Request body; only the uid is set, in the constructor.
		 */
		private GetFamilyHealthGramPost mGetFamilyHealthGramPost = new GetFamilyHealthGramPost();
		public GetFamilyMemberHealthGramThread(String uid) {
			mGetFamilyHealthGramPost.setUid(uid);
		}
		@Override
		public void run() {
			super.run();
			// The progress bar is shown before the network check so every path below ends by
			// hiding it.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			mHandler.sendMessage(msg);
			boolean isNetworkAvailable = Utils.getNetWorkStatus(FamilyHealthGramActivity.this);
			String message = null;
			boolean flag = false;
			// Without a network no request is made; a toast is shown and the progress bar hidden.
			if (!isNetworkAvailable) {
				message = getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				mHandler.sendMessage(msg2);
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} else {
				try {
					GetFamilyHealthGramReturn mGetFamilyHealthGramReturn = new GetFamilyHealthGramReturn(); 
					// Blocking server call on this worker thread; a status of "true" is the only
					// success case.
					mGetFamilyHealthGramReturn = PYHHttpServerUtils.healthReport(mGetFamilyHealthGramPost);
					if ("true".equals(mGetFamilyHealthGramReturn.getStatus())) {
						flag = true;
						// These fields are written here on the worker thread and read on the main
						// thread when REFRESH_VIEW is handled, so all of them are set before that
						// message is sent.
						weekTime =mGetFamilyHealthGramReturn.getWeekTime();
						activeTime =mGetFamilyHealthGramReturn.getActiveTime();
						//运动部分
						mFamilyHealthReportSportData = mGetFamilyHealthGramReturn.getSportData();
						sportDataList = mFamilyHealthReportSportData.getSportDataList();
						// 设置上次运动时间
						FamilyHealthGramSportItem sportTimeData = new FamilyHealthGramSportItem();
						sportTimeData.setDate(activeTime);
						sportDataList.add(sportTimeData);
						// 计算运动比例最高值所在项，获取数据显示横向的进度比例
						String maxSportStr = mFamilyHealthReportSportData.getHighestSport().getStep();
						// An empty highest step becomes "0", so maxSportValue is 0 and every sport
						// bar stays empty; "8000" gives 8000, and a day with 4000 steps later
						// draws a half bar.
						if(TextUtils.isEmpty(maxSportStr))
						{
							maxSportStr = 0 + "";
						}
						maxSportValue = Long.parseLong(maxSportStr);
						// 睡眠部分
						mFamilyHealthReportSleepData = mGetFamilyHealthGramReturn.getSleepData();
						sleepDataList = mFamilyHealthReportSleepData.getSleepDataList();
						// 计算睡眠比例最高值所在项，获取数据显示横向的进度比例
						String maxSleepStr = mFamilyHealthReportSleepData.getLongestSleep().getSleepTime();
						// Same defaulting for the longest sleep time, which sets the sleep bars'
						// scale.
						if(TextUtils.isEmpty(maxSleepStr))
						{
							maxSleepStr = 0 + "";
						}
						maxSleepValue = Long.parseLong(maxSleepStr);
					} else {
						flag = false ;
						message = ErrorMessageUtils.getErrorMessage(FamilyHealthGramActivity.this,
								mGetFamilyHealthGramReturn.getCode());
					}
					// On failure message holds the server's error text for the code; on success
					// only the refresh is posted.
					if(!flag)
					{
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						mHandler.sendMessage(msg2);
					}
					else
					{
						mHandler.sendEmptyMessage(REFRESH_VIEW);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					message = getString(R.string.fail_by_network);
					mHandler.obtainMessage(SHOW_TOAST_MESSAGE, message).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					message = ErrorMessageUtils.getErrorMessage(FamilyHealthGramActivity.this,
							MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
					mHandler.obtainMessage(SHOW_TOAST_MESSAGE, message).sendToTarget();
				}
				// Reached after success and after both catch blocks, so the bar is hidden on every
				// network path.
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.textview_gram_member:
			// The popup and its list setup are built once, on the first tap.
			if (mPopupWindowSlector == null) {
				initPopWindowSeletor();
				System.out.println("mPopupWindowSlector is null");
			}
			// Shown at the top centre, 60 pixels below the top of the data layout.
			mPopupWindowSlector.showAtLocation(tvGramMember, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
					mLLSleepData.getTop() + 60);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Relies on memberListView having been created by onCreate's family-list path.
	 */
	private void initPopWindowSeletor() {
		LinearLayout.LayoutParams params = null;
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		memberListView.setLayoutParams(params);
		memberListView.setBackgroundResource(R.color.transparent_all);
		memberListView.setDividerHeight(2);
		memberListView.setDivider(getResources().getDrawable(R.drawable.line_v_black));
		memberListView.setCacheColorHint(res.getColor(R.color.transparent_all));
		memberListView.setPadding(0, 30, 0, 5);
		memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The position maps directly into mListMember because the adapter shows the same
				// list.
				CaringFamilyMember cfm = mListMember.get(position);
				// The first entry's title uses the name alone and others append the nickname;
				// MemberListAdapter instead decides by comparing the name with a fixed literal.
				if(position==0)
				{
					clickName = cfm.getName();
				}
				else
				{
					clickName = cfm.getName()+" "+cfm.getNickname()+" ";
				}

				// Dismissing runs the OnDismissListener, which resets the arrow icon before the
				// new fetch begins.
				mPopupWindowSlector.dismiss();
				new GetFamilyMemberHealthGramThread(cfm.getUid()).start();
			}
			
		});
		memberListView.setFocusableInTouchMode(true);
		// Popup width is three fifths of the display width, e.g. 1080 pixels gives 648.
		mPopupWindowSlector = new PopupWindow(memberListView, getWindowManager().getDefaultDisplay().getWidth()
				* 3 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 使其聚集
		mPopupWindowSlector.setFocusable(true);
		mPopupWindowSlector.update();
		// 设置允许在外点击消失
		mPopupWindowSlector.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.friend_sort_popup_bg));
		// On every dismiss the right-hand spinner arrow is set back on tvGramMember; setBounds is
		// needed because setCompoundDrawables draws using the drawable's bounds.
		mPopupWindowSlector.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				Drawable drawable = getResources()
						.getDrawable(R.drawable.spinner_right);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvGramMember.setCompoundDrawables(null, null, drawable, null);
			}
		});
	}
		
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch views on behalf of the worker thread.
	 */
	private final Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// 计算周报的结束日期
					String weekEndDate = Utils.getDateAfterNDay(weekTime, 7 , 2);
					String mString = res.getString(R.string.family_health_gram_title);
					tvGramMember.setText(String.format(mString , clickName , weekTime , weekEndDate));
					// Fresh adapters are built on each successful fetch so both lists bind to the
					// newest sleepDataList and sportDataList.
					mSleepAdapter = null;
					mSportAdapter = null;
					mSleepAdapter = new SleepAdapter(sleepDataList, 0);
					mSportAdapter = new SleepAdapter(sportDataList, 1);
					sleepListView.setAdapter(mSleepAdapter);
					sportListView.setAdapter(mSportAdapter);
					sleepListView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					progressBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					progressBar.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// A null msg.obj throws in toString and is caught here, so no toast appears.
					Utils.showToast(FamilyHealthGramActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * One adapter class serves both lists; type picks the rendering branch and the item class
	 * dataList is cast to.
	 */
	private class SleepAdapter extends BaseAdapter {
		
		
		private List dataList;
		//用来存储type，0：睡眠，1：运动
		private int type;
		
	

		
		public SleepAdapter(List sleepDataList,int type)
		{
			super();
			this.dataList = sleepDataList;
			this.type = type;
		}
		@Override
		public int getCount() {
			// For the sport list this count includes the appended last-active-time item.
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int mposition = position;
			LogUtils.logDebug("***mposition="+mposition);
			ViewHolder holder = null;

			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder only
			// when no convertView is given.
			if (convertView == null) {  
				holder = new ViewHolder();  
				LayoutInflater _inflater = LayoutInflater.from(FamilyHealthGramActivity.this);  
				convertView = _inflater.inflate(R.layout.family_health_gram_list_item, null);
				holder.tvLabel = (TextView)convertView.findViewById(R.id.tvfamily_health_label);
				holder.tvHpb = (HorizontalProgressBar)convertView.findViewById(R.id.pbPrecent);
				holder.tvDate_Value = (TextView)convertView.findViewById(R.id.gram_date);
				holder.tvDiffValue = (TextView)convertView.findViewById(R.id.gram_data);
				holder.tvActiveTime = (TextView)convertView.findViewById(R.id.tvfamily_health_active_time);
				holder.rl_gram_item = (RelativeLayout)convertView.findViewById(R.id.rl_gram_item);
				holder.deviderView = (View)convertView.findViewById(R.id.v_devider);
				convertView.setTag(holder);  
			} else {  
				holder = (ViewHolder) convertView.getTag();  
			}  
			try{
				//睡眠列表数据设置
				if(type == 0)
				{
					// 得到当前位置各项数据
					FamilyHealthGramSleepItem si = (FamilyHealthGramSleepItem) dataList.get(mposition);
					String sleepTime = "";
					String sleepTime2 = "";
					String diffSleepTime = "";
					// 睡眠差值数值
					long sleepDiff = 0;
					// 类型标识0：平，1：多，2：少
					int type = 0;
					// The local type declared in this branch shadows the adapter's type field for
					// the rest of the branch.
					sleepTime = si.getDate();
					sleepTime2 = si.getSleepTime();
					diffSleepTime = si.getDiffTime();
					// A non-empty date becomes a "date:" prefix before the value; an empty date
					// gives no prefix.
					if (TextUtils.isEmpty(sleepTime)) {
						sleepTime = "";
					}
					else
					{
						sleepTime = sleepTime + ":";
					}
					// Empty sleep time and difference default to "0" so parseLong does not fail on
					// them.
					if (TextUtils.isEmpty(sleepTime2)) {
						sleepTime2 = "0";
					}
					if (TextUtils.isEmpty(diffSleepTime)) {
						diffSleepTime = "0";
					}
					sleepDiff = Long.parseLong(diffSleepTime);
					// The sign picks the message: 0 equal, positive more, negative less; the shown
					// amount is the absolute value, so -30 is formatted as 30 with the "less"
					// text.
					if (sleepDiff == 0) {
						type = 0;
					} else if (sleepDiff > 0) {
						type = 1;
					} else if (sleepDiff < 0) {
						type = 2;
					}
					String sleepTimeFormat = Utils.getTimeFormat(FamilyHealthGramActivity.this, sleepTime2);
					diffSleepTime = Utils.getTimeFormat(FamilyHealthGramActivity.this, Math.abs(sleepDiff) + "");
					// 睡眠进度数据
					float sleep = 0;
					// Bar fraction is this day's sleep over the week's maximum, e.g. 360 with a
					// maximum of 480 gives 0.75; a maximum of 0 gives 0.
					if (maxSleepValue == 0) {
						sleep = 0;
					} else {
						if (TextUtils.isEmpty(sleepTime2)) {
							sleep = 0;
						}
						else
						{
							sleep = (float)Long.parseLong(sleepTime2) / (float) maxSleepValue;
						}
					}
					String ms = null;
					switch (type) {
					case 0:// 睡眠时间与上次一样
						ms = res.getString(R.string.family_health_step_equal);
						break;
					case 1:// 今日睡眠时间比上次多
						ms = res.getString(R.string.family_health_step_raise);
						ms = String.format(ms, diffSleepTime);
						break;
					case 2:// 今日睡眠时间比上次少
						ms = res.getString(R.string.family_health_step_reduce);
						ms = String.format(ms, diffSleepTime);
						break;
					default:
						break;
					}
					// 睡眠label的设置
					holder.tvLabel.setText(healthSPGramLabel[mposition]);
					holder.tvDate_Value.setText(sleepTime + sleepTimeFormat);
					holder.tvDate_Value.setTextColor(res.getColor(R.color.hpb_sl_progress));
					holder.tvDiffValue.setText(ms);
					// Bar type, paint colour and progress are reset on every bind because rows are
					// recycled between positions.
					holder.tvHpb.setType(2);
					holder.tvHpb.changePaintColor();
					holder.tvHpb.setProgressValue(sleep);
					holder.tvHpb.postInvalidate();
				}
				//运动列表数据的设置
				else if(type == 1)
				{
					// 得到当前位置各项数据
					FamilyHealthGramSportItem si = (FamilyHealthGramSportItem) dataList.get(mposition);
					// 当前日期中运动步数
					String sportStep = "";
					// 昨天与当前日的步数差值
					String diffStep = "";
					// 类型标识0：平，1：多，2：少
					int type = 0;
					// 运动的时间
					String sportDate = "";
					// 获取数值
					sportStep = si.getStep();
					// Empty step values are defaulted to "0" below, as in the sleep branch, before
					// parsing.
					diffStep = si.getDiffStep();
					sportDate = si.getDate();
					if (TextUtils.isEmpty(sportDate)) {
						sportDate = "";
					}
					else
					{
						sportDate = sportDate + ":";
					}
					if (TextUtils.isEmpty(sportStep)) {
						sportStep = 0 + "";
					}
					if (TextUtils.isEmpty(diffStep)) {
						diffStep = 0 + "";
					}
					// 差值获取类型
					Long diffStepValue = Long.parseLong(diffStep);
					// Same three-way split as sleep: 0 equal, positive more, negative less.
					if (diffStepValue == 0) {
						type = 0;
					} else if (diffStepValue > 0) {
						type = 1;
					} else if (diffStepValue < 0) {
						type = 2;
					}
					// 步数底部的显示
					String stepFormat = sportStep + res.getString(R.string.step);
					// The difference is shown as its absolute value plus the step unit, e.g. -250
					// becomes 250 with the unit.
					diffStep = Math.abs(diffStepValue) + res.getString(R.string.step);
					String ms = null;
					// 最后一项显示最后活动时间
					if(mposition == dataList.size()-1)
					{
						// The appended item's row shows only the label and date in tvActiveTime,
						// hiding the bar row and divider.
						holder.tvLabel.setText(res.getString(R.string.family_health_active_time));
						holder.tvActiveTime.setText(si.getDate());
						holder.tvActiveTime.setVisibility(View.VISIBLE);
						holder.rl_gram_item.setVisibility(View.GONE);
						holder.deviderView.setVisibility(View.GONE);
					}
					else
					{
						// Other rows restore visibility because a recycled view may come from the
						// last-active-time row.
						holder.rl_gram_item.setVisibility(View.VISIBLE);
						holder.deviderView.setVisibility(View.VISIBLE);
						holder.tvActiveTime.setVisibility(View.GONE);
						// 运动进度数据
						float sport = 0;
						if (maxSportValue == 0) {
							sport = 0;
						} else {
							if (TextUtils.isEmpty(sportStep)) {
								sport = 0;
							} else {
								// E.g. 4000 steps with a maximum of 8000 gives 0.5.
								sport = (float) Long.parseLong(sportStep) / (float) maxSportValue;
							}
						}
						switch (type) {
						case 0:// 步数与上次一样
							ms = res.getString(R.string.family_health_step_equal);
							break;
						case 1:// 今日步数比上次多
							ms = res.getString(R.string.family_health_step_raise);
							ms = String.format(ms, diffStep);
							break;
						case 2:// 今日步数比上次少
							ms = res.getString(R.string.family_health_step_reduce);
							ms = String.format(ms, diffStep);
							break;
						default:
							break;
						}
						// 运动label
						holder.tvLabel.setText(healthSPPGramLabel[mposition]);
						holder.tvDate_Value.setTextColor(res.getColor(R.color.hpb_sp_progress));
						holder.tvDate_Value.setText(sportDate + stepFormat);
						holder.tvDiffValue.setText(ms);
						holder.tvHpb.setType(3);
						holder.tvHpb.changePaintColor();
						holder.tvHpb.setProgressValue(sport);
						holder.tvHpb.postInvalidate();
					}
					
				}
			}catch (Exception e) {
				// Any error while binding is swallowed and the row keeps whatever the recycled
				// view last showed.
				e.printStackTrace();
			}
			

			return convertView;
		}

	}
	
	/**
	 * Supplies the popup's member rows from the same list the click handler indexes.
	 */
	private class MemberListAdapter extends BaseAdapter {
		private List<CaringFamilyMember> listMember;

		public MemberListAdapter(List<CaringFamilyMember> listMember) {
			super();
			this.listMember = listMember;
		}

		@Override
		public int getCount() {
			return listMember.size();
		}

		@Override
		public Object getItem(int position) {
			return listMember.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int mposition = position;
			ViewHolderMember holder = null;

			if (convertView == null) {  
				holder = new ViewHolderMember();  
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item_friend_sort, null);
				holder.mTextViewMember = (TextView) convertView.findViewById(R.id.textview_item_sort) ;
				convertView.setTag(holder);  
			} else {  
				holder = (ViewHolderMember) convertView.getTag();  
			}  
			try {
				// An entry whose name equals the fixed literal shows the name alone; others show
				// name, four spaces and nickname. A null name throws and is caught, leaving the
				// recycled row's text.
				if(listMember.get(mposition).getName().equals("我"))
				{
					holder.mTextViewMember.setText(listMember.get(mposition).getName());
				}
				else
				{
					String memName = listMember.get(mposition).getName()+"    "+listMember.get(mposition).getNickname();
					holder.mTextViewMember.setText(memName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			
			return convertView;
		}

	}
	/**
	 * Caches each sport or sleep row's subviews; its tvActiveTime belongs to the row layout, not
	 * the activity's field of the same name.
	 */
	private static final class ViewHolder {
		private TextView tvLabel;
		private HorizontalProgressBar tvHpb;
		private TextView tvDate_Value;
		private TextView tvDiffValue;//步数和昨日相比的数值
		private TextView tvActiveTime;//最后活动时间
		private RelativeLayout rl_gram_item;
		private View deviderView;
	}
	/**
	 * Caches the single text view of a member row in the popup.
	 */
	private class ViewHolderMember {
		private TextView mTextViewMember;
	}

}
