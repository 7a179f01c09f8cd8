/*
 * Runs the sign-in screen: account and password login against the server, WeChat and Facebook
 * sign-in, and binding a typed account to a third-party identity. Worker threads (LoginThread,
 * ThirdLoginThread, RegisterThread, ResendCertificateThread) do the network and database work and
 * reach the UI only by posting message codes to myHandler, which shows or dismisses the progress
 * dialog, shows toasts and starts the next screen. After a successful login a thread replaces the
 * single UserTable row, then dealLoginReturn writes the profile and both device records. The
 * mFacebook* identity fields are filled by the WeChat receiver, the Facebook callback or the
 * launching intent, and mFacebookUsedState decides how server codes 0135 and 0132 are handled.
 */
package com.mobile.chili.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.mobile.chili.BaseActivity;
import com.mobile.chili.MainActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.SplashActivity;
import com.mobile.chili.ble.BindDeviceTypePickerActivity;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.LoginPost;
import com.mobile.chili.http.model.LoginReturn;
import com.mobile.chili.http.model.RegisterPost;
import com.mobile.chili.http.model.RegisterReturn;
import com.mobile.chili.http.model.RegvalidateemailPost;
import com.mobile.chili.http.model.ThirdLoginPost;
import com.mobile.chili.http.model.TiZhiChengInfo;
import com.mobile.chili.http.model.WeiXinInfoReturn;
import com.mobile.chili.http.model.WeiXinReurn;
import com.mobile.chili.utils.AsyncImageLoader;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick switch serves every view that onCreate registers with this listener, so a new
 * clickable view needs both a setOnClickListener call and a case here.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra key under which the forget-password click passes the trimmed account text to
	 * RegainPasswordNew.
	 */
	public static final String KEY_INPUT_EMAIL = "email";
	//ImageView
	private ImageView mBackImageView;
	//Button
	private Button mBtnRegister;
	private Button mBtnLogin;
	
	//显示加载动画的Dialog
	private Dialog mProgressDialog;
	/**
	 * Taken in onCreate and used from the worker threads for the UserTable queries, deletes and
	 * inserts.
	 */
	private ContentResolver contentResolver;

	private EditText mEmailText;
	private EditText mPasswordText;

	/**
	 * Snapshot of the trimmed account text taken on each login click; LoginThread, RegisterThread
	 * and ResendCertificateThread read it later on other threads, so they see whatever the last
	 * click stored.
	 */
	private String email;
	/**
	 * Snapshot of the trimmed password from the last login click, also written to the UserTable
	 * row and the account file on a normal-state success.
	 */
	private String password;

	private ImageView mFacebookLoginView;
	/**
	 * Path of the file holding the encoded "account,password" pair; every successful login deletes
	 * it, and only normal-state login and RegisterThread write it again, so onCreate can prefill
	 * the account field from it.
	 */
	public static String mFileDiretory = AsyncImageLoader.STORE_CACHE_PATH+"account";
	private Resources resources;
	private LinearLayout mTestView;
	private UiLifecycleHelper uiHelper;
	private LoginButton facebookLogin;
	/**
	 * Third-party account used as the login account; for WeChat it is built from the openid, for
	 * Facebook it is the profile email or, failing that, the first business id.
	 */
	private String mFacebookEmail;
	private String mFacebookNickName;
	private String openId;
	/**
	 * Third-party uid sent as thirdUid: the WeChat openid, or for Facebook the comma-joined
	 * business ids; it may also arrive as an intent extra in onCreate.
	 */
	private String mFacebookPassword;
	private String mFacebookBirthday;
	/**
	 * Set when the WeChat request is sent; together with isWebchatResultReceived it lets onResume
	 * drop the progress dialog when the user comes back from WeChat without any broadcast
	 * arriving.
	 */
	private boolean isWebchatDialogShow = false;
	private boolean isWebchatResultReceived = false;
	private IWXAPI api;
	private GraphUser user;
	/**
	 * Broadcast actions and the extra key that carry the WeChat authorisation outcome to
	 * mReceiver.
	 */
	public static String ACTION_WEBCHAT_GET_AUTHORIZ = "com.mobile.chili.getauthorize";
	public static String WEBCHAT_ACCESS_TOKEN_STRING = "access_token";
	public static String ACTION_WEBCHAT_GET_AUTHORIZ_FAIL = "com.mobile.chili.getauthorize_fail";
	private TextView login_wx;
	/**
	 * Registered only by the login_wx click and handles both the success and the failure
	 * broadcast.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The value in the access_token extra is handed to getWeixinCode, whose result
			// supplies the token and openid used for the profile request.
			if (intent.getAction().equals(LoginActivity.ACTION_WEBCHAT_GET_AUTHORIZ)) {
				// Marks the result as received before onResume can run, so onResume does not treat
				// the return from WeChat as a cancel.
				isWebchatResultReceived = true;
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				isWebchatDialogShow = false;
				Bundle mBundle = intent.getExtras();
				mWebChatAccessToken = mBundle.getString(WEBCHAT_ACCESS_TOKEN_STRING);
				// The receiver is registered anew on every WeChat click, so it is unregistered
				// here once a success has arrived.
				if (isReceiverRegister) {
					LoginActivity.this.unregisterReceiver(mReceiver);
				}
				// A broadcast receiver runs on the main thread, so the two HTTP calls are moved to
				// a new thread and report back through myHandler.
				new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						msg.what = SHOW_PROGRESS_DIALOG;
						msg.obj = resources
								.getString(R.string.progress_message_login_new);
						myHandler.sendMessage(msg);
						try {
							// Two-step exchange: getWeixinCode yields an access token and openid,
							// and getWeixinInfo uses both to fetch openid, sex and nickname.
							WeiXinReurn weiXinReurn = PYHHttpServerUtils.getWeixinCode(mWebChatAccessToken);
							if (weiXinReurn != null) {
								mWebChatAccessToken = weiXinReurn
										.getAccess_token();
								openId = weiXinReurn.getOpenid();
								WeiXinInfoReturn weiXinInfoReturn = PYHHttpServerUtils.getWeixinInfo(mWebChatAccessToken, openId);
								if (weiXinInfoReturn != null) {
									mFacebookPassword = weiXinInfoReturn
											.getOpenid();
									// The account is the openid cut to 15 characters plus the
									// fixed third-party mail suffix; a 28-character openid keeps
									// its first 15 characters, and a 10-character one is used
									// whole.
									if(mFacebookPassword.length()>15){
										mFacebookEmail = mFacebookPassword
												.substring(0,15)+"@thirdparty.example";
									}else {
										mFacebookEmail = mFacebookPassword+"@thirdparty.example";
									}
									LogUtils.logDebug("mFacebookEmail:"+mFacebookEmail);
									// Shifts the WeChat sex code down by one, so "1" becomes 0 and
									// "2" becomes 1; a non-numeric value throws and the catch only
									// dismisses the dialog.
									mFacebookGender = Integer
											.valueOf(weiXinInfoReturn.getSex()) - 1;
									mFacebookNickName = weiXinInfoReturn
											.getNickname();
									myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
									// Must be set before the thread starts, because myHandler
									// reads it to choose the WeChat branches when the server
									// answers 0135 or 0132.
									mFacebookUsedState = WeiXinState;
									// Mode "0" asks the server to log in; mode "1" is used later
									// to register with a random password.
									new LoginActivity.ThirdLoginThread("0")
											.start();
								} else {
									myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
								}
							} else {
								myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							}
						} catch (Exception e) {
							e.printStackTrace();
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						}
					}
				}).start();
			} else if (intent.getAction().equals(ACTION_WEBCHAT_GET_AUTHORIZ_FAIL)) {
				isWebchatResultReceived = true;
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				isWebchatDialogShow = false;
			}
		}
	};
	// 微信认证的AccessToken
	private String mWebChatAccessToken = "";
	// 通知更新View
	private static final int REFRESH_VIEW = 1;
	// 显示加载动画的Dialog
	private static final int SHOW_PROGRESS_DIALOG = 2;
	// 取消加载动画的Dialog
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	// 显示Toast消息
	private static final int SHOW_TOAST_MESSAGE = 4;
	// 登录成功转跳到主页面
	private static final int LOGIN_SUCCESS = 5;
	// 显示网络连接失败的Toast
	private static final int CONNECTION_ERROR = 6;
	// 显示重发认证邮件的对话框
	private static final int SHOW_ALERT_DIALOG = 7;
	//显示第三方注册页面
	private static final int GO_TO_FACEBOOK_REGISTER = 8;
	//绑定注册成功，重新登录
	private static final int REGISTER_SUCCESS = 11;
	//first login
	private static final int FIRST_LOGIN_SUCESS = 12;
	/**
	 * Posted by ThirdLoginThread on server code 0135.
	 */
	private static final int FACEBOOK_NICKNAME_UNIQUE = 13;
	/**
	 * Posted by ThirdLoginThread on server code 0132.
	 */
	private static final int FACEBOOK_NICKNAME_REPEAT = 14;
	/**
	 * Posted after a login when no device slot is paired and the per-user bind warning preference
	 * is still 0.
	 */
	private static final int GO_TO_BIND_ACTIVITY = 15;
	/**
	 * Login-source states: 0 typed account, 1 Facebook, 2 WeChat. They are instance fields, so
	 * they work in comparisons but not as switch labels.
	 */
	private int NormalState =0;
	private int FacebookState = 1;
	private int WeiXinState = 2;
	/**
	 * Chooses the handler branch for codes 0135 and 0132 and gates onUserInfoFetched, which acts
	 * only in FacebookState.
	 */
	private int mFacebookUsedState = NormalState;
	/**
	 * Regenerated on every ThirdLoginThread run; it is sent and saved as the UserTable password
	 * only in register mode "1".
	 */
	private String mThirdLoginPassword = "";
	private TextView tv_forgetPassword; 
	private TextView tv_register_now;
	private boolean isReceiverRegister = false;
	private int mFacebookGender = FacebookRegisterActivity.Gendar_Male;
	/**
	 * 0 for a plain login screen; it comes from the INTENT_KEY_FROM extra or becomes 1 after the
	 * bind screen returns RESULT_OK, and when it is 1 the login button runs RegisterThread instead
	 * of LoginThread. Any non-zero value hides both third-party buttons in onResume.
	 */
	private int from = 0;
	/**
	 * Built in a field initializer while the activity is constructed, so it is tied to the main
	 * thread and handleMessage may touch views; every worker thread reports through it, and
	 * messages run in the order they were sent.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Hides the keyboard, shows the success toast, opens the device picker with type 4 and
			// finishes this screen before clearing the tracked activities.
			case GO_TO_BIND_ACTIVITY://转跳到绑定设备页面
				try {
					// 软键盘消失
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(LoginActivity.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					imm.showSoftInput(mBtnLogin, InputMethodManager.HIDE_NOT_ALWAYS);
					Utils.showToast(LoginActivity.this, resources
							.getString(R.string.login_success));
					Intent intent = new Intent(LoginActivity.this,
							BindDeviceTypePickerActivity.class);
					intent.putExtra("type", 4);
					startActivity(intent);
					finish();

					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Same keyboard and toast steps as the bind case, but goes to MainActivity.
			case LOGIN_SUCCESS://登录成功转跳到主页面
				try {
					// 软键盘消失
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(LoginActivity.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					imm.showSoftInput(mBtnLogin, InputMethodManager.HIDE_NOT_ALWAYS);
					Utils.showToast(LoginActivity.this, resources
							.getString(R.string.login_success));
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();

					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Any earlier dialog is dismissed and dropped first, so only one progress dialog
			// exists; msg.obj holds its text, which the WeChat and resend paths leave empty.
			case SHOW_PROGRESS_DIALOG:
				try {
					if(mProgressDialog != null)
					{
						if(mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					
					mProgressDialog = Utils.getProgressDialog(LoginActivity.this,
							(String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			// Checks isShowing, so the repeated dismiss messages some threads send do nothing once
			// the dialog is gone.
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
					Utils.showToast(LoginActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case CONNECTION_ERROR:
				Utils.showToast(LoginActivity.this,
						resources.getString(R.string.connection_error));
				break;
				
			// Shown for server code 0109; it cannot be cancelled by touch, and the resend button
			// checks the network again before ResendCertificateThread posts the stored email.
			case SHOW_ALERT_DIALOG:
				new AlertDialog.Builder(LoginActivity.this).setCancelable(false)
						.setMessage(resources.getString(R.string.login_need_resend_string))
						.setNegativeButton(resources.getString(R.string.cancel), null)
						.setPositiveButton(resources.getString(R.string.login_resend_string),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (Utils.getNetWorkStatus(LoginActivity.this)) {
											new ResendCertificateThread().start();
										} else {
											myHandler.sendEmptyMessage(CONNECTION_ERROR);
										}
									}
								}).show();
				break;
			// LoginThread posts this on code 0135; the bind screen's result comes back to
			// onActivityResult under the REGISTER_SUCCESS request code.
			case GO_TO_FACEBOOK_REGISTER:
				MyApplication.addActivity(LoginActivity.this);
				Intent mIntent = getFacebookRegisterIntent(BindAccountActivity.nickname_unique);
				LoginActivity.this.startActivityForResult(mIntent,REGISTER_SUCCESS);
				break;
			// Sent by RegisterThread after a bind; a full normal-state login with the typed email
			// and password then stores the user and moves on.
			case REGISTER_SUCCESS:
				try {
					new LoginThread(NormalState).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A first login goes to InputUserInfoActivity with call_from 5 instead of the main
			// page.
			case LoginActivity.FIRST_LOGIN_SUCESS:
				try {
					// 软键盘消失
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(LoginActivity.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					imm.showSoftInput(mBtnLogin, InputMethodManager.HIDE_NOT_ALWAYS);
					Utils.showToast(LoginActivity.this, resources
							.getString(R.string.login_success));
					Intent intent = new Intent(LoginActivity.this,
							InputUserInfoActivity.class);
					intent.putExtra("call_from", 5);
					startActivity(intent);
					finish();

					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// For WeChat a 0135 reply reruns ThirdLoginThread in register mode "1"; for any other
			// source it opens the bind screen marked nickname_unique.
			case LoginActivity.FACEBOOK_NICKNAME_UNIQUE:
				LogUtils.logDebug("hanlder FACEBOOK_NICKNAME_UNIQUE");
				if(mFacebookUsedState == WeiXinState)
				{
					new ThirdLoginThread("1").start();
				}else {
					MyApplication.addActivity(LoginActivity.this);
					mIntent = getFacebookRegisterIntent(BindAccountActivity.nickname_unique);
					LoginActivity.this.startActivityForResult(mIntent,REGISTER_SUCCESS);
				}
				break;
			// For WeChat a 0132 reply opens FacebookRegisterActivity without waiting for a result;
			// otherwise the bind screen opens marked nickname_repeat.
			case LoginActivity.FACEBOOK_NICKNAME_REPEAT:
				LogUtils.logDebug("hanlder FACEBOOK_NICKNAME_REPEAT");
				if(mFacebookUsedState == WeiXinState)
				{
					mIntent = getFacebookInputIntent();
					LoginActivity.this.startActivity(mIntent);
					MyApplication.addActivity(LoginActivity.this);
				}else {
					MyApplication.addActivity(LoginActivity.this);
					mIntent = getFacebookRegisterIntent(BindAccountActivity.nickname_repeat);
					LoginActivity.this.startActivityForResult(mIntent,REGISTER_SUCCESS);
				}
				break;
			}

		}
	};

	/**
	 * Puts only the non-empty identity fields into the bundle, plus the gender, which is always
	 * present; unlike getFacebookRegisterIntent it sends no birthday and no nickname state.
	 */
	private Intent getFacebookInputIntent()
	{

		Intent mIntent = new Intent(LoginActivity.this,
				FacebookRegisterActivity.class);
		Bundle mBundle = new Bundle();
		if(mFacebookEmail != null && !mFacebookEmail.equals(""))
		{
			mBundle.putString(RegisterByMailActivity.EmailString,mFacebookEmail);
		}
		mBundle.putInt(RegisterByMailActivity.GendarString, mFacebookGender);
		if(mFacebookNickName != null &&! mFacebookNickName.equals("")){
			mBundle.putString(RegisterByMailActivity.NickNameString,
					mFacebookNickName);
		}
		if(mFacebookPassword != null && !mFacebookPassword.equals(""))
		{
			mBundle.putString(RegisterByMailActivity.PASSWORD_STRING,
					mFacebookPassword);
		}
		
		mIntent.putExtras(mBundle);
		return mIntent;
	}
	/**
	 * Builds the bind-screen intent from the non-empty identity fields, the gender and the
	 * birthday, and adds mNicknameState so the bind screen knows whether the nickname was unique
	 * or taken.
	 */
	private Intent getFacebookRegisterIntent(int mNicknameState)
	{
		Intent mIntent = new Intent(LoginActivity.this,
				BindAccountActivity.class);
		Bundle mBundle = new Bundle();
		if(mFacebookEmail != null && !mFacebookEmail.equals(""))
		{
			mBundle.putString(RegisterByMailActivity.EmailString,mFacebookEmail);
		}
		mBundle.putInt(RegisterByMailActivity.GendarString,mFacebookGender);
		if(mFacebookNickName != null &&! mFacebookNickName.equals("")){
			mBundle.putString(RegisterByMailActivity.NickNameString,
					mFacebookNickName);
		}
		if(mFacebookBirthday!=null&&!mFacebookBirthday.equals(""))
		{
			mBundle.putString(RegisterByMailActivity.BirthdayString, mFacebookBirthday);
		}
		if(mFacebookPassword != null && !mFacebookPassword.equals(""))
		{
			mBundle.putString(RegisterByMailActivity.PASSWORD_STRING,
					mFacebookPassword);
		}
		LogUtils.logDebug("intent pass nicknamestate:"+mNicknameState);
		mBundle.putInt(BindAccountActivity.IS_NICKNAME_REPEAT_STRING, mNicknameState);
		mIntent.putExtras(mBundle);
		return mIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts every new instance in the typed-account state, so the Facebook callback stays
		// inactive until onActivityResult switches it.
		mFacebookUsedState =  NormalState;
		setContentView(R.layout.login_activity);
		contentResolver = getContentResolver();
		resources = getResources();

		try
		{
			// Identity handed in by the caller; RegisterThread later sends these as the
			// third-party uid and account when binding.
			mFacebookEmail = getIntent().getStringExtra(RegisterByMailActivity.INTENT_KEY_THIRD_ACCOUNT);
			mFacebookPassword = getIntent().getStringExtra(RegisterByMailActivity.INTENT_KEY_THIRD_UID);
			from = getIntent().getIntExtra(RegisterByMailActivity.INTENT_KEY_FROM, 0);
		}catch(Exception e){
			e.printStackTrace();
		}

		//微信登陆
		login_wx = (TextView) findViewById(R.id.login_wx);
		
		tv_forgetPassword = (TextView) findViewById(R.id.tv_forget_password);
		// Flag value 8 is Paint.UNDERLINE_TEXT_FLAG; setFlags replaces every paint flag, which is
		// why anti-aliasing is switched back on right after.
		tv_forgetPassword.getPaint().setFlags(8);
		tv_forgetPassword.getPaint().setAntiAlias(true);//抗锯齿
		tv_forgetPassword.setOnClickListener(this);
		login_wx.setOnClickListener(this);
		//user register view
		tv_register_now = (TextView) findViewById(R.id.register_now);
		tv_register_now.getPaint().setFlags(8);
		tv_register_now.getPaint().setAntiAlias(true);//抗锯齿
		tv_register_now.setOnClickListener(this);
		
		//Button
		mBtnRegister = (Button) findViewById(R.id.btn_register);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnRegister.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);

		//EditText
		mEmailText = (EditText) findViewById(R.id.user_values);
		mPasswordText = (EditText) findViewById(R.id.password_values);
		
		//ImageView
		mBackImageView = (ImageView) findViewById(R.id.btn_back);
		mBackImageView.setOnClickListener(this);
		// The WeChat API handle must be created and the app id registered before the login_wx
		// click calls sendReq.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// The callback only forwards to an empty onSessionStateChange; the helper's onResume and
		// onPause calls are forwarded in the matching lifecycle methods.
		uiHelper = new UiLifecycleHelper(this, callback);
		facebookLogin = (LoginButton) findViewById(R.id.login_fb);
		facebookLogin
				.setReadPermissions(Arrays.asList("email", "user_birthday","user_likes","user_status"));
		// Runs whenever the login button fetches the user; only when a user is present and
		// onActivityResult has set FacebookState does it collect the profile and start the
		// third-party login.
		facebookLogin.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {

			@Override
			public void onUserInfoFetched(final GraphUser user) {
				try {
					LogUtils.logDebug("LoginActivity userInfofetched:"+(user!=null));
					LoginActivity.this.user = user;
					if (user != null && mFacebookUsedState == FacebookState) {
						Message msg = new Message();
						msg.what = LoginActivity.SHOW_PROGRESS_DIALOG;
						msg.obj = resources.getString(R.string.progress_message_login_new);
						myHandler.sendMessage(msg);
						LogUtils.logDebug("**dev***user link="+user.getLink()+",name="+user.getName()+",id="+user.getId()+",email="+user.asMap().get("email")+",birthday="+user.getBirthday());
						String gender = "";
						Object value = user.asMap().get("email");
						if(value!=null)
						{
							mFacebookEmail = value.toString().trim();
						}
						value = user.asMap().get("gender");
						if(value!=null)
						{
							gender = value.toString();
						}
						// Only "male" and "female" change the gender; any other value keeps the
						// previous one.
						if(gender!=null&&!gender.equals(""))
						{
							if(gender.equals("male"))
							{
								mFacebookGender = FacebookRegisterActivity.Gendar_Male;
							}else if(gender.equals("female")){
								mFacebookGender = FacebookRegisterActivity.Gendar_Female;
							}
						}

						mFacebookBirthday = user.getBirthday();
						// Reorders the slash-separated birthday into year-month-day; "03/07/1990"
						// becomes "1990-3-7", because Integer.valueOf drops the leading zeros.
						if(mFacebookBirthday!=null&&!mFacebookBirthday.equals(""))
						{
							String[] temp = mFacebookBirthday.split("/");
							mFacebookBirthday = Integer.valueOf(temp[2])+"-"+Integer.valueOf(temp[0])+"-"+Integer.valueOf(temp[1]);
						}
						
						// The Graph id is only provisional; the business-id request below replaces
						// it.
						mFacebookPassword = user.getId();
						
						LogUtils.logDebug("chinese format:"+user.getLastName()+user.getFirstName());
						mFacebookNickName = user.getName().trim();
						
						// Asks the Graph API for the app-scoped business ids, and the third-party
						// login starts only inside this callback, once the ids are known.
						new Request(Session.getActiveSession(),
								"/me/ids_for_business", null,
								HttpMethod.GET, new Request.Callback() {
							public void onCompleted(Response response) {
								try {
									LogUtils.logDebug("***facebook request business-->response="+response.getRawResponse());
									// Joins the non-empty ids with commas, so data
									// [{"id":"A"},{"id":"B"}] gives "A,B"; when the profile had no
									// email, a non-empty first id plus the fixed suffix becomes
									// the account.
									mFacebookPassword = "";
									JSONObject rawResult = new JSONObject(response.getRawResponse());
									JSONArray jsonArray = rawResult.getJSONArray("data");
									for (int j = 0; j < jsonArray.length(); j++) {
										JSONObject json_obj = (JSONObject) jsonArray.get(j);//get items
										String id = json_obj.optString("id");//key
										if (!TextUtils.isEmpty(mFacebookPassword)) {
											mFacebookPassword += ",";
										}
										if (!TextUtils.isEmpty(id)) {
											mFacebookPassword += id;
											if ((mFacebookEmail == null || mFacebookEmail.equals("")) && j == 0) {
												mFacebookEmail = id + "@thirdparty.example";
											}
										}
									}
									// Closes the session and clears its token once its data is
									// read, dismisses the dialog and then starts the login in mode
									// "0".
									doCleanSession();
									myHandler.sendEmptyMessage(LoginActivity.DISMISS_PROGRESS_DIALOG);
									LogUtils.logDebug("facebook info fetch thirdloginthread start");
									new ThirdLoginThread("0").start();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).executeAsync();
						
					} else {
						LogUtils.logDebug("**dev**onUserInfoFetched--user is null");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Closes any session left open when the screen starts, so a Facebook login begins from a
		// closed session.
		doCleanSession();
		try {
			File mDirectoryFile = new File(mFileDiretory);
			String mUserAccount = getIntent().getStringExtra(SplashActivity.UserAccountString);
			String mUserPassword = getIntent().getStringExtra(SplashActivity.UserPasswordString);
			// Splash extras win when both are non-empty; a third-party account shows only the part
			// before "@", so the field holds the id rather than the generated mail address.
			if (mUserAccount != null && !mUserAccount.equals("") && mUserPassword != null && !mUserPassword.equals(""))
			{
				if(mUserAccount.contains("@thirdparty.example"))
				{
					mEmailText.setText(mUserAccount.split("@")[0]);
				}else{
					mEmailText.setText(mUserAccount);
				}
				mPasswordText.setText(mUserPassword);
			} else if (!mDirectoryFile.exists()) {
				mDirectoryFile.getParentFile().mkdirs();
				mDirectoryFile.createNewFile();
			} else {
				// Reads the whole file in one read sized by available(), decodes it with the key
				// the writers use, and shows the first comma-separated field, which is the
				// account.
				FileInputStream fip = new FileInputStream(mDirectoryFile);
				byte[] datas = new byte[fip.available()];
				fip.read(datas);
				fip.close();
				byte[] decodeData = SecretUtils.secretDecrypt("chiline", datas);
				String tempString = new String(decodeData);
				String[] temp = tempString.trim().split(",");
				if (mUserAccount == null || mUserAccount.equals("")) {
					mUserAccount = temp[0];
					mEmailText.setText(mUserAccount);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the login time, inserts one UserInfoTable row built from the reply, sets the cached
	 * nickname and avatar, and updates both stored device records. Both login threads empty
	 * UserInfoTable before calling it, so the insert leaves exactly one row.
	 */
	public static void dealLoginReturn(Context context,ContentResolver mResolver,LoginReturn mLoginReturn
			){
		SharedPreferencesSettings mShared = new SharedPreferencesSettings(
				context);
		long currentMillis = new Date().getTime();
		mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LOGIN_TIME, currentMillis);
		int gender = mLoginReturn.getGender();
		String birthday = mLoginReturn.getBirthday();
		String mHeightString = mLoginReturn.getHeight();
		// Defaults to 170 when the reply has no height; otherwise the string must parse as an
		// integer.
		int mHeight = 170;
		if(mHeightString!=null&&!mHeightString.isEmpty())
		{
			mHeight =Integer.valueOf(mHeightString);
		}
		ContentValues values1;
		values1 = new ContentValues();
		values1.put("avatar",
				mLoginReturn.getAvatar());
		values1.put("name",
				mLoginReturn.getNickname());
		values1.put(
				"declaration",
				mLoginReturn.getDeclaration());
		values1.put(
				"sleep",
				mLoginReturn.getTargetSleep());
		values1.put(
				"sport",
				mLoginReturn.getTargetSteps());
		values1.put(
				"phone",
				mLoginReturn.getTelphone());
		values1.put(
				"email",
				mLoginReturn.getEmail());
		values1.put(
				"issetup",
				mLoginReturn.getIssetup());
		values1.put(
				"sportlevel",
				mLoginReturn.getSportlevel());
		values1.put(
				"realname",
				mLoginReturn.getRealName());
		values1.put(
				"email",
				mLoginReturn.getEmail());
		values1.put(
				"phone",
				mLoginReturn.getTelphone());
		values1.put(
				"uid",
				mLoginReturn.getUid());
		values1.put(
				"gender",
				gender);
		values1.put(
				"birthday",
				birthday);
		// phone_state is 0 unless the reply carries a numeric phone-valid string.
		String mPhoneStateString = mLoginReturn.getPhoneValid();
		int mPhoneState = 0;
		if(mPhoneStateString!=null&&!TextUtils.isEmpty(mPhoneStateString))
		{
			mPhoneState = Integer.valueOf(mPhoneStateString);
		}
		values1.put(
				"phone_state",
				mPhoneState);

		values1.put(
				"height",
				mHeight);

		String mWeightString = mLoginReturn.getWeight();
		int mWeight = 70;
		if(mWeightString!=null && !TextUtils.isEmpty(mWeightString))
		{
			// Weight is stored in tenths and truncated: "62.5" becomes 625.
			mWeight = (int) (10*Float.parseFloat(mWeightString));
		}
		values1.put("weight",mWeight);

		int mTargetWeight = 70;
		String mTargetWeightString = mLoginReturn.getTargetWeight();
		if(mTargetWeightString!=null && !TextUtils.isEmpty(mTargetWeightString))
		{
			// The target weight must be a plain integer string; a value such as "60.5" throws, and
			// the caller's generic catch ends the login with the "-1" message.
			mTargetWeight = Integer.valueOf(mTargetWeightString);
		}
		values1.put("target_weight",mTargetWeight);
		mResolver.insert(
				DataStore.UserInfoTable.CONTENT_URI, values1);

		MyApplication.NickName = mLoginReturn.getNickname();
		MyApplication.Avatar = mLoginReturn.getAvatar();
		// needRebind is true at both assignments, so NeedRebondToServer and
		// NeedRebondToServerCheng are always set to true.
		boolean needRebind = true;
		Device mDevice = new Device(context);

		mDevice.getDevice();
		String devSnRing = mLoginReturn.getDeviceSerialNumber();
		// A serial from the server is used only when it is non-empty and is neither "0" nor
		// "null"; otherwise the stored ring record is left as it is.
		if(devSnRing!=null&&!devSnRing.isEmpty()&&!devSnRing.equals("0")&&!devSnRing.equals("null")){
			// When the serial differs from the stored one, the old Bluetooth address is cleared so
			// it stays paired with neither serial.
			if (!mDevice.mDid.equals(devSnRing)) {
				mDevice.mBT_Address="";
			}
			mDevice.mDid = devSnRing;


			if(!TextUtils.isEmpty(mLoginReturn.getOsVersion())&&!mLoginReturn.getOsVersion().equals("0")&&!mLoginReturn.getOsVersion().equals("null"))
			{
				mDevice.mVersion = mLoginReturn.getOsVersion();
			}

			if(!TextUtils.isEmpty(mLoginReturn.getBleVersion())&&!mLoginReturn.getBleVersion().equals("0")&&!mLoginReturn.getBleVersion().equals("null"))
			{
				mDevice.mBleVersion = mLoginReturn.getBleVersion();
			}
			// The serial prefix sets the type: "Q2" gives 1 and "XE" gives 0; any other prefix
			// keeps the stored type.
			if (devSnRing.startsWith("Q2")) {
				mDevice.setmDeviceType(1);
			} else if (devSnRing.startsWith("XE")) {
				mDevice.setmDeviceType(0);
			}
			mDevice.setDevice();
		}
		mDevice.close();
		MyApplication.NeedRebondToServer = needRebind;

		needRebind = true;
		// Second device record; without TiZhiChengInfo in the reply its fields are reset to empty
		// values and type 100 before saving.
		mDevice = new Device(context,1);
		mDevice.getDevice();
		TiZhiChengInfo mInfo = mLoginReturn.getTiZhiChengInfo();
		if(mInfo == null)
		{
			mDevice.setDevId("");
			mDevice.setBTMacAddress("");
			mDevice.setmUserIndex(0);
			mDevice.setmBondedTime(0L);
			mDevice.setmDeviceType(100);
		}else{
			mDevice.setDevId(mInfo.getChengdeviceSerialNumber());
			mDevice.setBTMacAddress(mInfo.getBtMacAddress());
			mDevice.setmUserIndex(mInfo.getUserIndex());
			mDevice.setmBondedTime(mInfo.getBondedTime());
			mDevice.setmDeviceType(mInfo.getChengdeviceType());
		}

		mDevice.setDevice();
		mDevice.close();
		MyApplication.NeedRebondToServerCheng = needRebind;
	}

	/**
	 * Each table is deleted in its own try block, so one failing delete does not stop the rest;
	 * the login threads call this when the returned uid has no UserTable row.
	 */
	public static void deleteAllTab(ContentResolver contentResolver) {
		try {
			contentResolver.delete(DataStore.UserInfoTable.CONTENT_URI, null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			contentResolver.delete(DataStore.BondedUserTable.CONTENT_URI,
					null, null);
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
			contentResolver.delete(DataStore.AlarmTable.CONTENT_URI, null,
					null);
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
			contentResolver.delete(DataStore.MessageTable.CONTENT_URI, null,
					null);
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
			contentResolver.delete(DataStore.FriendTable.CONTENT_URI, null,
					null);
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
			contentResolver.delete(DataStore.TrendTable.CONTENT_URI, null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			contentResolver.delete(DataStore.SportRecordMinTable.CONTENT_URI, null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
	}

	/**
	 * Reads the open session's user fields and only logs them; no view is changed.
	 */
	private void updateUI() {
		Session session = Session.getActiveSession();
		boolean enableButtons = (session != null && session.isOpened());
		if (enableButtons && user != null) {
			String email = "";
			String gendar = "";
			Object value = user.asMap().get("email");
			if(value!=null)
			{
				email = value.toString();
			}
			value = user.asMap().get("gender");
			if(value!=null)
			{
				gendar = value.toString();
			}
			String name = user.getName();
			String id = user.getId();
			String birthday = user.getBirthday();
			LogUtils.logDebug("email:"+email+" name:"+name+" id:"+id+" birthday:"+birthday+" gendar:"+gendar);
		}
	}

	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * A missing session does nothing; an open one is closed and its token information cleared, and
	 * a closed one is left alone.
	 */
	private void doCleanSession()
	{
		Session session = Session.getActiveSession();
		if (!(session == null)) {
			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
		try
		{
			// With from 0 only one third-party button shows, chosen by Utils.isChinese: WeChat for
			// Chinese, Facebook otherwise. A binding flow (from not 0) hides both.
			if(this.from ==0 )
			{
				if (Utils.isChinese()) {
					facebookLogin.setVisibility(View.GONE);
					login_wx.setVisibility(View.VISIBLE);
				}else {
					facebookLogin.setVisibility(View.VISIBLE);
					login_wx.setVisibility(View.GONE);
				}	
			}else {
				facebookLogin.setVisibility(View.GONE);
				login_wx.setVisibility(View.GONE);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}		
		// The user came back from WeChat and no broadcast has arrived, so the empty progress
		// dialog from the click is dismissed.
		if (isWebchatDialogShow && !isWebchatResultReceived) {
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			isWebchatDialogShow = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		try
		{
			LogUtils.logDebug("****onActivityResult---requestCode="+requestCode);
			// An OK result for REGISTER_SUCCESS means the bind screen finished, and from becomes 1
			// so the next login click binds. Any other OK result goes to the Facebook session, and
			// FacebookState lets onUserInfoFetched proceed.
			if(RESULT_OK == resultCode)
			{
				if(REGISTER_SUCCESS == requestCode)
				{
					from = 1;
				}else {
					try
					{
						Session.getActiveSession().onActivityResult(this,
								requestCode, resultCode, data);
						mFacebookUsedState = LoginActivity.this.FacebookState;
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}

			}else {
				// A cancelled Facebook result closes the session, while a cancelled bind screen
				// leaves it untouched.
				if(REGISTER_SUCCESS != requestCode)
				{
					doCleanSession();
				}
			}
			LogUtils.logDebug("onActivityResult() invoked");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_back:
			// 软键盘消失
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard before finishing so it does not stay on the screen underneath.
			imm.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			imm.showSoftInput(mBtnLogin, InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		// 注册
		case R.id.btn_register:
			Intent intent = new Intent(this, RegisterActivityNew.class);
			startActivity(intent);
			break;
			
		// 登录
		case R.id.btn_login:
			// The account kind picks the check: text containing "@" must match emailFormat, an
			// all-digit value must match one of the phone formats, and anything else must match
			// nicknameFormat and be 2 to 12 characters long. Every kind then needs a password of 6
			// to 15 letters or digits, so "abc12" gets the format toast and an empty password gets
			// the empty toast.
			boolean isLegalInput = true;
			email = mEmailText.getEditableText().toString().trim();
			password = mPasswordText.getEditableText().toString().trim();
			if(email.equals(""))
			{
				Utils.showToast(this, resources.getString(R.string.email_empty_error));
			}else{
				if(email.contains("@"))
				{
					if (!Pattern.matches(MyApplication.emailFormat, email)) {
						Utils.showToast(this, resources
								.getString(R.string.login_email_format_error));
						isLegalInput = false;
						return;
					}
					if (isLegalInput
							&& Pattern.matches("[a-zA-Z0-9]{6,15}", password)) {
						if (!Utils.getNetWorkStatus(LoginActivity.this)) {
							Utils.showToast(this,
									resources.getString(R.string.connection_error));
						} else {
							// from 1 means a third-party identity is waiting to be bound, so the
							// typed account is registered rather than logged in.
							if (from == 1) {
								new RegisterThread().start();
							} else {
								new LoginThread().start();
							}
						}
					}
					else {
						if(password.equals(""))
						{
							Utils.showToast(this, resources.getString(R.string.password_empty_error));
						}else{
							Utils.showToast(this, resources
									.getString(R.string.login_password_format_error));
						}
					}
				}else{
					if(email.matches(MyApplication.isNumberFormat))
					{
						if( email.matches(MyApplication.phoneFormat)
								||email.matches(MyApplication.phoneTwFormat)
								){
							isLegalInput =true;
						}else{
							Utils.showToast(LoginActivity.this, resources
									.getString(R.string.phone_number_error));
							isLegalInput = false;
							return;
						}

						// 获取网络状态，如果无网络，直接返回
						if (!Utils.getNetWorkStatus(this)) {
							Utils.showToast(
									this,
									resources
									.getString(R.string.connection_error));
							isLegalInput = false;
							return;
						}
						if (isLegalInput
								&& Pattern.matches("[a-zA-Z0-9]{6,15}",
										password)) {
							if (!Utils.getNetWorkStatus(LoginActivity.this)) {
								Utils.showToast(this,
										resources.getString(R.string.connection_error));
							} else {
								if (from == 1) {
									new RegisterThread().start();
								} else {
									new LoginThread().start();
								}
							}
						}
						else {
							if(password.equals(""))
							{
								Utils.showToast(this, resources.getString(R.string.password_empty_error));
							}else{
								Utils.showToast(this, resources
										.getString(R.string.login_password_format_error));
							}
						}
					}
					else{
						if(email.matches(MyApplication.nicknameFormat)){
							isLegalInput = true;
						}else{
							Utils.showToast(this, resources
									.getString(R.string.nickname_format_error));
							LogUtils.logDebug("***nickname format wrong");
							return;
						}
						// Length is checked after the format, so a one-character nickname such as
						// "a" passes the format check and then gets the not-enough toast.
						if(email.length() >= 2 && email.length() <= 12){
							isLegalInput = true;
						}else{
							Utils.showToast(this, resources
									.getString(R.string.nickname_not_enough_error));
							isLegalInput = false;
							return;
						}
						if (isLegalInput
								&& Pattern.matches("[a-zA-Z0-9]{6,15}", password)) {
							if (!Utils.getNetWorkStatus(LoginActivity.this)) {
								Utils.showToast(this,
										resources.getString(R.string.connection_error));
							} else {
								if (from == 1) {
									new RegisterThread().start();
								} else {
									new LoginThread().start();
								}
							}
						}
						else {
							if(password.equals(""))
							{
								Utils.showToast(this, resources.getString(R.string.password_empty_error));
							}else{
								Utils.showToast(this, resources
										.getString(R.string.login_password_format_error));
							}
						}
					}					
				}
			}
			break;
		/*
		 	* push到注册页面
		 	*/
		case R.id.register_now:
			intent = new Intent(LoginActivity.this,RegisterActivityNew.class);
			startActivity(intent);
			MyApplication.addActivity(LoginActivity.this);
			break;
		/*
		 	* 忘记密码
		 	*/
		case R.id.tv_forget_password:
			// Passes the current account text, even when empty, so the password screen can prefill
			// it.
			Intent intent1 = new Intent(LoginActivity.this,RegainPasswordNew.class);
			email = mEmailText.getEditableText().toString().trim();
			intent1.putExtra(KEY_INPUT_EMAIL, email);
			startActivity(intent1);
			break;
			
		case R.id.login_fb:
			Intent mIntent = new Intent(LoginActivity.this,
					FacebookRegisterActivity.class);
			startActivity(mIntent);
			break;
		case R.id.login_wx:
			// The request is sent only when WeChat is installed and supports the API; the receiver
			// is registered for both outcome actions before sendReq, so the reply broadcast is not
			// missed.
			if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
				Message msg = new Message();
				msg.what = LoginActivity.SHOW_PROGRESS_DIALOG;
				msg.obj = "";
				myHandler.sendMessage(msg);
				isWebchatDialogShow = true;
				
				IntentFilter mFilter = new IntentFilter();
				mFilter.addAction(ACTION_WEBCHAT_GET_AUTHORIZ);
				mFilter.addAction(ACTION_WEBCHAT_GET_AUTHORIZ_FAIL);
				registerReceiver(mReceiver, mFilter);
				isReceiverRegister = true;
				final SendAuth.Req req = new SendAuth.Req();
				// Asks for the snsapi_userinfo scope, which the receiver needs to fetch the
				// nickname and sex later.
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				api.sendReq(req);
			}
			else{
				Utils.showToast(this, getString(R.string.wechat_uninstall_login));
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Runs a password login for either the typed account or the Facebook identity, then stores the
	 * user and routes to the next screen through myHandler.
	 */
	private class LoginThread extends Thread{
		private int state = NormalState;
		
		public LoginThread(){
			state = NormalState;
		}
		public LoginThread(int state){
			this.state = NormalState;
			this.state = state;
		}
		public void run(){
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_login_new);
			myHandler.sendMessage(msg);
			Message msg2;
			String message;
			try{
				LoginPost loginPost = new LoginPost();
				// NormalState sends the typed account; FacebookState sends the third-party account
				// and uid with fromType "1".
				if(state==NormalState)
				{
					loginPost.setAccount(email);
					loginPost.setPassword(password);
				}else if(state == FacebookState){
					loginPost.setAccount(mFacebookEmail);
					loginPost.setPassword(mFacebookPassword);
					loginPost.setFromType("1");
				}
				LoginReturn loginReturn = PYHHttpServerUtils.getLoginNew(loginPost,
						new SharedPreferencesSettings(getApplicationContext()));
				if (null != loginReturn && "true".equals(loginReturn.getStatus())) {
					//检查用户是否从登录状态换了用户
					try{
						// If no UserTable row has the returned uid, a different user is signing
						// in, so all local tables are wiped first; the cursor is closed either
						// way.
						Cursor mCursor = contentResolver.query(DataStore.UserTable.CONTENT_URI,
								null,
								"uid =? ",
								new String[]{loginReturn.getUid()},
								null);
						if(mCursor==null||!mCursor.moveToFirst())
						{
							//删除所有的表
							deleteAllTab(contentResolver);
						}
						if(mCursor!=null)
						{
							mCursor.close();
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
					// Both tables are emptied next so the following insert and dealLoginReturn
					// leave exactly one user row and one profile row.
					contentResolver.delete(DataStore.UserTable.CONTENT_URI, null, null);
					contentResolver.delete(DataStore.UserInfoTable.CONTENT_URI,null,null);
					ContentValues values = new ContentValues();
					values.put("uid", loginReturn.getUid());
					// This account value is overwritten by the state branch below, so the stored
					// account matches the credentials that were sent.
					values.put("account", email);
					if(state==NormalState)
					{
						values.put("account", email);
						values.put("type", MyApplication.NormalRegister);
						values.put("password", password);
					}else if(state == FacebookState){
						values.put("account", mFacebookEmail);
						values.put("type", MyApplication.FacebookRegisterUser);
						values.put("password", mFacebookPassword);
					}
					// UserId is set before dealLoginReturn and before the per-user preference name
					// below is built from it.
					MyApplication.UserId = loginReturn.getUid();
					contentResolver.insert(DataStore.UserTable.CONTENT_URI,
							values);
					dealLoginReturn(LoginActivity.this, contentResolver,
							loginReturn);
					// The saved pair is removed on every success and rewritten only for a
					// typed-account login, so a Facebook login leaves no saved file.
					File mDirectoryFile = new File(mFileDiretory);
					if (mDirectoryFile.exists()) {
						mDirectoryFile.delete();
					}
					if (state == NormalState) {
						mDirectoryFile.getParentFile().mkdirs();
						mDirectoryFile.createNewFile();
						byte[] encodeData = null;
						encodeData = SecretUtils
								.secretEncrypt("chiline",
										(email + "," + password)
										.getBytes());

						System.out.println("encode = " + new String(encodeData));

						// 写入文件
						FileOutputStream fop = new FileOutputStream(
								mDirectoryFile);
						fop.write(encodeData);
						fop.flush();
						fop.close();
					}
					// First login goes to profile input. Otherwise a paired device in slot 0 or 1
					// goes to the main page, and with neither paired the per-user warning value
					// decides: 0 opens the bind page, anything else the main page.
					if (loginReturn.isFirstLogin()) {
						myHandler
						.sendEmptyMessage(LoginActivity.FIRST_LOGIN_SUCESS);
					} else {
						SparseBooleanArray ispaired = Device
								.isPaired(getApplicationContext());
						String screenLightupPreferenceName = SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING
								+ MyApplication.UserId;
						SharedPreferencesSettings mShared = new SharedPreferencesSettings(
								LoginActivity.this, screenLightupPreferenceName);
						int mNeedToast = mShared
								.getPreferenceValue(
										SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING,
										0);
						if (ispaired.get(0)
								|| ispaired
								.get(1)) {
							myHandler.sendEmptyMessage(LOGIN_SUCCESS);
						} else {
							if (mNeedToast == 0) {
								myHandler.sendEmptyMessage(GO_TO_BIND_ACTIVITY);
							} else {
								myHandler.sendEmptyMessage(LOGIN_SUCCESS);
							}
						}
					}
				} else {
					// Error codes: 0108 shows the not-certified toast, 0109 offers a resend, 0135
					// opens the bind screen, and any other code is turned into a message by
					// ErrorMessageUtils.
					if (loginReturn.getCode().equals("0108")) {
						message = resources.getString(R.string.login_no_certificate_string);
						msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					} else if (loginReturn.getCode().equals("0109")) {
						myHandler.sendEmptyMessage(SHOW_ALERT_DIALOG);
					}else if(loginReturn.getCode().equals("0135")){
						myHandler.sendEmptyMessage(GO_TO_FACEBOOK_REGISTER);
					} else {
						message = ErrorMessageUtils.getErrorMessage(LoginActivity.this, loginReturn.getCode());
                        msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					}
				}
			}  catch( ResponseException e){
				// Server faults, connection faults and any other failure each get their own toast;
				// the last uses the message for code "-1".
				e.printStackTrace();
				message = LoginActivity.this.getString(R.string.error_code_message_server);
				msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch(ConnectionException e){
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			}catch(Exception e){
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(LoginActivity.this, "-1");
                msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// Sent after every outcome; since myHandler runs messages in order, it always follows
			// this thread's show message.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	
	/**
	 * Third-party login or registration; mFor "0" logs in with the third-party uid and "1"
	 * registers with a fresh random password.
	 */
	private class ThirdLoginThread extends Thread{
		String mFor = "0";
		public ThirdLoginThread(String mFor){
			this.mFor = mFor;
		}
		public void run(){
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			if(mFor.equals("1")){
				msg.obj = resources.getString(R.string.progress_message_register);
			}else{
				msg.obj = resources.getString(R.string.progress_message_login_new);
			}
			myHandler.sendMessage(msg);
			Message msg2;
			String message;
			try{
				mThirdLoginPassword = Utils.genRandomNum(6);
				ThirdLoginPost registerPost = new ThirdLoginPost();
				registerPost.setAccount(mFacebookEmail);
				if(mFor.equals("1"))
				{
					registerPost.setPassword(mThirdLoginPassword);
				}
				// Cuts the nickname field itself to 12 characters, so a 15-character name keeps
				// its first 12, and later intents carry the shortened name too.
				if(mFacebookNickName.length()>12)
				{
					mFacebookNickName = mFacebookNickName.substring(0,12);
				}
				registerPost.setNickname(mFacebookNickName);
				// A null uid is sent as an empty string.
				registerPost.setThirdUid((mFacebookPassword==null?"":mFacebookPassword));
				registerPost.setFor(mFor);
				LoginReturn loginReturn = PYHHttpServerUtils.getThirdLogin(registerPost);
				if (null != loginReturn && "true".equals(loginReturn.getStatus())) {
					//检查用户是否从登录状态换了用户
					try{
						Cursor mCursor = contentResolver.query(DataStore.UserTable.CONTENT_URI,
								null,
								"uid =? ",
								new String[]{loginReturn.getUid()},
								null);
						if(mCursor==null||!mCursor.moveToFirst())
						{
							//删除所有的表
							deleteAllTab(contentResolver);
						}
						if(mCursor!=null)
						{
							mCursor.close();
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
					contentResolver.delete(DataStore.UserTable.CONTENT_URI, null, null);
					contentResolver.delete(DataStore.UserInfoTable.CONTENT_URI,null,null);
					ContentValues values = new ContentValues();
					values.put("uid", loginReturn.getUid());
					// Login mode stores the uid as the password under the Facebook user type, for
					// WeChat as well; register mode stores the random password under the normal
					// type.
					if(mFor.equals("0"))
					{
						values.put("account", mFacebookEmail);
						values.put("type", MyApplication.FacebookRegisterUser);
						values.put("password", mFacebookPassword);
					}else{
						values.put("account", mFacebookEmail);
						values.put("type", MyApplication.NormalRegister);
						values.put("password", mThirdLoginPassword);
					}
					MyApplication.UserId = loginReturn.getUid();
					contentResolver.insert(DataStore.UserTable.CONTENT_URI,
							values);
					dealLoginReturn(LoginActivity.this, contentResolver,
							loginReturn);
					// The saved account file is only deleted here and never rewritten, so the next
					// plain start prefills nothing from it.
					File mDirectoryFile = new File(mFileDiretory);
					if (mDirectoryFile.exists()) {
						mDirectoryFile.delete();
					}
					if (loginReturn.isFirstLogin()) {
						myHandler.sendEmptyMessage(LoginActivity.FIRST_LOGIN_SUCESS);
					} else {
						String screenLightupPreferenceName = SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING
								+ MyApplication.UserId;
						SharedPreferencesSettings mShared = new SharedPreferencesSettings(
								LoginActivity.this, screenLightupPreferenceName);
						int mNeedToast = mShared
								.getPreferenceValue(
										SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING,
										0);
						SparseBooleanArray ispaired = Device
								.isPaired(getApplicationContext());
						if (ispaired.get(0)
								|| ispaired
								.get(1)) {
							myHandler.sendEmptyMessage(LOGIN_SUCCESS);
						} else {
							if (mNeedToast == 0) {
								myHandler.sendEmptyMessage(GO_TO_BIND_ACTIVITY);
							} else {
								myHandler.sendEmptyMessage(LOGIN_SUCCESS);
							}
						}
					}
				} else {
					// Same codes as LoginThread, except that 0135 and 0132 go to the nickname
					// handlers, which branch on mFacebookUsedState.
					if (loginReturn.getCode().equals("0108")) {
						message = resources.getString(R.string.login_no_certificate_string);
						msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					} else if (loginReturn.getCode().equals("0109")) {
						myHandler.sendEmptyMessage(SHOW_ALERT_DIALOG);
					}else if(loginReturn.getCode().equals("0135")){
						LogUtils.logDebug("handler sendmessage FACEBOOK_NICKNAME_UNIQUE");
						myHandler.sendEmptyMessage(FACEBOOK_NICKNAME_UNIQUE);
					}else if(loginReturn.getCode().equals("0132")){
						LogUtils.logDebug("handler sendmessage FACEBOOK_NICKNAME_REPEAT");
						myHandler.sendEmptyMessage(FACEBOOK_NICKNAME_REPEAT);
					} else {
						message = ErrorMessageUtils.getErrorMessage(LoginActivity.this, loginReturn.getCode());
						msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					}
				}
			}  catch( ResponseException e){
				e.printStackTrace();
				message = LoginActivity.this.getString(R.string.error_code_message_server);
				msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch(ConnectionException e){
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			}catch(Exception e){
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(LoginActivity.this, "-1");
				msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Sends the account from the last login click to sendregvalidateemail; a status of "true"
	 * shows the success toast, and anything else shows the mapped error text.
	 */
	private class ResendCertificateThread extends Thread {
		@Override
		public void run() {
			super.run();

			// 显示加载动画
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = "";
			myHandler.sendMessage(msg);

			// 异步Post数据
			RegvalidateemailPost mPost = new RegvalidateemailPost();
			mPost.setRevailidateemail(email);
			String message;
			try {
				BaseReturn mReturn = PYHHttpServerUtils.sendregvalidateemail(mPost);
				if (mReturn.getStatus() != null
						&& mReturn.getStatus().equals("true")) {
					message = resources.getString(R.string.send_success);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} else {
					message = ErrorMessageUtils.getErrorMessage(LoginActivity.this, mReturn.getCode());
						Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			} catch( ResponseException e){
				e.printStackTrace();
				message = LoginActivity.this.getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				e.printStackTrace();
			} catch (Exception e) {
				message =  ErrorMessageUtils.getErrorMessage(LoginActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				e.printStackTrace();
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	/**
	 * Registers the typed account bound to the third-party uid and account, with from as fromType.
	 * On success it stores the user row and the account file, then REGISTER_SUCCESS makes the
	 * handler run a normal login with the same credentials.
	 */
	private class RegisterThread extends Thread{
		public void run(){
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_bind_account);
			myHandler.sendMessage(msg);
			Message msg2;
			String message;
			try{
				RegisterPost registerPost = new RegisterPost();
				registerPost.setAccount(email);
				registerPost.setPassword(password);
				registerPost.setFromType(from+"");
				registerPost.setThirdUid(mFacebookPassword);
				registerPost.setThirdAccount(mFacebookEmail);
				RegisterReturn registerReturn = PYHHttpServerUtils.getRegister(registerPost);
				if (null != registerReturn && "true".equals(registerReturn.getStatus())) {
					// Unlike the login threads it inserts without first emptying UserTable; the
					// LoginThread started afterwards replaces the rows.
					MyApplication.UserId = registerReturn.getUid();
					// 保存用户账号到数据库
					ContentValues values = new ContentValues();
					values.put("uid", registerReturn.getUid());
					values.put("account", email);
					values.put("password",
							password);
					values.put("type", MyApplication.NormalRegister);
					getContentResolver().insert(
							DataStore.UserTable.CONTENT_URI, values);
					//保存账号和密码到文件
					values = new ContentValues();
					File mDirectoryFile = new File(mFileDiretory);
					if (mDirectoryFile.exists()) {
						mDirectoryFile.delete();
					}
					mDirectoryFile.getParentFile().mkdirs();
					mDirectoryFile.createNewFile();
					byte[] encodeData = null;
					encodeData = SecretUtils.secretEncrypt("chiline", (email
							+ "," + password).getBytes());

					System.out.println("encode = " + new String(encodeData));

					// 写入文件
					FileOutputStream fop = new FileOutputStream(mDirectoryFile);
					fop.write(encodeData);
					fop.flush();
					fop.close();


					// The dialog is dismissed before REGISTER_SUCCESS, so LoginThread's own dialog
					// is not closed by this thread's dismiss.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(REGISTER_SUCCESS);
				} else {
					message = ErrorMessageUtils.getErrorMessage(LoginActivity.this, registerReturn.getCode());
					msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendMessage(msg2);
				}
			}  catch( ResponseException e){
				e.printStackTrace();
				message = LoginActivity.this.getString(R.string.error_code_message_server);
				msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} catch(ConnectionException e){
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}catch(Exception e){
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(LoginActivity.this, "-1");
				msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendMessage(msg2);
			}
			// A dismiss also arrives here after each branch's own one; it does nothing when no
			// dialog is showing.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
