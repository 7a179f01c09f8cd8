/*
 * Settings screen that routes each row tap to a sub-screen or to logout, and records a BiRecord
 * contact for most rows before navigating. Logout runs in two stages: a confirmation dialog on the
 * UI thread starts LogoutThread, which makes the server call and wipes local data off the main
 * thread. That thread reports back only through myHandler messages. myHandler owns mProgressDialog
 * and does all dialog, toast and navigation work, so the worker never touches views. A successful
 * logout ends with a broadcast, a jump to TutorialActivity and finishing this activity.
 */
package com.mobile.chili.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.mobile.chili.BaseActivity;
import com.mobile.chili.MainActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.TutorialActivity;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.ProxyFactory;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.LogoutPost;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivBack;
	private TextView tvStepSeeting;
	private TextView textview_security_and_privacy;
	private TextView textview_version_update;
	private TextView tvHelp;
	private TextView tvFeedBack;
	private TextView textview_logout;
	private TextView textview_know_your_fitting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		initView();
	}

	/**
	 * Binds the back icon and every row to this activity's single onClick, so a new row needs both
	 * a binding here and a case in the switch below.
	 */
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvStepSeeting = (TextView) findViewById(R.id.tvStepSeeting);
		textview_security_and_privacy = (TextView) findViewById(R.id.textview_security_and_privacy);
		textview_version_update = (TextView) findViewById(R.id.textview_version_update);
		tvHelp = (TextView) findViewById(R.id.tvHelp);
		tvFeedBack = (TextView) findViewById(R.id.tvFeedBack);
		textview_logout = (TextView) findViewById(R.id.textview_logout);
		textview_know_your_fitting = (TextView) findViewById(R.id.textview_know_your_fitting);

		ivBack.setOnClickListener(SettingActivity.this);
		tvStepSeeting.setOnClickListener(SettingActivity.this);
		textview_security_and_privacy.setOnClickListener(SettingActivity.this);
		textview_version_update.setOnClickListener(SettingActivity.this);
		tvHelp.setOnClickListener(SettingActivity.this);
		tvFeedBack.setOnClickListener(SettingActivity.this);
		textview_logout.setOnClickListener(SettingActivity.this);
		textview_know_your_fitting.setOnClickListener(SettingActivity.this);
	}

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent();
		// Dispatch is by view id; an id with no case does nothing.
		switch (v.getId()) {
		case R.id.ivBack: {
			finish();
			break;
		}
		case R.id.textview_know_your_fitting: {
			LogUtils.logDebug("BI", "***063了解您的手環***");
			BiRecord biRecord = new BiRecord(this);
			// Each BI-logged row writes its contact with group "02" and its own code before
			// navigating; the debug log line above carries the same code.
			biRecord.addContact("02", "063", null);

			Intent intent1 = new Intent(this, HelpDeviceChooseActivity.class);
			startActivity(intent1);
			break;
		}
		case R.id.textview_security_and_privacy: {
			LogUtils.logDebug("BI", "***055安全隱私***");
			BiRecord biRecord = new BiRecord(this);
			biRecord.addContact("02", "055", null);

			// Only this row and version update are guarded against rapid repeated taps; the BI
			// record is still written on every tap, including taps the guard drops.
			if (!ClickUtils.isFastDoubleClick()) {
				Intent intent1 = new Intent(this,
						SecurityPrivacyActivity.class);
				startActivity(intent1);
			}
			break;
		}
		case R.id.textview_version_update: {
			LogUtils.logDebug("BI", "***060版本更新***");
			BiRecord biRecord = new BiRecord(this);
			biRecord.addContact("02", "060", null);

			if (!ClickUtils.isFastDoubleClick()) {
				Intent intent1 = new Intent(this, AboutUsActivity.class);
				startActivity(intent1);
			}
			break;
		}
		case R.id.textview_logout: {
			// While step tracking is flagged as running, logout is not offered and a dialog with
			// only a dismiss button is shown instead.
			if (MyApplication.STEP_ISALIVE) {
				showStepExitDialog();
			} else {
				// Cancel passes a null listener, which just closes the dialog.
				new AlertDialog.Builder(this)
						.setMessage(getString(R.string.dialog_message_logout))
						.setNegativeButton(getString(R.string.dialog_cancle),
								null)
						.setPositiveButton(getString(R.string.dialog_ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// An exception from sending the broadcast or starting the
										// thread is only printed, so the dialog closes with no
										// feedback to the user.
										try {
											sendBroadcast(new Intent(
													MoreActivityNew.ACTION_LOGOUT_SAVE));
											new LogoutThread().start();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).show();
			}
			break;
		}
		case R.id.tvStepSeeting: {

			final Intent stepIntent = new Intent(this, StepSettingActivity.class);
			startActivity(stepIntent);
			break;
		}
		case R.id.tvHelp: {
			LogUtils.logDebug("BI", "***064入門幫助***");
			BiRecord biRecord = new BiRecord(this);
			biRecord.addContact("02", "064", null);

			final Intent intent2 = new Intent(this, HelpActivity.class);
			startActivity(intent2);
			break;
		}
		case R.id.tvFeedBack: {
			LogUtils.logDebug("BI", "***065回饋我們***");
			BiRecord biRecord = new BiRecord(this);
			biRecord.addContact("02", "065", null);

			final Intent intent3 = new Intent(this, FeedbackActivity.class);
			startActivity(intent3);
			break;
		}
		}
	}

	/**
	 * Worker that signs the user out; because it runs off the main thread, every UI effect is
	 * posted to myHandler as a Message whose what is one of the constants declared below.
	 */
	private class LogoutThread extends Thread {

		@Override
		public void run() {
			super.run();

			// The progress dialog is requested first, and every exit path below sends
			// DISMISS_PROGRESS_DIALOG so it is closed again.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_logout);
			myHandler.sendMessage(msg);

			try {
				try {
					// If the network check itself throws, the exception is printed and logout
					// continues to the server call as if online.
					if (!Utils.getNetWorkStatus(SettingActivity.this)) {
						String str = getString(R.string.connection_error);
						Message myMessage = new Message();
						myMessage.what = SHOW_TOAST_MESSAGE;
						myMessage.obj = str;
						myHandler.sendMessage(myMessage);
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				boolean isSuccess = false;
				try {
					LogoutPost post = new LogoutPost();
					post.setUid(MyApplication.UserId);
					BaseReturn baseReturn = PYHHttpServerUtils
							.getLogout(post);
					// Putting the literal first keeps a null status from throwing; a null or any
					// other status counts as failure, and its code is mapped to toast text.
					if ("true".equals(baseReturn.getStatus())) {
						isSuccess = true;
					} else {
						String errorMessage = ErrorMessageUtils.getErrorMessage(
								SettingActivity.this, baseReturn.getCode());
						Message myMessage = new Message();
						myMessage.what = SHOW_TOAST_MESSAGE;
						myMessage.obj = errorMessage;
						myHandler.sendMessage(myMessage);
					}
				} catch (ConnectionException ce) {
					ce.printStackTrace();
					String str = getString(R.string.fail_by_network);
					Message myMessage = new Message();
					myMessage.what = SHOW_TOAST_MESSAGE;
					myMessage.obj = str;
					myHandler.sendMessage(myMessage);
				} catch (Exception e) {
					e.printStackTrace();
					String errorMessage = ErrorMessageUtils.getErrorMessage(
							SettingActivity.this, "-1");
					Message myMessage = new Message();
					myMessage.what = SHOW_TOAST_MESSAGE;
					myMessage.obj = errorMessage;
					myHandler.sendMessage(myMessage);
				}

				// Local data is wiped only after the server confirms logout; on failure the dialog
				// is closed and UserId and the tables stay as they were.
				if (!isSuccess) {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}

				ContentResolver resolver = SettingActivity.this.getContentResolver();

				// Each table delete has its own try, so a failure on one table is printed and the
				// remaining tables are still cleared; the null selection deletes every row.
				try {
					resolver.delete(DataStore.UserInfoTable.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					resolver.delete(DataStore.UserTable.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					resolver.delete(DataStore.AlarmTable.CONTENT_URI, null, null);

				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					resolver.delete(DataStore.DeviceTable.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					resolver.delete(DataStore.RecommendTable.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					resolver.delete(DataStore.MessageTable.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					resolver.delete(DataStore.SportDetailTable.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					resolver.delete(DataStore.SleepDetailTable.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					resolver.delete(DataStore.HomeDetailTable.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					resolver.delete(DataStore.FriendTable.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					resolver.delete(DataStore.FriendPictureTable.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					resolver.delete(DataStore.MsgDetailTable.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					resolver.delete(DataStore.TrendTable.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The two preference writes share a try with the minute-record delete, so if
				// either write throws, SportRecordMinTable is not cleared.
				try {
					new SharedPreferencesSettings(SettingActivity.this)
							.setPreferenceValue(
									SharedPreferencesSettings.PREFERENCE_IS_STEP, 0);
					new SharedPreferencesSettings(SettingActivity.this)
							.setPreferenceValue("first_step", true);
					resolver.delete(DataStore.SportRecordMinTable.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					resolver.delete(DataStore.UserLiteAccountTab.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					resolver.delete(DataStore.MeasureDataTab.CONTENT_URI, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Cookies and the in-memory session globals are reset after the wipe; UserId
				// becomes an empty string rather than null.
				ProxyFactory.getDefaultProxy().clearCookies();

				MyApplication.UserId = "";
				MyApplication.NeedRebondToServer = false;
				MyApplication.NeedSetUidToDevice = false;
				MyApplication.NeedRebondToServerCheng = false;
			} catch (Exception e) {
				// An exception escaping any step above lands here and is printed; control still
				// continues to the Facebook sign-out and LOGOUT_SUCCESS below.
				e.printStackTrace();
			}

			// Facebook logout
			try {
				// This runs on every path that reaches this point, including the outer-catch path;
				// closeAndClearTokenInformation also drops the cached access token.
				Session session = Session.getActiveSession();

				if (session != null && !session.isClosed()) {
					session.closeAndClearTokenInformation();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The handler processes messages in send order, so the broadcast, the TutorialActivity
			// start and finish() run before the progress dialog is dismissed.
			myHandler.sendEmptyMessage(LOGOUT_SUCCESS);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}

	/**
	 * Message what codes shared by LogoutThread and myHandler; they only need to be distinct from
	 * each other.
	 */
	private static final int LOGOUT_SUCCESS = 8;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;

	/**
	 * Read and replaced only inside myHandler, so it is used on the handler's thread alone.
	 */
	private Dialog mProgressDialog;

	/**
	 * Created in a field initializer, so it binds to the looper of the thread constructing the
	 * activity, the main thread; each case has its own try so one failing UI call cannot block
	 * later messages.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case SHOW_PROGRESS_DIALOG:
					try {
						// Any previous dialog is dismissed and dropped first, so at most one
						// progress dialog exists at a time.
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}

							mProgressDialog = null;
						}

						mProgressDialog = Utils.getProgressDialog(
								SettingActivity.this, (String) msg.obj);

						mProgressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case DISMISS_PROGRESS_DIALOG:
					try {
						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case SHOW_TOAST_MESSAGE:
					try {
						// A null msg.obj throws here and is swallowed, so no toast appears.
						Utils.showToast(SettingActivity.this, msg.obj
								.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case LOGOUT_SUCCESS:
					try {
						// ACTION_LOGOUT is broadcast first, then TutorialActivity is started and
						// this activity finishes.
						final Intent i = new Intent(ACTION_LOGOUT);
						SettingActivity.this.sendBroadcast(i);

						final Intent intent = new Intent();
						intent.setClass(SettingActivity.this, TutorialActivity.class);
						SettingActivity.this.startActivity(intent);
						SettingActivity.this.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Its only button dismisses the dialog, so choosing logout while step tracking runs changes
	 * nothing.
	 */
	private void showStepExitDialog() {
		new AlertDialog.Builder(SettingActivity.this)
				.setMessage(R.string.run_ing_exit)
				.setPositiveButton(R.string.guide_btn_back_text,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.show();
	}

	/**
	 * Resets the first-club-entry flag for the current user.
	 */
	private void clubSharePerfenceClear() {
		// The preferences file name is FIRST_GETIN_CLUB followed by the current UserId, so the
		// flag is kept per user; once logout sets UserId to empty, this name points to a different
		// file.
		SharedPreferences mySharedPreferences = getSharedPreferences(
				MainActivity.FIRST_GETIN_CLUB + MyApplication.UserId,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("FirstGetInClub", "1");
		editor.commit();
	}

}
