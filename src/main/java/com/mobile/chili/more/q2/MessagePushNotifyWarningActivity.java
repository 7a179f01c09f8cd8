/*
 * Settings screen for forwarding notifications. It loads saved flags from
 * SharedPreferencesSettings into four controls: a master checkbox, two mode checkboxes that
 * exclude each other (real-time stored as mode 1, browse as mode 2), a 10/20/30-minute frequency
 * picker and two grids of app labels. It writes them back when the user leaves. onCreate runs
 * initViews, resetMode and initValues in that order, then posts REFRESH_VIEW so the handler builds
 * both grid adapters once the views and label arrays exist. Tapping a grid cell adds or removes a
 * string in mListChooseRealTime or mListChooseBrowse. saveValues turns the list of the checked
 * mode back into per-app boolean preferences and then starts NotificationBrowseModeService.
 */
package com.mobile.chili.more.q2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.NotificationBrowseModeService;
import com.mobile.chili.R;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.ExpanderGridView;

import java.util.ArrayList;
import java.util.List;

public class MessagePushNotifyWarningActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private final String TAG = MessagePushNotifyWarningActivity.class
			.getSimpleName();
	private Dialog mProgressDialog;
	/**
	 * Handler message codes are consecutive ints: REFRESH_VIEW is 1 and REFRESH_CHOOSE_APP is 5.
	 */
	private static final int REFRESH_VIEW = 0x1;
	private static final int SHOW_PROGRESS_DIALOG = REFRESH_VIEW + 1;
	private static final int DISMISS_PROGRESS_DIALOG = SHOW_PROGRESS_DIALOG + 1;
	private static final int SHOW_TOAST_MESSAGE = DISMISS_PROGRESS_DIALOG + 1;
	private static final int REFRESH_CHOOSE_APP = SHOW_TOAST_MESSAGE + 1;
	private TextView mTextViewTitle;
	private ImageView backButton;
	private TextView tvRealTimeModeLabel;
	private CheckBox cbRealTimeMode;
	private CheckBox cbBrowseMode;
	private TextView tvBrowseModeLabel;
	private ImageView ivFrequency10Min;
	private ImageView ivFrequency20Min;
	private ImageView ivFrequency30Min;
	private TextView tvFrequency10Min;
	private TextView tvFrequency20Min;
	private TextView tvFrequency30Min;
	private CheckBox cbMessagePushReceiveNotify;
	private ExpanderGridView gvRealTime;
	private ExpanderGridView gvBrowse;
	private LinearLayout llRealTime;
	private LinearLayout llBrowse;
	/**
	 * Grid labels come from string-array resources, and selections are matched against these exact
	 * strings.
	 */
	private String[] arrayRealTime;
	private String[] arrayBrowse;
	/**
	 * Labels the user picked in each grid, compared by String.equals with the array entries; a
	 * click adds a label only when it is absent, so it holds no duplicates.
	 */
	private List<String> mListChooseRealTime = new ArrayList<String>();
	private List<String> mListChooseBrowse = new ArrayList<String>();
	/**
	 * Browse-mode interval in minutes, expected to be 10, 20 or 30; the defaults here and in the
	 * stored preference are both 10.
	 */
	private int frequency = 10;
	/**
	 * Saved mode: 0 is none, 1 is real-time, 2 is browse.
	 */
	private int mode = 0;
	/**
	 * Both adapters are null until the first REFRESH_CHOOSE_APP, which creates them.
	 */
	private MyAdapter adapterRealTime;
	private MyAdapter adapterBrowse;
	private SharedPreferencesSettings preferencesSettings;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates the
	 * activity, so every case runs on the UI thread and may touch views.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// REFRESH_VIEW does no work of its own; it only queues REFRESH_CHOOSE_APP.
					myHandler.sendEmptyMessage(REFRESH_CHOOSE_APP);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier dialog is dismissed and dropped first, so at most one progress
					// dialog is on screen; msg.obj must be a String or the cast throws and is
					// caught below.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							// dismiss
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							MessagePushNotifyWarningActivity.this,
							(String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG: {
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// msg.obj must be non-null; a null object throws at toString and the exception
					// is caught.
					Utils.showToast(MessagePushNotifyWarningActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case REFRESH_CHOOSE_APP:
				try {
					// The first pass attaches each adapter to its grid; later passes only redraw,
					// because the adapters read the shared selection lists directly.
					if (adapterRealTime == null) {
						adapterRealTime = new MyAdapter(arrayRealTime, true);
						gvRealTime.setAdapter(adapterRealTime);
					} else {
						adapterRealTime.notifyDataSetChanged();
					}
					if (adapterBrowse == null) {
						adapterBrowse = new MyAdapter(arrayBrowse, false);
						gvBrowse.setAdapter(adapterBrowse);
					} else {
						adapterBrowse.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_push_notify_warning_activity);
		preferencesSettings = new SharedPreferencesSettings(this);
		initViews();
		// resetMode hides both panels and greys both labels before initValues, so the
		// setChecked(true) calls there reopen only the saved mode's panel through
		// onCheckedChanged.
		resetMode();
		initValues();
		// Posting the message instead of building adapters here defers grid setup to a later turn
		// of the main looper, after initValues has filled the arrays and lists.
		myHandler.sendEmptyMessage(REFRESH_VIEW);
	}

	private void initViews() {
		mTextViewTitle = (TextView) findViewById(R.id.textView1);
		backButton = (ImageView) findViewById(R.id.alarm_back_button);
		tvRealTimeModeLabel = (TextView) findViewById(R.id.textview_real_time_mode_label);
		cbMessagePushReceiveNotify = (CheckBox) findViewById(R.id.checkbox_message_push_receive_notify);
		cbRealTimeMode = (CheckBox) findViewById(R.id.checkbox_real_time_mode);
		cbBrowseMode = (CheckBox) findViewById(R.id.checkbox_browse_mode);
		tvBrowseModeLabel = (TextView) findViewById(R.id.textview_browse_mode);
		gvRealTime = (ExpanderGridView) findViewById(R.id.gridview_real_time);
		gvBrowse = (ExpanderGridView) findViewById(R.id.gridview_browse);
		tvFrequency10Min = (TextView) findViewById(R.id.textview_frequency_10_min);
		tvFrequency20Min = (TextView) findViewById(R.id.textview_frequency_20_min);
		tvFrequency30Min = (TextView) findViewById(R.id.textview_frequency_30_min);
		ivFrequency10Min = (ImageView) findViewById(R.id.imageview_frequency_10_min);
		ivFrequency20Min = (ImageView) findViewById(R.id.imageview_frequency_20_min);
		ivFrequency30Min = (ImageView) findViewById(R.id.imageview_frequency_30_min);
		llRealTime = (LinearLayout) findViewById(R.id.linearlayout_real_time_mode);
		llBrowse = (LinearLayout) findViewById(R.id.linearlayout_browse_view_mode);
		// Each frequency option has a text and an icon, and both route to onClick under separate
		// ids.
		backButton.setOnClickListener(this);
		cbMessagePushReceiveNotify.setOnCheckedChangeListener(this);
		cbRealTimeMode.setOnCheckedChangeListener(this);
		cbBrowseMode.setOnCheckedChangeListener(this);
		tvFrequency10Min.setOnClickListener(this);
		tvFrequency20Min.setOnClickListener(this);
		tvFrequency30Min.setOnClickListener(this);
		ivFrequency10Min.setOnClickListener(this);
		ivFrequency20Min.setOnClickListener(this);
		ivFrequency30Min.setOnClickListener(this);
		mTextViewTitle.setText(R.string.setting_message_push_notify);
	}

	private void initValues() {
		try {
			arrayRealTime = getResources().getStringArray(
					R.array.mode_real_time);
			arrayBrowse = getResources().getStringArray(R.array.mode_browse);
			boolean enable = preferencesSettings.getPreferenceValue(
					SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_ENABLE,
					false);
			// setChecked calls onCheckedChanged only when the state actually changes; a true value
			// there also enables both mode boxes.
			cbMessagePushReceiveNotify.setChecked(enable);
			cbBrowseMode.setEnabled(enable);
			cbRealTimeMode.setEnabled(enable);
			// Both mode boxes start unchecked; the saved mode is re-checked further down, which
			// fires its listener and shows its panel.
			cbBrowseMode.setChecked(false);
			cbRealTimeMode.setChecked(false);
			if (enable) {
				// Per-app flags, mode and frequency are read only when the feature is enabled;
				// otherwise every field keeps its default.
				mode = preferencesSettings
						.getPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_MODE,
								0);
				boolean line = preferencesSettings
						.getPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_LINE,
								false);
				boolean wechat = preferencesSettings
						.getPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_WECHAT,
								false);
				boolean facebook = preferencesSettings
						.getPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FACEBOOK,
								false);
				boolean qq = preferencesSettings
						.getPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_QQ,
								false);
				boolean sms = preferencesSettings
						.getPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_SMS,
								false);
				boolean incomingCall = preferencesSettings
						.getPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_ENABLE,
								false);

				boolean incomingCallUnReceive = preferencesSettings
						.getPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_INCOMING_CALL_UNRECEIVE,
								false);

				frequency = preferencesSettings
						.getPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FREQUENCY,
								10);
				// labels are added in both simplified and traditional form
				List<String> mListLabel = new ArrayList<String>();
				// Each flag adds both label forms, so whichever form the resource arrays use is
				// found by contains() in the adapter; Facebook, QQ and Line have a single form.
				if (incomingCall) {
					mListLabel.add("来电提醒");
					mListLabel.add("來電提醒");
				}
				if (incomingCallUnReceive) {
					mListLabel.add("未接来电");
					mListLabel.add("未接來電");
				}
				if (sms) {
					mListLabel.add("短信");
					mListLabel.add("簡訊");
				}
				if (wechat) {
					mListLabel.add("微信");
					mListLabel.add("Wechat");
				}
				if (facebook) {
					mListLabel.add("Facebook");
				}
				if (qq) {
					mListLabel.add("QQ");
				}
				if (line) {
					mListLabel.add("Line");
				}
				// Only the saved mode's list is filled and the other stays empty; a mode value
				// other than 1 or 2 leaves both boxes unchecked.
				if (1 == mode) {// real time mode
					cbRealTimeMode.setChecked(true);
					mListChooseRealTime.clear();
					mListChooseRealTime.addAll(mListLabel);
				} else if (2 == mode) {
					cbBrowseMode.setChecked(true);
					mListChooseBrowse.clear();
					mListChooseBrowse.addAll(mListLabel);
					// Only the saved frequency is highlighted; a stored value outside 10, 20 and
					// 30 highlights none of the three.
					if (10 == frequency) {
						ivFrequency10Min
								.setImageResource(R.drawable.message_push_notify_frequency_on);
						tvFrequency10Min.setTextColor(Color
								.parseColor("#f9604c"));
					} else if (20 == frequency) {
						ivFrequency20Min
								.setImageResource(R.drawable.message_push_notify_frequency_on);
						tvFrequency20Min.setTextColor(Color
								.parseColor("#f9604c"));
					} else if (30 == frequency) {
						ivFrequency30Min
								.setImageResource(R.drawable.message_push_notify_frequency_on);
						tvFrequency30Min.setTextColor(Color
								.parseColor("#f9604c"));
					}
				}
			}
		} catch (Exception e) {
			// An exception part-way leaves whatever controls and lists were already set.
			e.printStackTrace();
		}
	}

	/**
	 * Saves only when the master box is checked; otherwise resetAll writes the disabled defaults.
	 * Either way the service is started afterwards.
	 */
	private void saveValues() {
		try {
			boolean enable = cbMessagePushReceiveNotify.isChecked();
			if (enable) {
				// set enable
				preferencesSettings
						.setPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_ENABLE,
								true);
				// set real time or browse mode
				boolean isRealTimeMode = cbRealTimeMode.isChecked();
				boolean incomingCall = false;
				boolean incomingCallUnReceive = false;
				boolean sms = false;
				boolean wechat = false;
				boolean qq = false;
				boolean line = false;
				boolean facebook = false;
				List<String> mListLabel = new ArrayList<String>();
				if (isRealTimeMode) {
					preferencesSettings
							.setPreferenceValue(
									SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_MODE,
									1);
					// Real-time mode always stores frequency 10, whatever the frequency field
					// holds.
					preferencesSettings
							.setPreferenceValue(
									SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FREQUENCY,
									10);
					mListLabel.addAll(mListChooseRealTime);
				} else {
					// The browse branch stores mode 2, the current frequency field and the browse
					// list.
					preferencesSettings
							.setPreferenceValue(
									SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_MODE,
									2);
					preferencesSettings
							.setPreferenceValue(
									SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FREQUENCY,
									frequency);
					mListLabel.addAll(mListChooseBrowse);
				}
				// set app notify choose
				if (Utils.isChinese()) {
					if (mListLabel.contains("来电提醒")) {
						incomingCall = true;
					}
				} else {
					if (mListLabel.contains("來電提醒")) {
						incomingCall = true;
					}
				}
				if (Utils.isChinese()) {
					if (mListLabel.contains("未接来电")) {
						incomingCallUnReceive = true;
					}
				} else {
					if (mListLabel.contains("未接來電")) {
						incomingCallUnReceive = true;
					}
				}

				if (Utils.isChinese()) {
					if (mListLabel.contains("短信")) {
						sms = true;
					}
				} else {
					if (mListLabel.contains("簡訊")) {
						sms = true;
					}
				}

				if (Utils.isChinese()) {
					if (mListLabel.contains("微信")) {
						wechat = true;
					}
				} else {
					if (mListLabel.contains("Wechat")) {
						wechat = true;
					}
				}

				// These three labels have one form, so no language check is needed.
				if (mListLabel.contains("QQ")) {
					qq = true;
				}

				if (mListLabel.contains("Line")) {
					line = true;
				}

				if (mListLabel.contains("Facebook")) {
					facebook = true;
				}
				// Every app flag is written on each save, so a label the user deselected is stored
				// as false rather than left at its old value.
				preferencesSettings
						.setPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_LINE,
								line);
				preferencesSettings
						.setPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_WECHAT,
								wechat);
				preferencesSettings
						.setPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FACEBOOK,
								facebook);
				preferencesSettings
						.setPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_QQ,
								qq);
				preferencesSettings
						.setPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_SMS,
								sms);
				preferencesSettings
						.setPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_ENABLE,
								incomingCall);
				preferencesSettings
						.setPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_INCOMING_CALL_UNRECEIVE,
								incomingCallUnReceive);

			} else {
				// reset all
				resetAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The service is started in a separate try, so a failure while saving preferences still
		// lets it start.
		try {
			Intent service = new Intent(this, NotificationBrowseModeService.class);
			startService(service);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the same values initValues falls back to when nothing is stored: disabled, mode 0,
	 * every app flag false and frequency 10.
	 */
	private void resetAll() {
		preferencesSettings
				.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_ENABLE,
						false);
		preferencesSettings
				.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_MODE,
						0);
		preferencesSettings
				.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_LINE,
						false);
		preferencesSettings
				.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_WECHAT,
						false);
		preferencesSettings
				.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FACEBOOK,
						false);
		preferencesSettings
				.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_QQ,
						false);
		preferencesSettings
				.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_SMS,
						false);
		preferencesSettings
				.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_ENABLE,
						false);

		preferencesSettings
				.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_INCOMING_CALL_UNRECEIVE,
						false);
		preferencesSettings
				.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FREQUENCY,
						10);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Holds the item's text view; getView builds a new one on each call and never stores it on the
	 * view.
	 */
	private class HolderView {
		private TextView mTextViewName;
	}

	/**
	 * Grid adapter over a label array; isRealMode chooses which shared selection list the cells
	 * read and toggle.
	 */
	private class MyAdapter extends BaseAdapter {
		String[] labels;
		boolean isRealMode;

		public MyAdapter(String[] labels, boolean isRealMode) {
			this.labels = labels;
			this.isRealMode = isRealMode;
		}

		@Override
		public int getCount() {
			// A null label array gives an empty grid instead of throwing.
			return labels == null ? 0 : labels.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the label; callers needing the text must index
			// labels themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			int mPosition = position;
			View view = null;
			// A recycled view is reused as is; only a missing one is inflated, with no parent.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(
						R.layout.list_item_message_push_notify_warning, null);
			} else {
				view = convertView;
			}
			HolderView holderView = new HolderView();
			holderView.mTextViewName = (TextView) view
					.findViewById(R.id.textview_item_name);
			try {
				holderView.mTextViewName.setText(labels[mPosition]);
				// The cell background shows membership: the "on" drawable when the label is in the
				// mode's list, otherwise "off".
				if (isRealMode) {
					if (mListChooseRealTime.contains(labels[mPosition])) {
						holderView
								.mTextViewName
								.setBackgroundResource(R.drawable.message_push_notify_app_choose_on);
					} else {
						holderView
								.mTextViewName
								.setBackgroundResource(R.drawable.message_push_notify_app_choose_off);
					}
				} else {
					if (mListChooseBrowse.contains(labels[mPosition])) {
						holderView
								.mTextViewName
								.setBackgroundResource(R.drawable.message_push_notify_app_choose_on);
					} else {
						holderView
								.mTextViewName
								.setBackgroundResource(R.drawable.message_push_notify_app_choose_off);
					}
				}
				// A fresh listener is set on each bind and captures this position. The first click
				// on a label adds it to the list, and a second click removes it through
				// List.remove(Object). notifyDataSetChanged then rebinds every cell, so the
				// background follows the new membership.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (isRealMode) {
								if (mListChooseRealTime
										.contains(labels[mPosition])) {
									mListChooseRealTime
											.remove(labels[mPosition]);
								} else {
									mListChooseRealTime.add(labels[mPosition]);
								}
							} else {
								if (mListChooseBrowse
										.contains(labels[mPosition])) {
									mListChooseBrowse.remove(labels[mPosition]);
								} else {
									mListChooseBrowse.add(labels[mPosition]);
								}
							}
							notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

	}

	/**
	 * Calling setChecked with the state a box already has is a no-op, so the branches that do this
	 * cause no recursion. Changing another box's state does fire this method again for that box.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			switch (buttonView.getId()) {
			case R.id.checkbox_message_push_receive_notify:
				LogUtils.logDebug("***receive***onCkeckedChanged()-->"
						+ isChecked);
				// Unchecking the master box hides both panels and clears both mode boxes, whose
				// own callbacks grey them. It then disables them so no mode can be picked while
				// the feature is off.
				if (isChecked) {
					cbMessagePushReceiveNotify.setChecked(isChecked);
				} else {
					cbMessagePushReceiveNotify.setChecked(false);
					llBrowse.setVisibility(View.GONE);
					llRealTime.setVisibility(View.GONE);
					resetMode();
					cbRealTimeMode.setChecked(false);
					cbBrowseMode.setChecked(false);
				}
				cbBrowseMode.setEnabled(isChecked);
				cbRealTimeMode.setEnabled(isChecked);
				break;
			case R.id.checkbox_real_time_mode:
				LogUtils.logDebug("***real time***onCkeckedChanged()-->"
						+ isChecked);
				// Checking real-time unchecks browse, and browse's callback hides its panel.
				// resetMode then greys both labels before real-time is highlighted and shown, so
				// at most one mode is checked at a time.
				if (isChecked) {
					cbRealTimeMode.setChecked(isChecked);
					cbBrowseMode.setChecked(false);
					resetMode();
					tvRealTimeModeLabel.setTextColor(Color.parseColor("#f9604c"));
					llRealTime.setVisibility(View.VISIBLE);
				} else {
					tvRealTimeModeLabel.setTextColor(getResources().getColor(R.color.gray));
					cbRealTimeMode.setChecked(false);
					llRealTime.setVisibility(View.GONE);
				}
				break;
			case R.id.checkbox_browse_mode:
				LogUtils.logDebug("***browse***onCkeckedChanged()-->"
						+ isChecked);
				// Same order as the real-time case with the roles swapped.
				if (isChecked) {
					cbBrowseMode.setChecked(isChecked);
					cbRealTimeMode.setChecked(false);
					resetMode();
					tvBrowseModeLabel.setTextColor(Color.parseColor("#f9604c"));
					llBrowse.setVisibility(View.VISIBLE);
				} else {
					tvBrowseModeLabel.setTextColor(getResources().getColor(R.color.gray));
					cbBrowseMode.setChecked(false);
					llBrowse.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		// The on-screen back button saves before finishing. A chosen frequency lives only in the
		// field until saveValues stores it, and only in browse mode.
		switch (view.getId()) {
		case R.id.alarm_back_button: {
			saveValues();
			finish();
		}
			break;
		case R.id.textview_frequency_10_min:
		case R.id.imageview_frequency_10_min: {
			// resetFrequency turns all three options off, and then only the chosen one is
			// highlighted, so exactly one option appears selected.
			frequency = 10;
			resetFrequency();
			ivFrequency10Min
					.setImageResource(R.drawable.message_push_notify_frequency_on);
			tvFrequency10Min.setTextColor(Color.parseColor("#f9604c"));
		}
			break;
		case R.id.textview_frequency_20_min:
		case R.id.imageview_frequency_20_min: {
			frequency = 20;
			resetFrequency();
			ivFrequency20Min
					.setImageResource(R.drawable.message_push_notify_frequency_on);
			tvFrequency20Min.setTextColor(Color.parseColor("#f9604c"));
		}
			break;
		case R.id.textview_frequency_30_min:
		case R.id.imageview_frequency_30_min: {
			frequency = 30;
			resetFrequency();
			ivFrequency30Min
					.setImageResource(R.drawable.message_push_notify_frequency_on);
			tvFrequency30Min.setTextColor(Color.parseColor("#f9604c"));
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Switches all three frequency icons to "off" and greys their texts; onClick and initValues
	 * highlight the chosen one afterwards.
	 */
	private void resetFrequency() {
		ivFrequency10Min
				.setImageResource(R.drawable.message_push_notify_frequency_off);
		ivFrequency20Min
				.setImageResource(R.drawable.message_push_notify_frequency_off);
		ivFrequency30Min
				.setImageResource(R.drawable.message_push_notify_frequency_off);
		tvFrequency10Min.setTextColor(getResources().getColor(R.color.gray));
		tvFrequency20Min.setTextColor(getResources().getColor(R.color.gray));
		tvFrequency30Min.setTextColor(getResources().getColor(R.color.gray));
	}

	/**
	 * Hides both mode panels and greys both mode labels; it does not change the checkbox states.
	 */
	private void resetMode() {
		llBrowse.setVisibility(View.GONE);
		llRealTime.setVisibility(View.GONE);
		tvRealTimeModeLabel.setTextColor(getResources().getColor(R.color.gray));
		tvBrowseModeLabel.setTextColor(getResources().getColor(R.color.gray));
	}

	/**
	 * Shows the text returned by Utils.getSyncWarning as a toast.
	 */
	private void showToastIsSyncing() {
		String msg = Utils.getSyncWarning(this);
		Utils.showToast(this, msg);
	}

	/**
	 * The hardware back key saves the same way the on-screen back button does, before the default
	 * back handling closes the screen.
	 */
	@Override
	public void onBackPressed() {
		saveValues();
		super.onBackPressed();
	}

}
