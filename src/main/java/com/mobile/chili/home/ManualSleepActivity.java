/*
 * Shows a single manual sleep record passed in the manualSleepData Parcelable extra and closes at
 * once if the extra is absent. The screen hides the sleep bar and shows the mark layout with fixed
 * 00:00 and 24:00 start and end texts. It formats the stored sleep time as the total. The back
 * button finishes the activity, and the delete button opens a confirmation AlertDialog wired to
 * event.
 */
package com.mobile.chili.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.model.DailyManualSleepData;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.AlertDialog;
import com.mobile.chili.view.SleepVerticalBar;

public class ManualSleepActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ibDelete;
	private DailyManualSleepData dailyManualSleepData;
	private Button btnBack;
	private TextView tvStartTime, tvEndTime, tvSleepTotal;

	private Context context;

	AlertDialog.IDialogEvent event = new AlertDialog.IDialogEvent() {

		@Override
		public void doEvent() {
			// 暂时不做删除功能
		}

		@Override
		public void doCancelEvent() {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep_manual_activity);
		dailyManualSleepData = (DailyManualSleepData) getIntent()
				.getParcelableExtra("manualSleepData");
		if (dailyManualSleepData == null) {
			finish();
			// finish() does not end onCreate, so this return is what stops the null record from
			// being read below.
			return;
		}

		// The application context is used only to format the total sleep text.
		context = getApplicationContext();

		((SleepVerticalBar) findViewById(R.id.sleepBar)).setVisibility(View.GONE);
		RelativeLayout rlSleepMark = (RelativeLayout) findViewById(R.id.rlSleepMark);
		rlSleepMark.setVisibility(View.VISIBLE);
		ibDelete = (ImageButton) findViewById(R.id.ibDelete);
		ibDelete.setOnClickListener(this);

		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		// Start and end come from fixed strings rather than from the record and cover a whole day.
		tvStartTime.setText(String.format(getString(R.string.start_time_title),
				"00:00"));
		tvEndTime.setText(String.format(getString(R.string.end_time_title),
				"24:00"));

		tvSleepTotal = (TextView) findViewById(R.id.tvSleepTotal);
		tvSleepTotal.setText(Utils.getSpannable(context, Utils
				.getTimeFormat(context, dailyManualSleepData.getSleepTime())));
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.ibDelete:
			AlertDialog dialog = new AlertDialog(this,
					getString(R.string.dialog_title), event);
			dialog.show();
			break;
		}

	}

}
