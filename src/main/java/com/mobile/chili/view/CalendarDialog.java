/*
 * Displays a month grid whose cells are computed on demand from showMonth, the one piece of state
 * that the arrows, the adapter and the click handler share. The arrows shift showMonth and call
 * refresh, which rewrites the title and makes the adapter rebuild. Positions 0 to 6 hold weekday
 * names, followed by blanks and then days 1 to n. A tap on a day clones showMonth, sets that day
 * and passes its millisecond time to the callback. setActivity must be called before the dialog is
 * first shown, because onCreate reads the activity only once.
 */
package com.mobile.chili.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.chili.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日历对话框. Shows one month as a 7-column grid (a row of weekday names, then the days, with
 * blanks before the 1st). The arrows switch months; tapping a day passes that day's local midnight
 * to the callback set with setCalendarDialogItemClickCallBack. The caller dismisses the dialog.
 */
public class CalendarDialog extends Dialog implements View.OnClickListener {

	private static final int WEEK_DAYS = 7;

	private ICalendarDialogItemClickInterface calendarDialogItemClickInterface;
	private Activity activity;
	private TextView tvMonth;
	private GridView gvCalendar;
	private CalendarAdapter adapter;
	/**
	 * First day of the month shown, at local midnight.
	 */
	private Calendar showMonth;

	public CalendarDialog(Context context, int theme) {
		super(context, theme);
		showMonth = Calendar.getInstance();
		// Anchoring to day 1 keeps the month arithmetic in onClick from clamping or drifting the
		// day, for example when adding a month from the 31st. Midnight makes every day picked
		// later come out at midnight.
		showMonth.set(Calendar.DAY_OF_MONTH, 1);
		showMonth.set(Calendar.HOUR_OF_DAY, 0);
		showMonth.set(Calendar.MINUTE, 0);
		showMonth.set(Calendar.SECOND, 0);
		showMonth.set(Calendar.MILLISECOND, 0);
	}

	public void setCalendarDialogItemClickCallBack(ICalendarDialogItemClickInterface callBack) {
		this.calendarDialogItemClickInterface = callBack;
	}

	/**
	 * The activity the dialog belongs to; its window width sizes the dialog.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_dialog);
		tvMonth = (TextView) findViewById(R.id.tvShowCalendar);
		findViewById(R.id.tvShowPreCalendar).setOnClickListener(this);
		findViewById(R.id.tvShowNextCalendar).setOnClickListener(this);
		gvCalendar = (GridView) findViewById(R.id.gvCalendar);
		gvCalendar.setNumColumns(WEEK_DAYS);
		adapter = new CalendarAdapter();
		gvCalendar.setAdapter(adapter);
		gvCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int day = adapter.getDay(position);
				if (day > 0 && calendarDialogItemClickInterface != null) {
					// Cloning keeps showMonth on day 1; setting the day on it directly would
					// change the leading-blank count the grid depends on.
					Calendar c = (Calendar) showMonth.clone();
					c.set(Calendar.DAY_OF_MONTH, day);
					calendarDialogItemClickInterface.itemClick(c.getTimeInMillis());
				}
			}
		});
		if (activity != null && getWindow() != null) {
			// The decor view width is 0 before the activity has been laid out, so MATCH_PARENT is
			// used as the fallback.
			getWindow().setLayout(activity.getWindow().getDecorView().getWidth() > 0
					? activity.getWindow().getDecorView().getWidth()
					: ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// refresh uses tvMonth and adapter, so it may run only after both are created above.
		refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvShowPreCalendar:
			showMonth.add(Calendar.MONTH, -1);
			refresh();
			break;
		case R.id.tvShowNextCalendar:
			showMonth.add(Calendar.MONTH, 1);
			refresh();
			break;
		default:
			break;
		}
	}

	private void refresh() {
		tvMonth.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(showMonth.getTime()));
		adapter.notifyDataSetChanged();
	}

	private class CalendarAdapter extends BaseAdapter {

		private String[] weekNames = new DateFormatSymbols().getShortWeekdays();

		/**
		 * Blank cells before the 1st, from the weekday of the 1st (Sunday first).
		 */
		private int getLeadingBlanks() {
			// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so a month whose 1st is a
			// Wednesday (4) gets 3 blanks.
			return showMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		}

		/**
		 * Day of the month at a grid position, or 0 for the name row and the blanks.
		 */
		int getDay(int position) {
			// Example: with 3 blanks, position 10 gives 10 − 7 − 3 + 1 = 1, the 1st, while
			// position 9 gives 0 and is a blank.
			int day = position - WEEK_DAYS - getLeadingBlanks() + 1;
			if (position < WEEK_DAYS || day < 1 || day > showMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				return 0;
			}
			return day;
		}

		@Override
		public int getCount() {
			// Total cells are the name row plus the blanks plus the days, for example 7 + 3 + 31 =
			// 41, which leaves the last row partly empty.
			return WEEK_DAYS + getLeadingBlanks() + showMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		@Override
		public Object getItem(int position) {
			return getDay(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Disabling the name and blank cells makes them untappable, on top of the day > 0
			// check in the click listener.
			return getDay(position) > 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reset to the default colours first; otherwise a cell reused from
			// today or a future day would keep its highlight.
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 12, 0, 12);
			tv.setBackgroundColor(Color.TRANSPARENT);
			tv.setTextColor(Color.BLACK);
			if (position < WEEK_DAYS) {
				// getShortWeekdays is indexed by the Calendar constants and leaves index 0 unused,
				// so SUNDAY + position maps column 0 to Sunday.
				tv.setText(weekNames[Calendar.SUNDAY + position]);
				tv.setTextColor(Color.GRAY);
			} else {
				int day = getDay(position);
				tv.setText(day > 0 ? String.valueOf(day) : "");
				if (day > 0) {
					Calendar today = Calendar.getInstance();
					Calendar c = (Calendar) showMonth.clone();
					c.set(Calendar.DAY_OF_MONTH, day);
					// Comparing year and day-of-year ignores the time of day. Because today is
					// handled first, after() greys only later days: their midnight lies after the
					// current instant.
					if (c.get(Calendar.YEAR) == today.get(Calendar.YEAR)
							&& c.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
						tv.setBackgroundColor(Color.LTGRAY);
					} else if (c.after(today)) {
						tv.setTextColor(Color.GRAY);
					}
				}
			}
			return tv;
		}
	}
}
