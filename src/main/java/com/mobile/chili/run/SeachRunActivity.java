/*
 * Collects up to four optional run search criteria and hands them to SeachRunResultActivity: a
 * start date from a calendar dialog, a people-count choice, a status choice and a typed theme.
 * Each picker stores its result in a string field, and the continue button reads all four at once.
 * The count and status fields hold the chosen item's index as text, and the date holds epoch
 * milliseconds as text. The two int flags remember the last chosen index so that each dialog
 * reopens with it preselected.
 */
package com.mobile.chili.run;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.CalendarDialog;
import com.mobile.chili.view.ICalendarDialogItemClickInterface;

public class SeachRunActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvBack; // 返回
	private TextView tvContinue; // 继续

	private TextView tvStartTime; // 开始时间
	private CalendarDialog calendarDialog;
	private TextView tvNumber; // 人数
	private TextView tvStatus; // 状态
	private EditText etTheme; // 主题
	/**
	 * These stay null until the matching picker sets them, and null counts as unset in the
	 * continue check.
	 */
	private String status,type,theme,startTime; // 状态、类型、主题、开始时间
	
	
	/**
	 * These public keys name the extras sent to SeachRunResultActivity, so the result screen must
	 * read them under the same strings.
	 */
	public static String STARTDATE="startdate"; // 比赛时间
	public static String TYPE="type"; // 类型
	public static String CONDITION="condition"; // 状态
	public static String THEME="runtheme"; // 主题
	
	private Resources resources;
	
	/**
	 * This starts at 0, so the first item is highlighted before the user has picked anything,
	 * while type is still null.
	 */
	private int mJoinPeopleNumFlag = 0;// 用来记录--参赛人数(dialog)
	
	private int mRunActivityType = 0;// 用来记录--活动状态(dialog)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_seach_activity);
		initView();
		// Assigning resources after initView is fine because only the dialog handlers read it, and
		// they run on later clicks.
		resources = getResources();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	// 初始化控件
	private void initView(){
		tvBack = (TextView) findViewById(R.id.textview_back_run_home);
		tvContinue = (TextView) findViewById(R.id.seach_run_continue);
		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		etTheme = (EditText) findViewById(R.id.etStatus);
		tvBack.setOnClickListener(this);
		tvContinue.setOnClickListener(this);
		tvStartTime.setOnClickListener(this);
		tvNumber.setOnClickListener(this);
		tvStatus.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvNumber:
			showNumberDialog();
			break;
		case R.id.tvStartTime:
			showCalendarDialog(v);
			break;
		case R.id.textview_back_run_home: // 返回
			finish();
			break;
		case R.id.tvStatus: // 状态选择
			showStatusDialog();
			break;
		case R.id.seach_run_continue: // 继续查询
			// The theme is read only here, at click time, so typing needs no listener.
			theme = etTheme.getText().toString().trim();
			// Search goes ahead if any one field is set. For example, picking only status item 2
			// gives status "2" with the rest null, and the result screen opens.
			if (Utils.isNullOrEmpty(startTime) && Utils.isNullOrEmpty(type) && Utils.isNullOrEmpty(status) && Utils.isNullOrEmpty(theme)) {
				Utils.showToast(this, getString(R.string.run_search_null));
			} else {
				Intent mIntent = new Intent(this, SeachRunResultActivity.class);
				mIntent.putExtra(STARTDATE, startTime);
				mIntent.putExtra(TYPE, type);
				mIntent.putExtra(CONDITION, status);
				mIntent.putExtra(THEME, theme);
				startActivity(mIntent);
			}
			break;
		default:
			break;
		}
	}

	// 弹出日历事件
	private void showCalendarDialog(View v) {
		// A new dialog is built on every tap and replaces the field, so the callback always
		// dismisses the one last shown.
		calendarDialog = new CalendarDialog(this, R.style.dialog_canader);
		calendarDialog.setCalendarDialogItemClickCallBack(calendarDialogItemClickInterface);
		// 设置对话框的位置
		Window win = calendarDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.CENTER_VERTICAL;
		// With vertical centring, y shifts the dialog by the tapped view's top coordinate inside
		// its parent.
		params.y = v.getTop();
		win.setAttributes(params);
		calendarDialog.setCanceledOnTouchOutside(true);
		calendarDialog.setActivity(this);
		calendarDialog.show();
	}

	// 弹出日历对话框选择完日期后的跳转事件
	private ICalendarDialogItemClickInterface calendarDialogItemClickInterface = new ICalendarDialogItemClickInterface() {

		@Override
		public void itemClick(long date) {
			try {
				// Closes the dialog only when it is still open.
				if (calendarDialog != null && calendarDialog.isShowing()) {
					calendarDialog.dismiss();
				}
				tvStartTime.setText(Utils.getDateFormat3(date));
				// The label shows the formatted date, but the raw milliseconds are kept for the
				// search, for example 1000 becomes "1000".
				startTime = String.valueOf(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 参赛人数
	private void showNumberDialog() {
		// The stored flag preselects the previous choice, and the array is read from resources
		// each time.
		new AlertDialog.Builder(SeachRunActivity.this).setTitle(getResources().getString(R.string.run_select_people_num)).setSingleChoiceItems(resources.getStringArray(R.array.run_number_list), mJoinPeopleNumFlag, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				// type is set from the index before the switch, so the third item gives "2". The
				// switch updates the label and flag only for indices 0 to 2.
				type = String.valueOf(which);
				switch (which) {
				case 0:
					tvNumber.setText(resources.getStringArray(R.array.run_number_list)[0]);
					mJoinPeopleNumFlag = 0;

					break;
				case 1:
					tvNumber.setText(resources.getStringArray(R.array.run_number_list)[1]);
					mJoinPeopleNumFlag = 1;
					break;
				case 2:
					tvNumber.setText(resources.getStringArray(R.array.run_number_list)[2]);
					mJoinPeopleNumFlag = 2;
					break;
				}
			}
		}).show();
	}
	
	// 状态
	private void showStatusDialog(){
		new AlertDialog.Builder(SeachRunActivity.this).setTitle(getResources().getString(R.string.run_select_state)).setSingleChoiceItems(resources.getStringArray(R.array.run_status_list), mRunActivityType, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				
				// status holds the index as text in the same way. The switch below labels indices
				// 0 to 3.
				status = String.valueOf(which);
				
				switch (which) {
				case 0:
					tvStatus.setText(resources.getStringArray(R.array.run_status_list)[0]);
					mRunActivityType = 0;
					break;
				case 1:
					tvStatus.setText(resources.getStringArray(R.array.run_status_list)[1]);
					mRunActivityType = 1;
					break;
				case 2:
					tvStatus.setText(resources.getStringArray(R.array.run_status_list)[2]);
					mRunActivityType = 2;
					break;
				case 3:
					tvStatus.setText(resources.getStringArray(R.array.run_status_list)[3]);
					mRunActivityType = 3;
					break;
				}
			}
		}).show();
	}
}
