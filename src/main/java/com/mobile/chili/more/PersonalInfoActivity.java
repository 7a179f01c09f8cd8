/*
 * Lets the signed-in user edit their profile and saves it locally, to the server and, when body
 * data changed, to a paired wearable. The profile covers gender, height, weight, wrist size,
 * birthday, real name, declaration, avatar, bound phone, email and emergency contact. onCreate
 * loads the local UserInformation and UserAccount, seeds the working fields (mCurrentHeight,
 * mCurrentWeight, strBirthday and the rest), and GetUserInfoThread then reloads them from the
 * server and posts REFRESH_VIEW. The wheel dialogs change only the working fields. On leaving,
 * onBack compares them with info.item; onSave then either uploads directly through
 * UpdateUserInfoThread or first binds a Bluetooth or USB sync service, whose broadcasts drive
 * syncProgressReceiver until the upload runs. Worker threads reach the UI only through myHandler,
 * and UPDATE_SUCCESS closes the screen with RESULT_OK.
 */
package com.mobile.chili.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.SyncBackground;
import com.mobile.chili.ble.bs02.SyncBackgroundbs02;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.database.model.UserAccount;
import com.mobile.chili.database.model.UserInformation;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.GetUserInfoPost;
import com.mobile.chili.http.model.GetUserInfoReturn;
import com.mobile.chili.http.model.UpdateUserInfoPost;
import com.mobile.chili.http.model.UploadAvatarReturn;
import com.mobile.chili.model.User;
import com.mobile.chili.more.q2.EmergencyContactSettingActivity;
import com.mobile.chili.sync.DeviceUnpairDialog;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.usb.UsbBackgroundSyncService;
import com.mobile.chili.user.LoginActivity;
import com.mobile.chili.user.SecretUtils;
import com.mobile.chili.utils.AsyncImageLoader;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.ArrayWheelAdapter;
import com.mobile.chili.view.CircleImageView;
import com.mobile.chili.view.SyncDialog;
import com.mobile.chili.view.WheelView;
import com.mobile.chili.view.WheelView.OnWheelChangedListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class PersonalInfoActivity extends BaseActivity implements OnClickListener {

	protected static final String TAG = "PersonalInfoActivity";

	public static final String PHONE_PARAMETER = "phone";
	public static final String EMAIL_PARAMETER = "email";
	public static final String PHONE_STATE_PARAMETER = "phone_state";
	/**
	 * Request codes for the avatar flows: gallery pick, camera capture and crop all return through
	 * onActivityResult, which tells them apart by these values.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int PHOTO_PICKED_WITH_CAMERA_DATA = 3022;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_CROP_REQUEST = 3024;
	/**
	 * Shared with LoginActivity as the path of the file that holds the encrypted account and
	 * password; it is rewritten when the login phone or email changes.
	 */
	public static String mFileDiretory = LoginActivity.mFileDiretory;
	public static String boundQT2ShouHuan = "boundQT2ShouHuan";
	/**
	 * Camera shots are written under this folder; doTakePhoto creates it on demand.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	/**
	 * File the camera app writes into; the CAMERA_WITH_DATA result crops it, so it must stay set
	 * until that result arrives.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Broadcast contract used by SendChangeMessage: the "type" extra is "1" for a name change, "2"
	 * for an icon change and "3" for both.
	 */
	public static final String RECEIVED_UPDATE_INFO_EXTRA_MESSAGE = "type";
	public static final String RECEIVED_UPDATE_NAME = "1";
	public static final String RECEIVED_UPDATE_ICON = "2";
	public static final String RECEIVED_UPDATE_NAME_ICON = "3";
	public static final String RECEIVED_UPDATE_INFO_ACIONT = MyApplication.PACKAGE_NAME + ".UPDATE_INFO";
	/**
	 * Sent at the end of UpdateUserInfoThread whenever its try block completes, whatever status
	 * the server returned.
	 */
	public static final String ACTION_CHANGE_INFO = MyApplication.PACKAGE_NAME + "_action_change_info";
	private ImageView btnBack;

	private TextView tvName;
	private TextView tvEmail;
	private TextView tvPhone;
	private TextView tvContect;
	private EditText edtDeclaration;
	private EditText edtRealname;
	private ImageView imgIcon;

	private ImageView imgMale;
	private ImageView imgFemale;
	private TextView mHeightView;
	private TextView mWeightView;
	private TextView mBirthdayView;
	private TextView mPhoneView;
	private TextView mEmailView;

	private TextView mEmergenceContectView;
	private Bitmap mBitmap;

	private Dialog mHeightDialog;
	private Dialog mWeightDialog;
	private Dialog mWanweiDialog;
	private Dialog mBirthdayDialog;
	private Dialog mProgressDialog;

	/**
	 * Height in whole centimetres as picked on the wheel, 60 to 300; compared with
	 * info.item.mHeight to decide whether a device sync is needed.
	 */
	private int mCurrentHeight;
	/**
	 * Today's date, filled by iniateCurrentDates; the year is the upper bound of the birthday year
	 * wheel.
	 */
	private int mCurrentYear;
	private int mCurrentMonth;
	private int mCurrentDay;

	/**
	 * Weight in tenths of a kilogram, so 655 means 65.5 kg; the wheel, the label and the upload
	 * all divide or multiply by 10.
	 */
	private int mCurrentWeight;
	/**
	 * Wrist circumference in centimetres, picked in steps of 0.5.
	 */
	private float mCurrentWanwei;

	/**
	 * Birthday as "year-month-day" without zero padding, built by setBirthday; mYear, mMonth and
	 * mDay hold its parts with a 1-based month.
	 */
	private String strBirthday;
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Baseline values from the last load or successful upload; oldBirthday is what checkNeedSync
	 * and checkHasChanged compare strBirthday against.
	 */
	private int oldHeight;
	private int oldWeight;
	private float oldWanwei;
	private String oldBirthday;

	private UserInformation info;
	private UserAccount account;
	private Resources resources;
	private Context context;

	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	/**
	 * 0 selects the Bluetooth sync service and 1 the USB one; read once from preferences in
	 * onCreate.
	 */
	private int syncIoWay = 0;

	/**
	 * Highest progress value shown so far; the receiver ignores smaller values and resets this to
	 * 0 when a sync ends.
	 */
	private int progress;
	private SyncBackground mSyncBackgroundService;
	private SyncBackgroundbs02 mSyncBackgroundServicebs02;
	private UsbBackgroundSyncService mUsbBackgroundService;

	/**
	 * Set in onSave when a device of type 101 is stored and sex, height or birthday changed; it
	 * makes the end of the first sync chain into the second device's sync instead of uploading.
	 */
	private boolean needSyncBS02 = false;
	/**
	 * True while GetUserInfoThread runs and cleared at the end of refreshViews, so the refresh
	 * triggers skip starting a second fetch in the meantime.
	 */
	private boolean getPersonInfoFlag = false;
	/**
	 * True when the paired serial starts with "Q2"; only then can the emergency contact row be
	 * opened and its phone shown.
	 */
	public boolean mBoundQT2ShouHuan = false;
	public boolean mSettingEmergencyContact = false;

	/**
	 * Gender codes; the value is sent to the server as the string "0" or "1".
	 */
	private int Gendar_Male = 0;
	private int Gendar_Female = 1;
	private int mGendarValue = Gendar_Male;

	/**
	 * Tell SendChangeMessage which broadcast to send; both are reset after every broadcast.
	 */
	private boolean bChangedIcon = false;
	private boolean bChangedName = false;

	/**
	 * Month lengths for one year, index 0 being January; iniateDayInMonths refills it before each
	 * use.
	 */
	private int daysinmonth[] = new int[12];
	private String mRealname;

	/**
	 * Message codes for myHandler; worker threads send these instead of touching views or dialogs
	 * themselves.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int UPDATE_SUCCESS = 5;
	private static final int SAVE_USER_INFO = 6;
	private static final int CONNECTION_ERROR = 7;

	/**
	 * Request codes for the Bluetooth prompt, the device sync dialog and the child screens whose
	 * results onActivityResult handles.
	 */
	private static final int REQUEST_ENABLE_BT = 100;
	private static final int REQUEST_SET_TO_DEVICE = 101;
	private static final int REQUEST_CHANGE_ICON = 102;
	private static final int REQUEST_CHANGE_PHONE = 103;
	private static final int REQUEST_CHANGE_EMAIL = 104;
	private static final int REQUEST_QT2_CONTECT_PEOPLE = 105;

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * update views and dialogs posted from worker threads.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_USER_INFO:
				onSave();
				break;
			case CONNECTION_ERROR:
				Utils.showToast(PersonalInfoActivity.this,
						resources.getString(R.string.connection_error));
				break;
			case REFRESH_VIEW:
				refreshViews();
				break;

			case SHOW_PROGRESS_DIALOG:
				// Any progress dialog still showing is dismissed and dropped first, so at most one
				// exists; msg.obj carries the text for the new one.
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(PersonalInfoActivity.this, (String)(msg.obj));
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(PersonalInfoActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UPDATE_SUCCESS:
				// Reached only after UpdateUserInfoThread finishes its try block; tells other
				// screens to refresh and closes this one with RESULT_OK.
				LogUtils.logDebug("handleMessage update success");
				Intent syncSuccess = new Intent("refresh_ui");
				sendBroadcast(syncSuccess);
				setResult(RESULT_OK);
				finish();
				break;

			}
		};
	};

	/**
	 * True from the moment a sync service connects until hideSyncProgress runs; while set, onBack
	 * refuses to leave the screen.
	 */
	private boolean syncing = false;

	/**
	 * Builds the screen from local data first, then starts a server refresh. initViews must run
	 * before refreshViews, and the init methods must run before refreshViews too, because
	 * refreshViews and the dialogs read the working fields they seed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_activity);
		resources = getResources();
		// A "Q2" prefix on the paired serial decides whether the emergency contact row is usable.
		if (MyApplication.deviceSn != null
				&& MyApplication.deviceSn.startsWith("Q2")) {
			mBoundQT2ShouHuan = true;
		} else {
			mBoundQT2ShouHuan = false;
		}
		context = getApplicationContext();
		SharedPreferencesSettings settings = new SharedPreferencesSettings(this);
		syncIoWay = settings.getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY,
				0);
		initViews();
		// The local copy is shown at once, so the screen has values while the server fetch below
		// is still running.
		info = new UserInformation(this);
		info.getInfo();
		if (!TextUtils.isEmpty(info.item.mEmergencyPhone)) {
			if (info.item.mEmergencyPhone.equals("")) {
				mSettingEmergencyContact = false;
			} else {
				mSettingEmergencyContact = true;
			}
			LogUtils.logDebug("info.item.mEmergencyName: ", info.item.mEmergencyName);
			LogUtils.logDebug("info.item.mEmergencyPhone: ", info.item.mEmergencyPhone);
		}
		account = new UserAccount(this);
		account.getAccount();
		// Seeds both the baselines (oldHeight, oldBirthday, …) and the working values from the
		// stored profile.
		initHeight(info.item.mHeight);
		initWeight(info.item.mWeight);
		initBirthday(info.item.mBirthday);
		initWanwei(info.item.mWanwei);
		initGendar(info.item.mSex);
		refreshViews();
		// Server fetch; when it ends it posts REFRESH_VIEW, which redraws from the updated
		// info.item.
		new GetUserInfoThread().start();

	}

	/**
	 * The receiver is registered here and removed only in onDestroy, so receiverRegisted prevents
	 * a second registration on every resume. Empty app-wide user fields are restored from the
	 * database user record.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!receiverRegisted) {
			registerSyncReceiver();
		}

		if (TextUtils.isEmpty(MyApplication.UserId)) {
			User user = DatabaseUtils.getUser(this);
			MyApplication.UserId = user.getUid();
			MyApplication.Avatar = user.getAvatar();
			MyApplication.NickName = user.getNickname();
		}

	}

	/**
	 * Binds views and click handlers; tvPhone/mPhoneView and tvEmail/mEmailView are the same views
	 * looked up twice, and both share this activity's onClick.
	 */
	private void initViews() {
		edtRealname = (EditText) findViewById(R.id.psn_info_realname);
		tvName = (TextView) findViewById(R.id.psn_info_name);
		tvEmail = (TextView) findViewById(R.id.psn_info_email);
		tvPhone = (TextView) findViewById(R.id.psn_info_phone);
		tvContect = (TextView) findViewById(R.id.emergency_contact_phone);

		mHeightView = (TextView) findViewById(R.id.psn_info_height);
		mWeightView = (TextView) findViewById(R.id.psn_info_weight);
		mBirthdayView = (TextView) findViewById(R.id.psn_info_birthday);
		edtDeclaration = (EditText) findViewById(R.id.psn_info_sport);
		btnBack = (ImageView)findViewById(R.id.textview_back);
		imgMale = (ImageView) findViewById(R.id.psn_info_male);
		imgFemale = (ImageView) findViewById(R.id.psn_info_female);
		imgIcon = (CircleImageView) findViewById(R.id.icon_imageview);

		mPhoneView = (TextView) findViewById(R.id.psn_info_phone);
		mEmailView = (TextView) findViewById(R.id.psn_info_email);

		mEmergenceContectView = (TextView) findViewById(R.id.emergency_contact_phone);
		mHeightView.setOnClickListener(this);
		mWeightView.setOnClickListener(this);
		mBirthdayView.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		imgMale.setOnClickListener(this);
		imgFemale.setOnClickListener(this);
		mPhoneView.setOnClickListener(this);
		mEmailView.setOnClickListener(this);
		mEmergenceContectView.setOnClickListener(this);

		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);

		// Progress starts at 0 and only rises while a sync runs.
		syncProgressText.setText(progress + "");

		// Both the avatar and the edit icon open ChangeIconActivity; its answer picks gallery or
		// camera in onActivityResult.
		imgIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inent = new Intent(PersonalInfoActivity.this, ChangeIconActivity.class);
				startActivityForResult(inent, REQUEST_CHANGE_ICON);
			}
		});

		findViewById(R.id.ivEdit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inent = new Intent(PersonalInfoActivity.this, ChangeIconActivity.class);
				startActivityForResult(inent, REQUEST_CHANGE_ICON);
			}
		});
	}

	/**
	 * Creates an empty file with a timestamp name and asks the camera app to write the shot into
	 * it; the CAMERA_WITH_DATA result then crops that file. An IOException while creating the file
	 * cancels the action without any message.
	 */
	protected void doTakePhoto() {
		try {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照片设置文件名
			mCurrentPhotoFile.createNewFile();
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * The name is the current time to the second plus ".jpg", so two shots in the same second
	 * would reuse one name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Opens any app that can return an image; if none exists, the ActivityNotFoundException is
	 * ignored and nothing happens.
	 */
	protected void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose a photo
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
		}
	}

	public Intent getPhotoPickIntent() {
		Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * Copies the content behind inputUri to outputUri in 16 KiB chunks. It returns true only when
	 * the copy loop finishes without an IOException, and when deleteAfterSave is set the source is
	 * deleted in every case, including after a failed copy.
	 */
	public static boolean savaPhotoFromUriToUri(Context context, Uri inputUri,
			Uri outputUri, boolean deleteAfterSave) {
		boolean result = false;
		FileOutputStream outputStream = null;
		InputStream inputStream = null;
		try {
			final AssetFileDescriptor descriptor = context
					.getContentResolver().openAssetFileDescriptor(outputUri,
							"rw");
			outputStream = descriptor.createOutputStream();
			inputStream = context.getContentResolver()
					.openInputStream(inputUri);
			int length;
			int totalCount = 0;
			byte[] buffer = new byte[1024 * 16];
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
				totalCount += length;
			}
			result = true;
		} catch (IOException e) {
		} finally {
			try {
				inputStream.close();
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (deleteAfterSave) {
				context.getContentResolver().delete(inputUri, null, null);
			}
		}
		return result;
	}

	/**
	 * Any failure, including a null intent from getCropImageIntent, is swallowed, and then no crop
	 * result ever arrives.
	 */
	private void doCropPhoto(Uri uri) {
		try {
			// Launch gallery to crop the photo
			final Intent intent = getCropImageIntent(uri);
			startActivityForResult(intent, PHOTO_CROP_REQUEST);
		} catch (Exception e) {
		}
	}

	private File mTempFile;

	/**
	 * Recreates an empty crop.jpg under the image cache path and points the crop activity's output
	 * at it, asking for a square JPEG. mTempFile is reassigned here and the PHOTO_CROP_REQUEST
	 * branch reads the result from it, so this must run before that result comes back. Returns
	 * null if the file cannot be prepared.
	 */
	public Intent getCropImageIntent(Uri photoUri) {
		Intent intent = null;
		try {
			mTempFile = new File(Environment.getExternalStorageDirectory()
					+ AsyncImageLoader.STORE_CACHE_IMAGE_PATH + "crop.jpg");
			File mParentFile = new File(mTempFile.getParent());
			if (!mParentFile.exists()) {
				mParentFile.mkdirs();
			}
			if (mTempFile.exists()) {
				mTempFile.delete();
			}
			mTempFile.createNewFile();

			intent = new Intent("com.android.camera.action.CROP", null);
			intent.setDataAndType(photoUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("nofacedetection", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return intent;
	}

	/**
	 * Every branch runs only when the child returned RESULT_OK; a cancelled picker, dialog or
	 * Bluetooth prompt leaves all state unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The user agreed to turn Bluetooth on after tryToSync asked, so the sync continues
			// from here.
			case REQUEST_ENABLE_BT:
				try {
					syncInBackground();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_SET_TO_DEVICE:
				try {
					// SyncDialog reports 0 for success; only then is the profile uploaded, and any
					// other value leaves it unsaved on the server.
					int result = data.getIntExtra("result", -1);
					if (result == 0) {
						new UpdateUserInfoThread().start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_CHANGE_ICON:
				try {
					// ChangeIconActivity answers 1 for the gallery and 2 for the camera; other
					// values do nothing.
					int returnresult = data.getExtras().getInt("changeicon");
					if (returnresult == 1) {
						doPickPhotoFromGallery();// 从相册中去获取
					} else if (returnresult == 2) {
						doTakePhoto();// 用户点击了从照相机获取
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_CHANGE_PHONE:
				try {
					// A phone coming back from BindMobileActivity is stored as verified (state 1)
					// and written to the local profile at once.
					String mResultPhone = data.getStringExtra(PHONE_PARAMETER);
					info.item.mPhone = mResultPhone;
					info.item.mPhoneState = 1;
					info.updatePhone(info.item);
					tvPhone.setText(info.item.mPhone);
					String mAccount = account.mAccount;
					// If the login account is a number (matches isNumberFormat), the account name
					// follows the new phone. The stored credential file is deleted and, for
					// NormalRegister accounts only, rewritten as "account,password" encrypted by
					// SecretUtils.secretEncrypt.
					if (mAccount.matches(MyApplication.isNumberFormat)) {
						account.mAccount = info.item.mPhone;
						account.setAccount();
						File mDirectoryFile = new File(mFileDiretory);
						if (mDirectoryFile.exists()) {
							mDirectoryFile.delete();
						}
						if (account.mType.equals(MyApplication.NormalRegister)) {
							mDirectoryFile.getParentFile().mkdirs();
							mDirectoryFile.createNewFile();
							byte bt[] = SecretUtils.secretEncrypt(
									"chiline",
									(account.mAccount + "," + account.mPassword)
											.getBytes());
							FileOutputStream fop = new FileOutputStream(
									mDirectoryFile);// 向文件中写入数据
							fop.write(bt);
							fop.flush();
							fop.close();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_CHANGE_EMAIL:
				try {
					String mResultMail = data.getStringExtra(EMAIL_PARAMETER);
					info.item.mEmail = mResultMail;
					info.updateEmail(info.item);
					tvEmail.setText(info.item.mEmail);
					String mAccount = account.mAccount;
					// Same handling as the phone branch, but the login account is treated as an
					// email when it contains "@".
					if (mAccount.contains("@")) {
						account.mAccount = info.item.mEmail;
						account.setAccount();
						File mDirectoryFile = new File(mFileDiretory);
						if (mDirectoryFile.exists()) {
							mDirectoryFile.delete();
						}
						if (account.mType.equals(MyApplication.NormalRegister)) {
							mDirectoryFile.getParentFile().mkdirs();
							mDirectoryFile.createNewFile();
							byte bt[] = SecretUtils.secretEncrypt(
									"chiline",
									(account.mAccount + "," + account.mPassword)
											.getBytes());
							FileOutputStream fop = new FileOutputStream(
									mDirectoryFile);// 向文件中写入数据
							fop.write(bt);
							fop.flush();
							fop.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_QT2_CONTECT_PEOPLE:
				try {
					// Back from the emergency contact screen: re-check the Q2 binding and refetch
					// the profile unless a fetch is already running.
					if (MyApplication.deviceSn != null && MyApplication.deviceSn.startsWith("Q2")) {
						mBoundQT2ShouHuan = true;
					} else {
						mBoundQT2ShouHuan = false;
					}
					if (!getPersonInfoFlag) {
						new GetUserInfoThread().start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PHOTO_PICKED_WITH_DATA:

				// 从相册去取照片
				if (resultCode == RESULT_OK && data != null) {
					try {
						// The picked content URI is first copied into temp.jpg, and the crop then
						// runs on that file's URI.
						Uri mTempUri = data.getData();// 得到图片的原始uri
						if (mTempUri != null) {
							mTempFile = new File(Environment.getExternalStorageDirectory() +
									AsyncImageLoader.STORE_CACHE_IMAGE_PATH + "temp.jpg");
							File mParentFile = new File(mTempFile.getParent());
							if (!mParentFile.exists()) {
								mParentFile.mkdirs();
							}
							if (mTempFile.exists()) {
								mTempFile.delete();
							}
							mTempFile.createNewFile();
							Uri mUri = Uri.fromFile(mTempFile);
							savaPhotoFromUriToUri(this, mTempUri, mUri, false);
							doCropPhoto(mUri); // 裁剪图片
						}
					} catch (Exception e) {
					}

				}
				break;
			case PHOTO_PICKED_WITH_CAMERA_DATA:
				// 通过照相得到图片
				try {
					mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
					imgIcon.setImageBitmap(mBitmap);
					bChangedIcon = true;
				} catch (Exception e) {
				}

				break;

			case CAMERA_WITH_DATA:
				try {
					// The camera wrote into mCurrentPhotoFile, which is now cropped; bChangedIcon
					// is set already, before the crop returns.
					doCropPhoto(Uri.fromFile(mCurrentPhotoFile));// 对图片进行裁剪处理
					bChangedIcon = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case PHOTO_CROP_REQUEST:

				// 裁剪返回
				File outputFile = mTempFile;
				if (resultCode == RESULT_OK && data != null) {
					try {
						mBitmap = BitmapFactory.decodeFile(outputFile.toString());
						imgIcon.setImageBitmap(mBitmap);
						bChangedIcon = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				// The real name may be empty; otherwise it must be at most 30 characters and match
				// realnameFormat, or a toast is shown and the screen stays open.
				mRealname = edtRealname.getText().toString().trim();
				if (!mRealname.equals("")) {
					if (mRealname.length() > 30
							|| !Pattern.matches(MyApplication.realnameFormat,
									mRealname)) {
						Utils.showToast(this,
								getString(R.string.realname_format_error));
					} else {
						onBack();
					}
				} else {
					onBack();
				}

				break;
			case R.id.psn_info_male:
				// Gender clicks only change mGendarValue and the two icons; the value is saved
				// when the user leaves through onBack.
				mGendarValue = Gendar_Male;
				imgMale.setImageResource(R.drawable.male_select);
				imgFemale.setImageResource(R.drawable.female_unselect);
				break;
			case R.id.psn_info_female:
				mGendarValue = Gendar_Female;
				imgMale.setImageResource(R.drawable.male_unselect);
				imgFemale.setImageResource(R.drawable.female_select);
				break;
			case R.id.psn_info_email:
				Intent intent1 = new Intent();
				// BindMailActivity gets an empty email when none is bound, which includes the
				// literal text "null".
				intent1.setClass(this, BindMailActivity.class);
				if (info.item.mEmail == null || info.item.mEmail.equals("")
						|| info.item.mEmail.equals("null")) {
					intent1.putExtra(EMAIL_PARAMETER, "");
				} else {
					intent1.putExtra(EMAIL_PARAMETER, info.item.mEmail);
				}
				LogUtils.logDebug("change email invoked account.mAccount:" + info.item.mEmail);
				startActivityForResult(intent1, REQUEST_CHANGE_EMAIL);
				break;
			case R.id.psn_info_phone:
				Intent intent = new Intent();
				intent.setClass(this, BindMobileActivity.class);
				if (info.item.mPhone == null || info.item.mPhone.equals("")
						|| info.item.mPhone.equals("null")) {
					intent.putExtra(PHONE_PARAMETER, "");
				} else {
					// The state extra is sent only for an existing phone: mPhoneState 0 maps to
					// false and any other value to true.
					if (info.item.mPhoneState == 0) {
						intent.putExtra(PHONE_STATE_PARAMETER, false);
					} else {
						intent.putExtra(PHONE_STATE_PARAMETER, true);
					}
					intent.putExtra(PHONE_PARAMETER, info.item.mPhone);
				}
				startActivityForResult(intent, REQUEST_CHANGE_PHONE);
				break;
			case R.id.emergency_contact_phone:
				// Only usable with a Q2 device; without one a dialog says a band must be bound
				// first. A BI record is written before opening the settings screen.
				if (mBoundQT2ShouHuan) {// 设置紧急联系人
					LogUtils.logDebug("BI", "***053設定緊急聯絡人***");
					BiRecord biobj = new BiRecord(this);
					biobj.addContact("02",
							"053", null);
					if (!ClickUtils.isFastDoubleClick()) {
						Intent intent3 = new Intent(this,
								EmergencyContactSettingActivity.class);
						startActivityForResult(intent3,
								REQUEST_QT2_CONTECT_PEOPLE);
					}
				} else {
					showBoundQT2Dialog();
				}
				break;
			case R.id.psn_info_height:
				if (!ClickUtils.isFastDoubleClick()) {
					// The fast double-click guard keeps two wheel dialogs from stacking; the
					// birthday case below has no such guard.
					mHeightDialog = new Dialog(this, R.style.DialogThrans);
					iniateHeightWheelView();
				}
				break;
			case R.id.psn_info_weight:
				if (!ClickUtils.isFastDoubleClick()) {
					mWeightDialog = new Dialog(this, R.style.DialogThrans);
					iniateWeightWheelView();
				}
				break;
			case R.id.psn_info_wanwei:
				if (!ClickUtils.isFastDoubleClick()) {
					mWanweiDialog = new Dialog(this, R.style.DialogThrans);
					iniateWanweiWheelView();
				}
				break;
			case R.id.psn_info_birthday:
				mBirthdayDialog = new Dialog(this, R.style.DialogThrans);
				iniateBirthdayWheelView();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the profile and account stores, unbinds whichever sync services are still bound and
	 * removes the receiver; failures here are only logged.
	 */
	@Override
	protected void onDestroy() {
		info.close();
		account.close();
		super.onDestroy();

		try {
			if (mSyncBackgroundService != null) {
				unbindService(bgSyncServiceConnection);
				mSyncBackgroundService = null;
			}
			if (mUsbBackgroundService != null) {
				unbindService(usbSyncServiceConnection);
				mUsbBackgroundService = null;
			}
			if(mSyncBackgroundServicebs02 != null){
				unbindService(bgSyncServiceConnectionbs02);
				mSyncBackgroundServicebs02 = null;
			}

			if (receiverRegisted) {
				unregisterReceiver(syncProgressReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Item i shows i + 60, so the 241 items cover 60 to 300 cm. A stored 175 selects index 115,
	 * and confirming index 115 sets mCurrentHeight back to 175; the value and label change only on
	 * confirm.
	 */
	private void iniateHeightWheelView() {
		LinearLayout mLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.height_wheelview_layout, null);
		WheelView mMeterWheelView = (WheelView) mLayout.findViewById(R.id.meter_wheel);
		TextView mPostiveButton = (TextView) mLayout.findViewById(R.id.btn_positive);
		TextView mCancelButton = (TextView) mLayout.findViewById(R.id.btn_cancel);
		mPostiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				}
				int mCurrentMeterValue = mMeterWheelView.getCurrentItem();
				mCurrentHeight = mCurrentMeterValue + 60;
				mHeightView.setText(mCurrentHeight + " cm");
				mHeightDialog.dismiss();
			}
		});
		mCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mHeightDialog.dismiss();
			}
		});
		String[] meters = new String[241];
		for (int i = 0; i < 241; i++) {
			meters[i] = (i + 60) + "";
		}
		mMeterWheelView.setAdapter(new ArrayWheelAdapter<String>(meters));
		mMeterWheelView.setCurrentItem(mCurrentHeight - 60);
		mMeterWheelView.setVisibleItems(5);
		mMeterWheelView.setCyclic(false);

		mHeightDialog.setContentView(mLayout);
		mHeightDialog.show();
		mHeightDialog.setCanceledOnTouchOutside(false);

		// The dialog is made 60 px narrower than the display; the window attributes are read after
		// show() so the window exists.
		android.view.ViewGroup.LayoutParams params = mHeightDialog.getWindow().getAttributes();
		params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mHeightDialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
	}

	/**
	 * Gregorian rule: a year is leap when divisible by 400, or by 4 but not by 100; a year
	 * divisible by 100 but not by 400 is not leap.
	 */
	private boolean isLeapYear(int year) {
		boolean isLeapYear = false;
		if ((year % 400 == 0) || (year % 100 != 0 && year % 4 == 0)) {
			isLeapYear = true;
		}
		return isLeapYear;
	}

	/**
	 * Fills daysinmonth for the given year with the same leap rule as isLeapYear, giving February
	 * 29 or 28 days.
	 */
	private void iniateDayInMonths(int year) {
		boolean isLeapYear = false;
		if ((year % 400 == 0) || (year % 100 != 0 && year % 4 == 0)) {
			isLeapYear = true;
		}
		daysinmonth[0] = 31;
		if (isLeapYear) {
			daysinmonth[1] = 29;
		} else {
			daysinmonth[1] = 28;
		}
		daysinmonth[2] = 31;
		daysinmonth[3] = 30;
		daysinmonth[4] = 31;
		daysinmonth[5] = 30;
		daysinmonth[6] = 31;
		daysinmonth[7] = 31;
		daysinmonth[8] = 30;
		daysinmonth[9] = 31;
		daysinmonth[10] = 30;
		daysinmonth[11] = 31;
	}

	/**
	 * The month is stored 1-based because Calendar.MONTH counts from 0.
	 */
	private void iniateCurrentDates() {
		Calendar mCalendar = Calendar.getInstance();
		mCurrentYear = mCalendar.get(Calendar.YEAR);
		mCurrentMonth = mCalendar.get(Calendar.MONTH) + 1;
		mCurrentDay = mCalendar.get(Calendar.DATE);
		System.out.println("mCurrentYear:" + mCurrentYear + " mCurrentMonth:"
				+ mCurrentMonth + " mCurrentDay:" + mCurrentDay);
	}

	/**
	 * Three wheels map an index to a value: year index + 1900, month index + 1, day index + 1. The
	 * day list is built for the current mYear and mMonth, and the listeners below rebuild it when
	 * the month or year moves, so the day count stays valid.
	 */
	private void iniateBirthdayWheelView() {
		LinearLayout mLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.birthday_wheel_layout, null);
		final WheelView mYearWheelView = (WheelView) mLayout.findViewById(R.id.year_wheel);
		final WheelView mMonthWheelView = (WheelView) mLayout.findViewById(R.id.month_wheel);
		final WheelView mDayWheelView = (WheelView) mLayout.findViewById(R.id.day_wheel);
		TextView mPostiveButton = (TextView) mLayout.findViewById(R.id.btn_positive);
		TextView mCancelButton = (TextView) mLayout.findViewById(R.id.btn_cancel);
		mPostiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// These locals shadow the today fields and hold wheel indexes, which are turned
				// into mYear, mMonth and mDay below.
				int mCurrentYear = mYearWheelView.getCurrentItem();
				int mCurrentMonth = mMonthWheelView.getCurrentItem();
				int mCurrentDay = mDayWheelView.getCurrentItem();
				mYear = mCurrentYear + 1900;
				mMonth = mCurrentMonth + 1;
				mDay = mCurrentDay + 1;
				// Updates the label and strBirthday; checkNeedSync later compares strBirthday with
				// oldBirthday.
				mBirthdayView.setText(showBirthday());
				setBirthday();
				LogUtils.logDebug("onClick" + strBirthday);
				mBirthdayDialog.dismiss();

				// The age checks only warn: under 6 shows one message, and 6 to 17 or over 80
				// shows another, while the chosen date is kept either way. For example, age 17
				// gets the second warning and age 30 gets none.
				int mAge = Utils.getAge(mYear + "-" + mMonth + "-" + mDay);
				if (mAge < 6) {
					new AlertDialog.Builder(PersonalInfoActivity.this)
							.setCancelable(false)
							.setMessage(
									resources
											.getString(R.string.age_abnormal_title2))
							.setPositiveButton(
									resources
											.getString(R.string.dialog_confirm_text),
									null).show();
				} else if (mAge < 18 || mAge > 80) {
					new AlertDialog.Builder(PersonalInfoActivity.this)
							.setCancelable(false)
							.setMessage(
									resources
											.getString(R.string.age_abnormal_title1))
							.setPositiveButton(
									resources
											.getString(R.string.dialog_confirm_text),
									null).show();
				}

			}
		});
		mCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBirthdayDialog.dismiss();
			}
		});
		iniateCurrentDates();

		// Years run from 1900 through the current year, so the count is currentYear − 1900 + 1 and
		// index 0 is 1900.
		String[] years = new String[mCurrentYear - 1900 + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = (i + 1900) + "";
		}
		mYearWheelView.setAdapter(new ArrayWheelAdapter<String>(years));
		mYearWheelView.setCurrentItem(mYear - 1900);
		mYearWheelView.setVisibleItems(5);
		mYearWheelView.setCyclic(false);

		String[] months = new String[12];
		for (int i = 0; i < 12; i++) {
			months[i] = (i + 1) + "";
		}
		mMonthWheelView.setAdapter(new ArrayWheelAdapter<String>(months));
		mMonthWheelView.setCurrentItem(mMonth - 1);
		mMonthWheelView.setVisibleItems(5);
		mMonthWheelView.setCyclic(true);

		iniateDayInMonths(mYear);
		String[] days = new String[daysinmonth[mMonth - 1]];
		for (int i = 0; i < daysinmonth[mMonth - 1]; i++) {
			days[i] = (i + 1) + "";
		}
		mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
		mDayWheelView.setCurrentItem(mDay - 1);
		mDayWheelView.setVisibleItems(5);
		mDayWheelView.setCyclic(true);

		// Only February needs adjusting on a year change. If the old year was leap, the day list
		// drops to 28 and a selected 29 moves to 28. Otherwise, if the new year is leap, the list
		// grows to 29 and the same day stays selected.
		mYearWheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int mYear = newValue + 1900;
				if (isLeapYear(oldValue + 1900)) {
					if (mMonthWheelView.getCurrentItem() == 1) {
						int mDay = mDayWheelView.getCurrentItem() + 1;
						String[] days = new String[28];
						for (int i = 0; i < 28; i++) {
							days[i] = (i + 1) + "";
						}
						mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
						if (mDay == 29) {
							mDayWheelView.setCurrentItem(27);
						} else {
							mDayWheelView.setCurrentItem(mDay - 1);
						}
						mDayWheelView.setCyclic(true);
						mDayWheelView.setVisibleItems(5);
					}
				} else if (isLeapYear(mYear)) {
					if (mMonthWheelView.getCurrentItem() == 1) {
						int mDay = mDayWheelView.getCurrentItem() + 1;
						String[] days = new String[29];
						for (int i = 0; i < 29; i++) {
							days[i] = (i + 1) + "";
						}
						mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
						mDayWheelView.setCurrentItem(mDay - 1);
						mDayWheelView.setCyclic(true);
						mDayWheelView.setVisibleItems(5);
					}
				}

			}
		});

		// Rebuilds the day list for the new month in the selected year and clamps the selected
		// day. For example, moving from day 31 of January to April gives 30 items and selects
		// index 29, day 30.
		mMonthWheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int mMonth = newValue + 1;
				int mYear = mYearWheelView.getCurrentItem() + 1900;
				int mDay = mDayWheelView.getCurrentItem() + 1;
				iniateDayInMonths(mYear);
				String[] days = new String[daysinmonth[mMonth - 1]];
				for (int i = 0; i < daysinmonth[mMonth - 1]; i++) {
					days[i] = (i + 1) + "";
				}
				mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
				if (mDay > daysinmonth[mMonth - 1]) {
					mDayWheelView.setCurrentItem(daysinmonth[mMonth - 1] - 1);
				} else {
					mDayWheelView.setCurrentItem(mDay - 1);
				}
				mDayWheelView.setCyclic(true);
				mDayWheelView.setVisibleItems(5);
			}
		});

		mBirthdayDialog.setContentView(mLayout);
		mBirthdayDialog.setCanceledOnTouchOutside(false);
		mBirthdayDialog.show();

		android.view.ViewGroup.LayoutParams params = mBirthdayDialog.getWindow().getAttributes();
		params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mBirthdayDialog.getWindow().setAttributes((WindowManager.LayoutParams) params);

	}

	/**
	 * The first wheel shows 1 to 199 kg and the second the tenths digit 0 to 9. A stored 655
	 * selects kg index 64 (65) and decimal 5, and confirming those gives (64 + 1) * 10 + 5 = 655,
	 * shown as "65.5kg".
	 */
	private void iniateWeightWheelView() {
		LinearLayout mLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.weight_wheel_layout, null);
		WheelView mKilo_HunWheelView = (WheelView) mLayout.findViewById(R.id.kilo_hun_wheel);
		WheelView mKilo_DecimalWheelView = (WheelView) mLayout.findViewById(R.id.kilo_decimal_wheel);
		TextView mPostiveButton = (TextView) mLayout.findViewById(R.id.btn_positive);
		TextView mCancelButton = (TextView) mLayout.findViewById(R.id.btn_cancel);
		mPostiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				}
				int mCurrentKiloHunValue = mKilo_HunWheelView.getCurrentItem();
				int mCurrentKiloDecimalValue = mKilo_DecimalWheelView.getCurrentItem();
				mCurrentWeight = (mCurrentKiloHunValue + 1) * 10 + mCurrentKiloDecimalValue;
				mWeightView.setText(mCurrentWeight / 10.0f + "kg");
				mWeightDialog.dismiss();
			}
		});
		mCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWeightDialog.dismiss();
			}
		});

		String[] kilo_hun = new String[199];
		for (int i = 0; i < 199; i++) {
			kilo_hun[i] = (i + 1) + "";

		}

		String[] kilo_decimal = new String[10];
		for (int i = 0; i < 10; i++) {
			kilo_decimal[i] = i + "";
		}

		mKilo_DecimalWheelView.setAdapter(new ArrayWheelAdapter<String>(kilo_decimal));
		mKilo_HunWheelView.setAdapter(new ArrayWheelAdapter<String>(kilo_hun));
		mKilo_HunWheelView.setCurrentItem(mCurrentWeight / 10 - 1);
		mKilo_HunWheelView.setVisibleItems(5);
		mKilo_HunWheelView.setCyclic(false);

		mKilo_DecimalWheelView.setCurrentItem(mCurrentWeight % 10);
		mKilo_DecimalWheelView.setVisibleItems(5);
		mKilo_DecimalWheelView.setCyclic(false);

		mWeightDialog.setContentView(mLayout);
		mWeightDialog.setCanceledOnTouchOutside(false);
		mWeightDialog.show();

		android.view.ViewGroup.LayoutParams params = mWeightDialog.getWindow().getAttributes();
		params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mWeightDialog.getWindow().setAttributes((WindowManager.LayoutParams) params);

	}

	/**
	 * The 121 items in 0.5 cm steps cover 0 to 60 cm, with index = value / 0.5. A stored 15.5
	 * selects index 31, and confirming index 31 sets mCurrentWanwei back to 15.5.
	 */
	private void iniateWanweiWheelView() {
		LinearLayout mLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.wanwei_wheel_layout, null);
		WheelView mCentenMeterWheelView0 = (WheelView) mLayout.findViewById(R.id.meter0_wheel);
		TextView mPostiveButton = (TextView) mLayout.findViewById(R.id.btn_positive);
		TextView mCancelButton = (TextView) mLayout.findViewById(R.id.btn_cancel);
		mPostiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int mCurrentCentenMeter = mCentenMeterWheelView0.getCurrentItem();
				mCurrentWanwei = mCurrentCentenMeter * 0.5f;

				mWanweiDialog.dismiss();
			}
		});
		mCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWanweiDialog.dismiss();
			}
		});

		String[] centenmeters = new String[121];
		for (int i = 0; i < 121; i++) {
			centenmeters[i] = (i * 0.5) + "";
		}
		mCentenMeterWheelView0.setAdapter(new ArrayWheelAdapter<String>(centenmeters));
		mCentenMeterWheelView0.setCurrentItem((int) (mCurrentWanwei / 0.5));
		mCentenMeterWheelView0.setVisibleItems(5);
		mCentenMeterWheelView0.setCyclic(false);

		mWanweiDialog.setContentView(mLayout);

		mWanweiDialog.show();

		android.view.ViewGroup.LayoutParams params = mWanweiDialog.getWindow().getAttributes();
		params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mWanweiDialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
	}

	// Bitmap to PNG bytes
	private byte[] Bitmap2Bytes(Bitmap bm) {
		// Encodes as PNG, for which the quality argument of 100 has no effect, so the uploaded and
		// cached avatar is lossless.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	// Bytes to Bitmap
	public Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	/**
	 * On the Bluetooth path this asks to turn the adapter on when it is off and resumes in
	 * onActivityResult (REQUEST_ENABLE_BT); on the USB path the sync starts right away. It always
	 * returns true.
	 */
	private boolean tryToSync() {
		if (syncIoWay == 0) {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter.isEnabled()) {
				syncInBackground();
			} else {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}
		} else if (syncIoWay == 1) {
			syncInBackground();
		}
		return true;
	}

	private void startSync() {
		getUserInfo();
		Intent syncServiceIntent = new Intent(this, SyncDialog.class);
		Bundle bundle = new Bundle();
		bundle.putInt("command", 6);
		bundle.putSerializable("persionalInfo", info.item);
		syncServiceIntent.putExtras(bundle);
		startActivityForResult(syncServiceIntent, REQUEST_SET_TO_DEVICE);
	}

	/**
	 * Copies the working values into info.item, which is what the sync services and
	 * UpdateUserInfoThread read; after this, checkNeedSync sees no difference any more. Age is
	 * derived from strBirthday and the timezone is always set to 8.
	 */
	private void getUserInfo() {
		info.item.mSex = mGendarValue;
		info.item.mHeight = mCurrentHeight;
		info.item.mWeight = mCurrentWeight;
		info.item.mWanwei = mCurrentWanwei;
		info.item.mAge = Utils.getAge(strBirthday);
		info.item.mTimezone = 8;
		info.item.mBirthday = strBirthday;
		info.item.mDeclaration = edtDeclaration.getText().toString().trim();
	}

	/**
	 * Icon and name both changed gives "3", icon only gives "2", name only gives "1", and neither
	 * sends nothing; both flags are cleared afterwards.
	 */
	private void SendChangeMessage() {
		Intent intentrefresh = new Intent(RECEIVED_UPDATE_INFO_ACIONT);
		if (bChangedIcon) {
			if (bChangedName) {
				intentrefresh.putExtra(RECEIVED_UPDATE_INFO_EXTRA_MESSAGE, RECEIVED_UPDATE_NAME_ICON);
				context.sendBroadcast(intentrefresh);
			} else {
				intentrefresh.putExtra(RECEIVED_UPDATE_INFO_EXTRA_MESSAGE, RECEIVED_UPDATE_ICON);
				context.sendBroadcast(intentrefresh);
			}

		} else {
			if (bChangedName) {
				intentrefresh.putExtra(RECEIVED_UPDATE_INFO_EXTRA_MESSAGE, RECEIVED_UPDATE_NAME);
				context.sendBroadcast(intentrefresh);
			}
		}

		bChangedIcon = false;
		bChangedName = false;
	}

	/**
	 * Bluetooth sync: when bound, shows the connecting spinner, hands the service an intent with
	 * command 6 and the profile, then starts it; progress and the end arrive as broadcasts to
	 * syncProgressReceiver.
	 */
	private final ServiceConnection bgSyncServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "onServiceConnected bg sync");
			showConnectProgress();
			mSyncBackgroundService = ((SyncBackground.LocalBinder) service)
					.getService();
			setSyncCommand();
			mSyncBackgroundService.startSync();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}

	};
	/**
	 * USB sync: same steps as the Bluetooth connection with command 6, but without the connecting
	 * spinner.
	 */
	private final ServiceConnection usbSyncServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "onServiceConnected bg sync");
			mUsbBackgroundService = ((UsbBackgroundSyncService.LocalBinder) service)
					.getService();
			setUsbCommand();
			mUsbBackgroundService.startSync();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}

	};
	
	/**
	 * Second device sync, started after the first one ends or when no first device is paired; it
	 * uses command 1006, which syncProgressReceiver switches on.
	 */
	private final ServiceConnection bgSyncServiceConnectionbs02 = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "onServiceConnected bg sync");
			showConnectProgress();
			mSyncBackgroundServicebs02 = ((SyncBackgroundbs02.LocalBinder) service)
					.getService();
			setSyncChengbs02Command();
			mSyncBackgroundServicebs02.startSync();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}

	};

	/**
	 * Gives the second-device service the profile under command 1006; must run before startSync so
	 * the service knows what to write.
	 */
	private void setSyncChengbs02Command(){
		try {
			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("command", 1006);
			bundle.putSerializable("persionalInfo", info.item);
			extrasIntent.putExtras(bundle);
			mSyncBackgroundServicebs02.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Actions that don't depend on a command are handled first; all others are switched on the
	 * command extra, 6 for the first sync and 1006 for the second device.
	 */
	private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle mBundle = intent.getExtras();
			if (intent.getAction().equals(SyncBackgroundbs02.ACTION_REFLASH_PERSONAL_INFO_UI)) {
				// The second-device service asks for a profile reload; skipped while a fetch is
				// already running.
				if (!getPersonInfoFlag) {
					new GetUserInfoThread().start();
				}
				
			}else if (intent.getAction().equals(SyncManager.ACTION_BLE_NOT_SUPPORT)) {
				// When the transport isn't supported, the device step is dropped and the profile
				// is uploaded anyway.
				String noBleMsgString = getString
								(R.string.ble_not_supported_warning_1);
				Utils.showBleNotSupportDialog(
						PersonalInfoActivity.this, noBleMsgString);
				new UpdateUserInfoThread().start();
			}else if (intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)) {
				String noOTGMsgString = getString
								(R.string.otg_not_supported_warning_1);
				Utils.showOTGNotSupportDialog(
						PersonalInfoActivity.this, noOTGMsgString);
				new UpdateUserInfoThread().start();
			}else{
			int command = mBundle.getInt("command");
			Log.e(TAG, "command==" + command);

			switch (command) {
			case 6:
				if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
					try {
						boolean result;
						Log.e(TAG, "syncIoWay==" + syncIoWay + " needSyncBS02==" + needSyncBS02);
						// A finished first sync either chains into the second device, which
						// uploads when it ends, or uploads now and unbinds the first-sync
						// services.
						if (needSyncBS02) {
							syncInBackgroundBS02();
						} else {
							hideSyncProgress();
							result = mBundle.getBoolean("result");
							new UpdateUserInfoThread().start();
							
							if (mSyncBackgroundService != null) {
								unbindService(bgSyncServiceConnection);
								mSyncBackgroundService = null;
							}
							if (mUsbBackgroundService != null) {
								unbindService(usbSyncServiceConnection);
								mUsbBackgroundService = null;
							}
						}
						progress = 0;
						syncProgressText.setText(progress + "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (intent.getAction().equals(
						SyncBackground.ACTION_SYNC_PROGRESS)) {
					// Progress only moves forward; the value becomes both the drawable level and
					// the label text.
					int newProgress = intent.getExtras().getInt("VALUE");
					if (newProgress > progress) {
						progress = newProgress;
						syncProgress.getDrawable().setLevel(progress);
						syncProgressText.setText(progress + "");
						Log.e(TAG, "progress = " + newProgress);
					}
				} else if (intent.getAction().equals(
						SyncBackground.ACTION_DEVICE_CONNECTED)) {
					showSyncProgress();
				} else if (intent.getAction().equals(
						SyncManager.ACTION_BONDED_BY_OTHERS)) {
					Utils.showDeviceBondedByOthersToast(PersonalInfoActivity.this);
				} else if (intent.getAction().equals(
						SyncManager.ACTION_DEVICE_NOT_BOND)) {
				} else if (intent.getAction().equals(
						SyncManager.ACTION_DEVICE_NOT_FOUND)) {
				}
				break;
			case 1006:
				if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
					try {
						hideSyncProgress();
						progress = 0;
						syncProgressText.setText(progress + "");
						// The end of the second sync releases every bound service before
						// uploading.
						if (mSyncBackgroundService != null) {
							unbindService(bgSyncServiceConnection);
							mSyncBackgroundService = null;
						}
						if (mUsbBackgroundService != null) {
							unbindService(usbSyncServiceConnection);
							mUsbBackgroundService = null;
						}
						if(mSyncBackgroundServicebs02!=null){
							unbindService(bgSyncServiceConnectionbs02);
							mSyncBackgroundServicebs02 = null;
						}

						boolean result;
						result = mBundle.getBoolean("result");
						Log.e(TAG, "UpdateUserInfoThread in bs02 ");
						new UpdateUserInfoThread().start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (intent.getAction().equals(
						SyncBackgroundbs02.ACTION_SYNC_PROGRESS)) {
					int newProgress = intent.getExtras().getInt("VALUE");
					if (newProgress > progress) {
						progress = newProgress;
						syncProgress.getDrawable().setLevel(progress);
						syncProgressText.setText(progress + "");
						Log.e(TAG, "progress = " + newProgress);
					}
				}else if (intent.getAction().equals(
						SyncBackgroundbs02.ACTION_DEVICE_CONNECTED)) {
					showSyncProgress();
				}
				break;
			default:
				break;
			}
		  }	
		}

	};

	/**
	 * Gives the USB service the profile under command 6; must run before startSync.
	 */
	private void setUsbCommand() {
		try {
			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("command", 6);
			bundle.putSerializable("persionalInfo", info.item);
			extrasIntent.putExtras(bundle);
			mUsbBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean receiverRegisted = false;

	/**
	 * One receiver listens to both services' actions plus the unsupported-transport and
	 * profile-reload actions.
	 */
	private void registerSyncReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		mFilter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_FOUND);
		mFilter.addAction(SyncManager.ACTION_BONDED_BY_OTHERS);
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_BOND);

		mFilter.addAction(SyncBackgroundbs02.ACTION_SYNC_PROGRESS);
		mFilter.addAction(SyncBackgroundbs02.ACTION_DEVICE_CONNECTED);
		mFilter.addAction(SyncManager.ACTION_BLE_NOT_SUPPORT);
		mFilter.addAction(SyncBackgroundbs02.ACTION_REFLASH_PERSONAL_INFO_UI);
		
		mFilter.addAction(SyncManager.ACTION_OTG_NOT_SUPPORT);

		registerReceiver(syncProgressReceiver, mFilter);
		receiverRegisted = true;
	}
	/**
	 * Binds the second-device service only if a device stored under index 1 has type 101;
	 * otherwise it does nothing.
	 */
	private void syncInBackgroundBS02() {

		Device device = new Device(this, 1);
		if (device.getDevice()) {
			if (device.getmDeviceType() == 101) {
				// Start background service.
				Intent bgSyncServiceIntent = new Intent(this,
						SyncBackgroundbs02.class);
				bindService(bgSyncServiceIntent, bgSyncServiceConnectionbs02,
						Context.BIND_AUTO_CREATE);
			}
		}
	}
	
	/**
	 * With no paired serial, the unpair dialog is shown and nothing is synced or uploaded.
	 * Otherwise the edits are copied into info.item first, so the service gets current values,
	 * then the service matching syncIoWay is bound and its connection callback starts the sync.
	 */
	private void syncInBackground() {
		if (MyApplication.deviceSn == null
				|| MyApplication.deviceSn.equals("")) {
			Intent intentpair = new Intent(this, DeviceUnpairDialog.class);
			Bundle bundle = new Bundle();
			bundle.putInt("command",
					0);
			intentpair.putExtras(bundle);
			startActivity(intentpair);
		} else {
			getUserInfo();
			try {
				if (syncIoWay == 0) {
					// Start background service.
					Intent bgSyncServiceIntent = new Intent(this,
							SyncBackground.class);
					bindService(bgSyncServiceIntent, bgSyncServiceConnection,
							Context.BIND_AUTO_CREATE);
				} else if (syncIoWay == 1) {
					Intent usbService = new Intent(this,
							UsbBackgroundSyncService.class);
					bindService(usbService, usbSyncServiceConnection,
							Context.BIND_AUTO_CREATE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gives the Bluetooth service the profile under command 6; called from onServiceConnected
	 * before startSync.
	 */
	private void setSyncCommand() {
		try {
			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("command", 6);
			bundle.putSerializable("persionalInfo", info.item);
			extrasIntent.putExtras(bundle);
			mSyncBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the spinner for the connecting phase and marks the screen as syncing; showSyncProgress
	 * swaps it for the level bar once the device connects.
	 */
	private void showConnectProgress() {
		connectProgress.setVisibility(View.VISIBLE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = true;
		Log.e(TAG, "showConnectProgress call");
	}

	private void showSyncProgress() {
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.VISIBLE);
		syncProgressText.setVisibility(View.VISIBLE);
		Log.e(TAG, "showSyncProgress call");
	}

	private void hideSyncProgress() {
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = false;
		Log.e(TAG, "hideSyncProgress call");
	}

	/**
	 * Applies the same real-name check as the back button before leaving.
	 */
	@Override
	public void onBackPressed() {
		mRealname = edtRealname.getText().toString().trim();
		if (!mRealname.equals("")) {
			if (mRealname.length() > 30
					|| !Pattern.matches(MyApplication.realnameFormat, mRealname)) {
				Utils.showToast(this,
						getString(R.string.realname_format_error));
			} else {
				onBack();
			}
		} else {
			onBack();
		}
	}

	private void onSave() {
		// 网络判断
		boolean mNetWorkbool = Utils.getNetWorkStatus(context);
		// Without a network nothing is saved and the screen stays open.
		if (!mNetWorkbool) {
			String str = resources
					.getString(R.string.info_cant_save);
			Utils.showToast(this, str);
		} else {
			info.item.mRealname = mRealname;
			// If none of sex, height, weight or birthday changed, the profile is uploaded directly
			// without touching any device.
			if (!checkNeedSync()) {
				
				getUserInfo();
				new UpdateUserInfoThread().start();
			} else {
				
				// The second-device check must run before getUserInfo copies the edits into
				// info.item, since after that it would see no change.
				needSyncBS02 = false;
				Device bs02 = new Device(this, 1);
				if (bs02.getDevice()) {
					if (bs02.getmDeviceType() == 101) {
						needSyncBS02 = checkNeedSyncBS02();
					}
				}

				// No BLE on the Bluetooth path means the device sync is skipped and only the
				// upload runs.
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
						&& syncIoWay == 0) {
					Utils.showToast(getApplicationContext(),
							getString(R.string.ble_not_supported_warning_2));
					getUserInfo();
					new UpdateUserInfoThread().start();
				} else {
					// While an app-wide sync runs, only a warning is shown and nothing is saved.
					if (!MyApplication.syncing) {
						if (!receiverRegisted) {
							registerSyncReceiver();
						}

						Device device = new Device(this);
						device.getDevice();
						String deviceSn = device.mDid;
						device.close();
						Log.e(TAG, "deviceSn = " + deviceSn);
						// With no paired main device, the second device may still be synced and
						// otherwise the profile is uploaded directly.
						if (deviceSn == null || deviceSn.equals("")
								|| deviceSn.equals("null")) {
							Utils.showToast(getApplicationContext(),
									getString(R.string.device_not_pair_warning));
							
							getUserInfo();
							if (needSyncBS02) {
								syncInBackgroundBS02();
							} else {
								new UpdateUserInfoThread().start();
							}
						} else {
							tryToSync();
						}
					} else {
						String msg = Utils.getSyncWarning(this);
						Utils.showToast(this, msg);
					}
				}
			}
		}
	}

	/**
	 * Shows the progress dialog, uploads a changed avatar, saves info.item locally, posts the
	 * profile, broadcasts the changes and posts UPDATE_SUCCESS. An exception skips to a toast and
	 * the screen stays open; the progress dialog is dismissed on every path.
	 */
	private class UpdateUserInfoThread extends Thread {

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(msg);
			try {
				// 提交包装到服务器
				UpdateUserInfoPost infoPost = new UpdateUserInfoPost();
				// Gender comes from mGendarValue and the rest from info.item, so getUserInfo must
				// have run before this thread starts.
				infoPost.setUid(account.mUid);
				infoPost.setNickname(info.item.mNickname);
				infoPost.setGender(mGendarValue + "");
				infoPost.setHeight(info.item.mHeight + "");
				// Weight goes back to kilograms: 655 is sent as "65.5".
				infoPost.setWeight((info.item.mWeight / 10.0f) + "");
				infoPost.setWristCir(info.item.mWanwei + "");
				infoPost.setBirthday(info.item.mBirthday);
				infoPost.setDeclaration(info.item.mDeclaration);
				infoPost.setRealname(info.item.mRealname);
				// 头像修改
				if (mBitmap != null && bChangedIcon) {
					// The PNG bytes are cached under the user's uid, then uploaded.
					byte[] mBytes = Bitmap2Bytes(mBitmap);
					File mUserFile = Utils.getDiskCacheDir(PersonalInfoActivity.this, account.mUid);
					if (mUserFile.exists()) {
						mUserFile.delete();
					}
					mUserFile.createNewFile();
					FileOutputStream mOutputStream = new FileOutputStream(mUserFile);
					mOutputStream.write(mBytes);
					mOutputStream.flush();
					mOutputStream.close();

					UploadAvatarReturn mReturn = PYHHttpServerUtils.getUploadAvatar(mBytes, "0");

					// On success the returned URL becomes the avatar in MyApplication and
					// info.item, and the PNG is cached under uid plus the URL's file name. On
					// failure bChangedIcon is cleared, so no icon change is broadcast.
					if (mReturn != null && mReturn.getStatus().equals("true")) {
						MyApplication.Avatar = info.item.mAvatar = mReturn.getAvatar();
						String avatarName = info.item.mAvatar.substring(info.item.mAvatar.lastIndexOf("/") + 1);
						File file = new File(AsyncImageLoader.STORE_CACHE_IMAGE_PATH);
						if (!file.exists()) {
							file.mkdirs();
						}
						FileOutputStream stream = new FileOutputStream(AsyncImageLoader.STORE_CACHE_IMAGE_PATH + account.mUid + avatarName);
						mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					} else {
						bChangedIcon = false;
					}
				}

				// 提交包装到数据库
				info.setInfo();
				// The local save just above runs before this post, so the local profile keeps the
				// edits even if the server rejects them.
				BaseReturn baseReturn = PYHHttpServerUtils.getUpdateUserInfo(infoPost);
				// A true status updates the baselines and counts as a name change; otherwise the
				// server's error text is shown, and the code still goes on to broadcast and post
				// UPDATE_SUCCESS.
				if ("true".equals(baseReturn.getStatus())) {
					oldHeight = info.item.mHeight;
					oldWeight = info.item.mWeight;
					bChangedName = true;
				} else {
					bChangedName = false;
					String str = ErrorMessageUtils.getErrorMessage(PersonalInfoActivity.this, baseReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = str;
					myHandler.sendMessage(msg2);
				}
				SendChangeMessage();
				sendBroadcast(new Intent(ACTION_CHANGE_INFO));
				myHandler.sendEmptyMessage(UPDATE_SUCCESS);
			} catch (ResponseException e) {
				e.printStackTrace();
				String str = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = str;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				String str = ErrorMessageUtils.getErrorMessage(PersonalInfoActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = str;
				myHandler.sendMessage(msg2);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Leaving is refused while a sync runs. Unchanged data closes at once; otherwise a dialog
	 * offers to save (through SAVE_USER_INFO, which runs onSave on the handler) or to discard and
	 * close.
	 */
	private void onBack() {
		if (syncing) {
			Utils.showToast(getApplicationContext(),
					getString(R.string.toast_message_setting));
		} else {
			if (!checkHasChanged()) {
				setResult(RESULT_OK);
				finish();
			} else {
				String backing = resources.getString(R.string.backing);
				String save = resources.getString(R.string.backing_save);
				String unsave = resources.getString(R.string.backing_unsave);
				new AlertDialog.Builder(this).setTitle(backing).setPositiveButton(save, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						myHandler.sendEmptyMessage(SAVE_USER_INFO);
					}
				}).setNegativeButton(unsave, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(RESULT_OK);
						finish();
					}
				}).show();
			}
		}
	}

	/**
	 * Splits "year-month-day" at the first two dashes, so the parts need no zero padding. Blank,
	 * "null" or unparsable input falls back to a fixed default date, and only the parse path also
	 * updates oldBirthday.
	 */
	private void initBirthday(String birthday) {
		try {
			strBirthday = birthday;
			if (strBirthday == null || "".equals(strBirthday) || "null".equals(strBirthday)) {
				strBirthday = "1983-06-15";
			}
			mYear = Integer.valueOf(strBirthday.substring(0, strBirthday.indexOf("-")));
			String temp = strBirthday.substring(strBirthday.indexOf("-") + 1, strBirthday.length());
			mMonth = Integer.valueOf(temp.substring(0, temp.indexOf("-")));
			mDay = Integer.valueOf(temp.substring(temp.indexOf("-") + 1, temp.length()));
			oldBirthday = strBirthday;
		} catch (Exception e) {
			strBirthday = "1983-06-15";
			mYear = 1983;
			mMonth = 6;
			mDay = 15;
		}
	}

	/**
	 * Joins the numbers with the localized year, month and day suffixes, without padding.
	 */
	private String showBirthday() {
		String year = resources.getString(R.string.birthday_year);
		String month = resources.getString(R.string.birthday_month);
		String day = resources.getString(R.string.birthday_day);
		String birthday = mYear + year + mMonth + month + mDay + day;
		return birthday;
	}

	/**
	 * Rebuilds strBirthday from the parts; the format matches what initBirthday parses.
	 */
	private void setBirthday() {
		strBirthday = mYear + "-" + mMonth + "-" + mDay;
	}

	/**
	 * Also resets mYear, mMonth, mDay and strBirthday from the argument as a side effect.
	 */
	private String transferBirthday(String birthday) {

		initBirthday(birthday);
		return showBirthday();
	}

	private void initHeight(int Height) {
		oldHeight = Height;
		mCurrentHeight = Height;
	}

	/**
	 * Also overwrites the working height, as transferWeight and transferWanwei do for theirs, so a
	 * redraw discards unsaved wheel edits.
	 */
	private String transferHeight(int Height) {
		mCurrentHeight = Height;
		String height = mCurrentHeight + " cm";
		return height;
	}

	private void initWeight(int Weight) {
		oldWeight = Weight;
		mCurrentWeight = Weight;
		LogUtils.logDebug("getuserinfo mCurrentWeight:" + mCurrentWeight);
	}

	/**
	 * Turns tenths into a kilogram label, e.g. 655 becomes "65.5 kg".
	 */
	private String transferWeight(int Weight) {
		LogUtils.logDebug("transferWeight mCurrentWeight:" + Weight);
		mCurrentWeight = Weight;
		return mCurrentWeight / 10.0f + " kg";
	}

	private void initWanwei(float Wanwei) {
		oldWanwei = Wanwei;
		mCurrentWanwei = Wanwei;
	}

	private String transferWanwei(float Wanwei) {
		mCurrentWanwei = Wanwei;
		String wanwei = mCurrentWanwei + " cm";
		return wanwei;
	}

	private void initGendar(int Gendar) {
		mGendarValue = Gendar;
	}

	/**
	 * 更新UI界面
	 */
	private void refreshViews() {
		// Redraws everything from info.item. The transfer calls reset the working height, weight
		// and birthday to info.item's values, discarding unsaved edits, and getPersonInfoFlag is
		// always cleared at the end, closing a fetch cycle.
		try {
			// The emergency phone is shown only for a Q2 device with a contact set; otherwise the
			// "not set" text is used.
			if (mBoundQT2ShouHuan && mSettingEmergencyContact) {
				tvContect.setText(info.item.mEmergencyPhone);
			} else {
				tvContect.setText(getResources().getString(R.string.psninfo_unsetting));
			}
			if (mGendarValue == Gendar_Male) {
				imgMale.setImageResource(R.drawable.male_select);
				imgFemale.setImageResource(R.drawable.female_unselect);
			} else {
				imgMale.setImageResource(R.drawable.male_unselect);
				imgFemale.setImageResource(R.drawable.female_select);
			}

			if (info.item.mEmail == null || info.item.mEmail.equals("") || info.item.mEmail.equals("null")) {
				tvEmail.setText(resources.getString(R.string.psninfo_unbinded));
			} else {
				tvEmail.setText(info.item.mEmail);
			}

			if (info.item.mPhone == null || info.item.mPhone.equals("") || info.item.mPhone.equals("null")) {
				tvPhone.setText(resources.getString(R.string.psninfo_unbinded));
			} else {
				// A phone that isn't verified is shown with the "uncertified" prefix.
				if (info.item.mPhoneState == 1) {
					tvPhone.setText(info.item.mPhone);
				} else {
					tvPhone.setText(resources.getString(R.string.psninfo_uncertificate) + info.item.mPhone);
				}
			}

			tvName.setText(info.item.mNickname);
			String mRealnameString = info.item.mRealname;
			// A missing real name is stored as "" so later comparisons in checkHasChanged don't
			// see null.
			if (mRealnameString == null || mRealnameString.equals("") || mRealnameString.equals("null")) {
				edtRealname.setText("");
				info.item.mRealname = "";
			} else {
				edtRealname.setText(mRealnameString);
			}
			mHeightView.setText(transferHeight(info.item.mHeight));
			mWeightView.setText(transferWeight(info.item.mWeight));
			mBirthdayView.setText(transferBirthday(info.item.mBirthday));
			edtDeclaration.setText(info.item.mDeclaration);
			edtRealname.setText(info.item.mRealname);
			String mAvatarImage = info.item.mAvatar;
			if (mAvatarImage == null || "".equals(mAvatarImage) || "null".equals(mAvatarImage)) {
				imgIcon.setImageResource(R.drawable.community_unkown_image);
			} else {
				// A relative avatar path gets "download" prepended if missing and is placed under
				// BASE_URL + "api/"; "/a.png" becomes BASE_URL + "api/download/a.png".
				if (!Utils.isAbsoluteUrlPath(mAvatarImage)) {
					if (!mAvatarImage.contains("download")) {
						mAvatarImage = "download" + mAvatarImage;
					}
					mAvatarImage = HttpConfig.BASE_URL + "api/" + mAvatarImage;
				}

				ImageLoader.getInstance().displayImage(mAvatarImage, imgIcon,
						ImageLoadOptions.getOptionsAvatar(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String url, View arg1,
									FailReason arg2) {
								// A failed load deletes the disk cache entry for that URL, so the
								// next display fetches it again.
								try {
									if (url != null && !url.equals("")) {
										File cacheFile = ImageLoader
												.getInstance().getDiskCache()
												.get(url);
										if (cacheFile != null
												&& cacheFile.exists()) {
											cacheFile.delete();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
							}
						});

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		getPersonInfoFlag = false;

	}

	/**
	 * Only device-relevant fields count; wrist size, name and declaration never trigger a sync.
	 * Any exception, such as a null oldBirthday, counts as no change.
	 */
	private boolean checkNeedSync() {
		try {
			if (info.item.mSex != mGendarValue
					|| info.item.mHeight != mCurrentHeight
					|| info.item.mWeight != mCurrentWeight
					|| !oldBirthday.equals(strBirthday)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Same as checkNeedSync but without weight, so a weight-only change doesn't sync the second
	 * device.
	 */
	private boolean checkNeedSyncBS02() {
		try {
			if (info.item.mSex != mGendarValue
					|| info.item.mHeight != mCurrentHeight
					|| !oldBirthday.equals(strBirthday)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * True if anything editable differs: icon, body values, birthday, real name (mRealname as set
	 * by the back handler) or declaration text. A stored declaration that is empty counts as
	 * changed only when the box is now non-empty.
	 */
	private boolean checkHasChanged() {
		try {
			if (bChangedIcon || info.item.mSex != mGendarValue
					|| info.item.mHeight != mCurrentHeight
					|| info.item.mWeight != mCurrentWeight
					|| info.item.mWanwei != mCurrentWanwei
					|| !oldBirthday.equals(strBirthday) || info.item == null
					|| info.item.mRealname == null
					|| (!info.item.mRealname.equals(mRealname))
					|| (info.item == null || info.item.mDeclaration == null
							|| TextUtils.isEmpty(info.item.mDeclaration))
					&& !TextUtils.isEmpty(edtDeclaration.getText().toString().trim())
					|| (info.item != null
							&& info.item.mDeclaration != null && !info.item.mDeclaration
							.equals(edtDeclaration.getText().toString().trim()))) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Fetches the profile from the server, merges it into info.item, stores it, and resets
	 * baselines and working values. It always ends by posting REFRESH_VIEW, which redraws the
	 * screen and clears getPersonInfoFlag.
	 */
	private class GetUserInfoThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Set first so the refresh triggers don't start a parallel fetch.
			getPersonInfoFlag = true;
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.loading);
			boolean b = Utils.getNetWorkStatus(PersonalInfoActivity.this);
			String message = null;
			if (!b) {
				message = getResources().getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} else {
				try {
					GetUserInfoPost infoPost = new GetUserInfoPost();
					infoPost.setUid(account.mUid);
					GetUserInfoReturn mUserInfoReturn = PYHHttpServerUtils.getUserInfoNew(infoPost);
					if ("true".equals(mUserInfoReturn.getStatus())) {
						// 存储到本地数据库
						String nickname = mUserInfoReturn.getNickname();
						// Gender is parsed at once; a non-numeric value jumps to the generic
						// exception toast and leaves info.item as it was.
						String sex = mUserInfoReturn.getGender();
						String height = mUserInfoReturn.getHeight();
						String weight = mUserInfoReturn.getWeight();
						String wanwei = mUserInfoReturn.getWristCir();
						String birthday = mUserInfoReturn.getBirthday();
						mGendarValue = Integer.parseInt(sex);
						String declaration = mUserInfoReturn.getDeclaration();
						String phone = mUserInfoReturn.getTelephone();
						String avatar = mUserInfoReturn.getAvatar();
						String mRealnameString = mUserInfoReturn.getRealname();
						String mEmergencyName = mUserInfoReturn.getEmergencyName();
						String mEmergencyPhone = mUserInfoReturn.getEmergencyPhone();
						transferBirthday(birthday);
						// 紧急联系人
						if (TextUtils.isEmpty(mEmergencyName)) {
							// The emergency contact is cleared locally when the server sends it
							// empty, and mSettingEmergencyContact follows the phone.
							info.item.mEmergencyName = "";
						} else {
							info.item.mEmergencyName = mEmergencyName;
						}
						if (TextUtils.isEmpty(mEmergencyPhone)) {
							info.item.mEmergencyPhone = "";
							mSettingEmergencyContact = false;
						} else {
							info.item.mEmergencyPhone = mEmergencyPhone;
							if (mEmergencyPhone.equals("")) {
								mSettingEmergencyContact = false;
							} else {
								mSettingEmergencyContact = true;
							}
						}
						if (mRealnameString == null || "".equals(mRealnameString) || "null".equals(mRealnameString)) {
							info.item.mRealname = "";
						} else {
							info.item.mRealname = mRealnameString;
						}
						// Declaration, phone, wrist size and email keep their local values when
						// the server sends blank or "null".
						if (declaration != null && !"".equals(declaration) && !"null".equals(declaration)) {
							info.item.mDeclaration = declaration;
						}

						if (phone != null && !"".equals(phone) && !"null".equals(phone)) {
							info.item.mPhone = phone;
						}

						if (wanwei != null && !"".equals(wanwei) && !"null".equals(wanwei)) {
							info.item.mWanwei = Float.parseFloat(wanwei);
						}
						info.item.mNickname = nickname;
						info.item.mSex = Integer.parseInt(sex);
						info.item.mHeight = Integer.parseInt(height);
						// The server weight is in kilograms and stored in tenths: "65.5" becomes
						// 655.
						info.item.mWeight = (int)(Float.parseFloat(weight) * 10);
						LogUtils.logDebug("info item.weight:" + info.item.mWeight + " weight:" + weight);
						info.item.mBirthday = birthday;
						info.item.mAvatar = avatar;
						//0.未验证 1.已验证
						String mPhoneStateString = mUserInfoReturn.getPhoneValid();
						int mPhoneState = 0;
						if (mPhoneStateString != null && !TextUtils.isEmpty(mPhoneStateString)) {
							mPhoneState = Integer.valueOf(mPhoneStateString);
						}
						info.item.mPhoneState = mPhoneState;
						String email = mUserInfoReturn.getEmail();
						if (email != null && !"".equals(email) && !"null".equals(email)) {
							info.item.mEmail = email;
						}
						// Persist, then reset the baselines and working values so the fresh server
						// data becomes the "unchanged" state for checkHasChanged.
						info.setInfo();
						initHeight(info.item.mHeight);
						initWeight(info.item.mWeight);
						initBirthday(info.item.mBirthday);
						initWanwei(info.item.mWanwei);
						mRealname = info.item.mRealname;
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					message = getString(R.string.error_code_message_server);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} catch (ConnectionException e) {
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e) {
					e.printStackTrace();
					message = resources.getString(R.string.network_warning2);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			}
			// Posted on every path, including no network and errors.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
		}
	}

	/**
	 * 提示用户需先绑定QT2手环才能设置紧急联系人
	 */
	private void showBoundQT2Dialog() {
		new AlertDialog.Builder(this).setMessage(getString(R.string.setting_emergency_contatc_notify)).setNegativeButton(getString(R.string.dialog_confirm_text), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
}
