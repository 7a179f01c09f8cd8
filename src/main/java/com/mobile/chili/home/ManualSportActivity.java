/*
 * Shows a read-only detail screen for one manual sport record passed in the launching intent under
 * the "manualSportData" extra. onCreate reads the record, binds the views, shows the sport mark
 * panel and hides the vertical bar, then fills in start and end times, duration, calories, steps
 * and distance. Formatting runs inside one try block, so an exception is printed and leaves the
 * remaining fields as laid out. onClick closes the screen on back and opens a confirmation dialog,
 * wired to the event callback, on delete.
 */
package com.mobile.chili.home;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.model.DailyManualSportData;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.AlertDialog;
import com.mobile.chili.view.SportVerticalBar;

public class ManualSportActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvSportLenghtTime, tvSportTotalTime, tvSportTotalCa,
			tvSportStepTime, tvStartTime, tvEndTime;
	private ImageButton ibDelete;
	private Button btnBack;
	private DailyManualSportData manualSportData;

	private Context context;

	/**
	 * Callback handed to the delete confirmation dialog built in onClick.
	 */
	AlertDialog.IDialogEvent event = new AlertDialog.IDialogEvent() {
		@Override
		public void doEvent() {
			
		}

		@Override
		public void doCancelEvent() {
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sport_manual_activity);

		// The record must arrive through the intent; when the extra is absent the activity is
		// asked to finish.
		manualSportData = getIntent().getParcelableExtra("manualSportData");
		if (manualSportData == null) {
			finish();
		}

		// Application context passed to the Utils formatting helpers below.
		context = getApplicationContext();
		tvSportLenghtTime = (TextView) findViewById(R.id.tvSportLenghtTime);
		tvSportTotalTime = (TextView) findViewById(R.id.tvSportTotalTime);
		tvSportTotalCa = (TextView) findViewById(R.id.tvSportTotalCa);
		tvSportStepTime = (TextView) findViewById(R.id.tvSportStepTime);
		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);

		// Shows the sport summary panel, while the vertical bar chart is hidden on this screen.
		RelativeLayout rlSleepMark = (RelativeLayout) findViewById(R.id.rlSportMark);
		rlSleepMark.setVisibility(View.VISIBLE);

		SportVerticalBar sportverticalBar = (SportVerticalBar) findViewById(R.id.sportBar);
		sportverticalBar.setVisibility(View.GONE);

		ibDelete = (ImageButton) findViewById(R.id.ibDelete);
		ibDelete.setOnClickListener(this);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		try {
			tvStartTime
					.setText(String.format(
							getString(R.string.start_time_title),
							Utils.getTimeFormat(manualSportData.getStartTime())));
			tvEndTime.setText(String.format(getString(R.string.end_time_title),
					Utils.getTimeFormat(manualSportData.getEndTime())));

			// Duration in milliseconds, assuming both times are epoch milliseconds as the division
			// by 60000 below implies.
			long time = manualSportData.getEndTime()
					- manualSportData.getStartTime();

			Log.e("star", "the time is" + time);

			// Integer division gives whole minutes, truncating seconds: 150000 ms becomes "2"
			// before formatting.
			tvSportTotalTime.setText(Utils.getSpannable(context,
					Utils.getTimeFormat(context, String.valueOf(time / 60000))));
			tvSportTotalCa.setText(Utils.getSpannable(context,
					manualSportData.getCalorie() + getString(R.string.unit_carl)));
			tvSportStepTime.setText(Utils.getSpannable(context,
					manualSportData.getStep() + getString(R.string.unit_step)));
			// Distance is formatted by Utils.getKMile, and the unit_mile string is appended.
			tvSportLenghtTime.setText(Utils.getSpannable(context, Utils
					.getKMile(context, manualSportData.getDistance())
					+ getString(R.string.unit_mile)));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id, since this activity is the listener for both
		// buttons.
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.ibDelete:
			AlertDialog dialog = new AlertDialog(
					ManualSportActivity.this, getString(R.string.dialog_title),
					event);
			dialog.show();
			break;
		default:
			break;
		}
	}
}
