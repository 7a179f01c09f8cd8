/*
 * Shows an intro panel and, once the user taps the read button, checks whether the user qualifies
 * to start a group run. A worker thread fetches the user's real name, phone, e-mail and sport
 * level from the server. It posts Handler messages so the main thread can show each value in black
 * or a red error marker and pick one of three verdicts. The verdict is stored in isHasPermisson,
 * isLevelOk and flag, and btnStart reads these to open the run-creation screen, open the profile
 * editor for a result, or close. If the fetch fails, showDate fills the same views from the
 * locally stored user, and a successful return from the profile editor repeats the fetch.
 */
package com.mobile.chili.run;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.VerifyRunUserPost;
import com.mobile.chili.http.model.VerifyRunUserReturn;
import com.mobile.chili.model.User;
import com.mobile.chili.more.PersonalInfoActivity;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

public class VerificationInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView ivBack;
	private TextView tvRealName, tvPhone, tvMail, tvLevel, tvWarning,tvInfo1,tvInfo2;
	private Button btnStart, btnRead;
	private LinearLayout llInfo, llVerInfo;
	private User user;
	private String level, realName, mail, phone;
	/**
	 * Both flags start false, so btnStart closes the screen until a verdict sets them; each
	 * verdict assigns isHasPermisson, but only the second and third assign isLevelOk.
	 */
	private boolean isHasPermisson = false, isLevelOk = false;
	private Resources resources;
	private Dialog mProgressDialog;
	/**
	 * Sent to the run-creation screen as "flag1"; it becomes 1 only when all contact fields are
	 * filled but the level does not qualify, and nothing here sets it back to 0.
	 */
	private int flag = 0;

	private static final int GET_PERSONINFO_SUCCESS = 1;
	private static final int SHOW_TOAST_MESSAGE = 3;
	private static final int CONNECTION_ERROR = 4;
	private static final int SHOW_PROGRESS_DIALOG = 5;
	private static final int DISMISS_PROGRESS_DIALOG = 6;
	/**
	 * Request code for the profile editor; onActivityResult refetches only for this code and only
	 * when the result is RESULT_OK.
	 */
	private static final int REQUESTCODE_ADD_INFO = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification_info);

		resources = getResources();
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvInfo1 = (TextView) findViewById(R.id.tvInfo1);
		tvInfo2 = (TextView) findViewById(R.id.tvInfo2);
		btnStart = (Button) findViewById(R.id.btnStart);
		btnRead = (Button) findViewById(R.id.btnRead);

		tvRealName = (TextView) findViewById(R.id.tvRealName);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvMail = (TextView) findViewById(R.id.tvMail);
		tvLevel = (TextView) findViewById(R.id.tvLevel);
		tvWarning = (TextView) findViewById(R.id.tvWarning);

		llInfo = (LinearLayout) findViewById(R.id.llInfo);
		llVerInfo = (LinearLayout) findViewById(R.id.llVerInfo);

		ivBack.setOnClickListener(this);
		tvInfo1.setOnClickListener(this);
		tvInfo2.setOnClickListener(this);
		
		btnStart.setOnClickListener(this);
		btnRead.setOnClickListener(this);
       // Underlines and colours each label so the two TextViews look like links; their clicks open
       // the rule screens in onClick.
       String rule = "<u><font color=#1d4ea8>%s</u>";
		tvInfo1.setText(Html.fromHtml(String.format(rule,getString(R.string.create_run_info2))));
		tvInfo2.setText(Html.fromHtml(String.format(rule,getString(R.string.create_run_info3))));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvInfo1:
			Intent tvInfo1Intent = new Intent(this, RunRuleActivity.class);
			startActivity(tvInfo1Intent);
			break;
		case R.id.tvInfo2:
			Intent tvCertificationIntent = new Intent(this, CertificationRuleActivity.class);
			startActivity(tvCertificationIntent);
			break;
		case R.id.btnRead:
			// Swaps the intro panel for the verification panel before the fetch, so the fields
			// show their layout defaults until the handler fills them.
			llInfo.setVisibility(View.GONE);
			llVerInfo.setVisibility(View.VISIBLE);
			getPersonInfoThread();
			break;
		case R.id.btnStart:
			// Without permission, isLevelOk true means the third verdict (incomplete data), so the
			// user is sent to edit the profile; while it is still false (no verdict yet) the
			// screen just closes.
			if (!isHasPermisson) {
				// 不能上网或拉到的用户信息少，去完善个人资料
				if (isLevelOk) {
					intent = new Intent(this, PersonalInfoActivity.class);
					startActivityForResult(intent, REQUESTCODE_ADD_INFO);
				}else {
					finish();
				}

			} else {
				Intent mIntent = new Intent();
				mIntent.setClass(this, AddRunTogetherActivity.class);
				Bundle bundle = new Bundle();
				// "hasPermission" is recomputed from the level alone, so in the second verdict it
				// is false even though isHasPermisson is true; flag is 1 in that case.
				bundle.putInt("flag1", flag);
				bundle.putBoolean("hasPermission", verIsHasPersimion());
				mIntent.putExtras(bundle);
				MyApplication.addActivity(this);
				startActivity(mIntent);
			}
			break;

		}
	}


	/**
	 * Created during construction on the main thread, so it runs on the main looper; the worker
	 * thread uses it for every view update, in the order it posts messages.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_PERSONINFO_SUCCESS:
				// Only the stored user's phone state is read here; the other values come from the
				// fields the worker thread set before posting this message.
				User user=DatabaseUtils.getUser(VerificationInfoActivity.this);
				if(!Utils.isNullOrEmpty(mail)){
					tvMail.setText(mail);
					tvMail.setTextColor(resources.getColor(R.color.black));
				}else {
					tvMail.setText(getString(R.string.run_info_error));
					tvMail.setTextColor(resources.getColor(R.color.red));
				}
				if(!Utils.isNullOrEmpty(realName)){
					tvRealName.setText(realName);
					tvRealName.setTextColor(resources.getColor(R.color.black));
				}else {
					tvRealName.setText(getString(R.string.run_info_error));
					tvRealName.setTextColor(resources.getColor(R.color.red));
				}
				// A phone number counts only when the stored phone state is exactly 1; otherwise
				// it shows the error marker even if a number came back.
				if(!Utils.isNullOrEmpty(phone) && user.getPhoneState()==1){
					tvPhone.setText(phone);
					tvPhone.setTextColor(resources.getColor(R.color.black));
				}else {
					tvPhone.setText(getString(R.string.run_info_error));
					tvPhone.setTextColor(resources.getColor(R.color.red));
					LogUtils.logDebug("getPhoneState:"+user.getPhoneState());
				}
				// A level is always shown when present, but it is black only if verIsHasPersimion
				// accepts it.
				if(!Utils.isNullOrEmpty(level)){
					tvLevel.setText(level);
					if(verIsHasPersimion()){
						tvLevel.setTextColor(resources.getColor(R.color.black));
					}else{
						tvLevel.setTextColor(resources.getColor(R.color.red));
					}
				}else {
					tvLevel.setText(getString(R.string.run_info_error));
					tvLevel.setTextColor(resources.getColor(R.color.red));
				}
				// Verdict one needs all three contact fields, a qualifying level and phone state
				// 1; verdict two skips the phone-state check, so complete data with an unqualified
				// level lands there whatever the phone state is.
				if(!Utils.isNullOrEmpty(mail) && !Utils.isNullOrEmpty(realName) && !Utils.isNullOrEmpty(phone) &&  verIsHasPersimion() &&user.getPhoneState()==1){
					//用户信息全，级别也符合，通过
					
					tvWarning.setText(getString(R.string.run_permisson_ok));
					tvWarning.setCompoundDrawablesWithIntrinsicBounds(
							resources.getDrawable(R.drawable.icon_run_success), null, null, null);
					btnStart.setText(getString(R.string.run_start));
					tvWarning.setTextColor(resources.getColor(R.color.run_permison_ok));
					isHasPermisson = true;
				}else if(!Utils.isNullOrEmpty(mail) && !Utils.isNullOrEmpty(realName) && !Utils.isNullOrEmpty(phone) &&  !verIsHasPersimion()){
					//用户信息全，等级不足，说明
					tvWarning.setText(getString(R.string.run_permisson_fail1));
					// Verdict two still lets btnStart go on to run creation, but marks it with
					// flag = 1 and a blue notice.
					btnStart.setText(getString(R.string.run_start));
					isLevelOk = false;
					tvWarning.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_run_blue), null,
							null, null);
					tvWarning.setTextColor(resources.getColor(R.color.run_permison_blue));
					isHasPermisson = true;
					flag = 1;
					
				}else{
					// Verdict three covers every other case, including a qualifying level with
					// phone state not 1; btnStart then leads to the profile editor.
					tvWarning.setText(getString(R.string.run_permisson_fail));
					btnStart.setText(getString(R.string.run_back_info));
					isLevelOk = true;
					tvWarning
							.setCompoundDrawablesWithIntrinsicBounds(
									resources.getDrawable(R.drawable.icon_run_fail),
									null, null, null);
					isHasPermisson = false;
				}

				break;
			case CONNECTION_ERROR:
				Utils.showToast(VerificationInfoActivity.this,
						getString(R.string.connection_error));
				break;
			case SHOW_TOAST_MESSAGE:
				// Every fetch failure lands here, so the views are filled from local data before
				// the toast appears; if showDate throws, the exception is printed and the toast is
				// skipped.
				try {
					showDate();
					Utils.showToast(VerificationInfoActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier dialog is dismissed and cleared first, so a repeated fetch (for
					// example after onActivityResult) does not leave a second dialog on screen.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}

					mProgressDialog = Utils
							.getProgressDialog(
									VerificationInfoActivity.this,
									getString(R.string.xlistview_header_hint_loading));
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					// The null and isShowing guards let this run even when showing the dialog
					// failed, and the try block catches errors from dismissing.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		};
	};

	/**
	 * 变字体颜色
	 */
	public static Spannable getText(String word) {
		SpannableString wordtoSpan = new SpannableString(word);
		if (wordtoSpan != null) {
			wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 5, 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return wordtoSpan;
	}
	/**
	 * Sends SHOW_PROGRESS_DIALOG first and DISMISS_PROGRESS_DIALOG last on every path, including
	 * caught exceptions. A result or error message is queued between them, so the dialog closes
	 * after the views change.
	 */
	private void getPersonInfoThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
		
				VerifyRunUserPost runUserPost = new VerifyRunUserPost();
				runUserPost.setUid(MyApplication.UserId);
				// Without a network connection no request is sent; the same SHOW_TOAST_MESSAGE
				// path shows the local data.
				boolean b = Utils.getNetWorkStatus(VerificationInfoActivity.this);
				VerifyRunUserReturn runUserReturn = null;
				String message;
				if (!b) {
					message = resources.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} else {
					try {
						runUserReturn = PYHHttpServerUtils
								.getVerifyRunUser(runUserPost);
						// Success requires a reply whose status string equals "true"; any other
						// status is passed to ErrorMessageUtils through its code.
						if (runUserReturn != null
								&& String.valueOf(true).equals(
										runUserReturn.getStatus())) {
							// These fields are written on the worker thread and read by the
							// handler only after GET_PERSONINFO_SUCCESS is posted.
							realName = runUserReturn.getRealName();
							phone = runUserReturn.getPhoneNumber();
					     	mail = runUserReturn.getEmail();
					     	level = runUserReturn.getSportLevel();
					     	myHandler
									.sendEmptyMessage(GET_PERSONINFO_SUCCESS);
						} else {
							message = ErrorMessageUtils
									.getErrorMessage(
											VerificationInfoActivity.this,
											runUserReturn.getCode());
							Message msg2 = new Message();
							msg2.what = SHOW_TOAST_MESSAGE;
							msg2.obj = message;
							myHandler.sendMessage(msg2);
						}

					} catch (ResponseException e) {
						e.printStackTrace();
						message = getString(R.string.error_code_message_server);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					} catch (ConnectionException e) {
						message = getString(R.string.fail_by_network);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					} catch (Exception e) {
						e.printStackTrace();
						message = ErrorMessageUtils
								.getErrorMessage(
										VerificationInfoActivity.this,
										MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					}
				}
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

			}
		}).start();
	}
	// 验证等级是否符合
	private boolean verIsHasPersimion() {
		// Accepts the level when its text appears anywhere inside the run_level_textcolor_black
		// string, since contains matches substrings; an empty or null level is always rejected.
		if (!Utils.isNullOrEmpty(level) && getString(R.string.run_level_textcolor_black).contains(level)) {
			return true;
		}
		return false;
	}

	/**
	 * Fills the fields from the locally stored user and then applies the same three verdicts as
	 * the handler, using local values.
	 */
	private void showDate(){
		User user=DatabaseUtils.getUser(VerificationInfoActivity.this);
		if(!Utils.isNullOrEmpty(user.getMail())){
			tvMail.setText(user.getMail());
			tvMail.setTextColor(resources.getColor(R.color.black));
		}else {
			tvMail.setText(getString(R.string.run_info_error));
			tvMail.setTextColor(resources.getColor(R.color.red));
		}
		if(!Utils.isNullOrEmpty(user.getRealName())){
			tvRealName.setText(user.getRealName());
			tvRealName.setTextColor(resources.getColor(R.color.black));
		}else {
			tvRealName.setText(getString(R.string.run_info_error));
			tvRealName.setTextColor(resources.getColor(R.color.red));
		}
		// Same phone rule as the handler: the number shows only when the stored phone state is 1.
		if(!Utils.isNullOrEmpty(user.getPhone()) && user.getPhoneState()==1){
			tvPhone.setText(user.getPhone());
			tvPhone.setTextColor(resources.getColor(R.color.black));
		}else {
			tvPhone.setText(getString(R.string.run_info_error));
			tvPhone.setTextColor(resources.getColor(R.color.red));
		}
		if(user!=null){
			// Converts the stored sport level with Integer.valueOf, so a non-numeric value throws;
			// the caller's catch handles it, and the verdict below is then not set.
			switch (Integer.valueOf(user.getSportLevel())){
			// Levels 0 to 3 are drawn red, and each case stores the matching text in level so
			// verIsHasPersimion can check it.
			case 0:
				level=getString(R.string.run_level_0);
				tvLevel.setText(level);
				tvLevel.setTextColor(resources.getColor(R.color.red));
				break;
			case 1:
				level=getString(R.string.run_level_1);
				tvLevel.setText(level);
				tvLevel.setTextColor(resources.getColor(R.color.red));
				break;
			case 2:
				level=getString(R.string.run_level_2);
				tvLevel.setText(level);
				tvLevel.setTextColor(resources.getColor(R.color.red));
				break;
			case 3:
				level=getString(R.string.run_level_3);
				tvLevel.setText(level);
				tvLevel.setTextColor(resources.getColor(R.color.red));
				break;
			// Levels 4 to 12 set no colour, so the text keeps whatever colour it had before.
			case 4:
				level=getString(R.string.run_level_4);
				tvLevel.setText(level);
				break;
			case 5:
				level=getString(R.string.run_level_5);
				tvLevel.setText(level);
				break;
			case 6:
				level=getString(R.string.run_level_6);
				tvLevel.setText(level);
				break;
			case 7:
				level=getString(R.string.run_level_7);
				tvLevel.setText(level);
				break;
			case 8:
				level=getString(R.string.run_level_8);
				tvLevel.setText(level);
				break;
			case 9:
				level=getString(R.string.run_level_9);
				tvLevel.setText(level);
				break;
			case 10:
				level=getString(R.string.run_level_10);
				tvLevel.setText(level);
				break;
			case 11:
				level=getString(R.string.run_level_11);
				tvLevel.setText(level);
				break;
			case 12:
				level=getString(R.string.run_level_12);
				tvLevel.setText(level);
				break;	
			// For a number outside 0 to 12, level keeps its previous value, so the verdict below
			// still uses any level left from an earlier fetch.
			default:
				tvLevel.setText(getString(R.string.run_info_error));
				tvLevel.setTextColor(resources.getColor(R.color.red));
				break;
			}
		}
		// Verdict one needs the stored phone state to be 1, just as in the handler.
		if(!Utils.isNullOrEmpty(user.getMail()) && !Utils.isNullOrEmpty(user.getRealName()) && !Utils.isNullOrEmpty(user.getPhone()) &&  verIsHasPersimion() && user.getPhoneState()==1){
			tvWarning.setText(getString(R.string.run_permisson_ok));
			tvWarning.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_run_success), null,null, null);
			tvWarning.setTextColor(resources.getColor(R.color.run_permison_ok));
			btnStart.setText(getString(R.string.run_start));
			isHasPermisson = true;
		}else if(!Utils.isNullOrEmpty(user.getMail()) && !Utils.isNullOrEmpty(user.getRealName()) && !Utils.isNullOrEmpty(user.getPhone()) &&  !verIsHasPersimion()){
			//用户信息全，等级不足，说明
			tvWarning.setText(getString(R.string.run_permisson_fail1));
			// As in the handler, verdict two lets btnStart open run creation and sets flag = 1.
			btnStart.setText(getString(R.string.run_start));
			isLevelOk = false;
			tvWarning.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_run_blue), null,
					null, null);
			tvWarning.setTextColor(resources.getColor(R.color.run_permison_blue));
			isHasPermisson = true;
			flag = 1;
		}else{
			tvWarning.setText(getString(R.string.run_permisson_fail));
			btnStart.setText(getString(R.string.run_back_info));
			isLevelOk = true;
			tvWarning
					.setCompoundDrawablesWithIntrinsicBounds(
							resources.getDrawable(R.drawable.icon_run_fail),
							null, null, null);
			isHasPermisson = false;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is ignored unless it is RESULT_OK, so backing out of the profile editor does
		// not start a new fetch.
		if (resultCode ==RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_ADD_INFO:
				//用户更新了个人信息，重新验证个人信息
				 getPersonInfoThread();
				break;

			default:
				break;
			}
		}
	}
}
