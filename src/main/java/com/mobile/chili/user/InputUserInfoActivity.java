/*
 * Collects and edits a user's profile (gender, height, weight, birthday and avatar), then saves it
 * to the server and, when a device serial is stored locally, first pushes it to that device. The
 * call_from extra sets the mode: some modes load the current profile on a worker thread (server
 * first, local user table as fallback), while registration takes its values from intent extras.
 * Worker threads never touch views; they post message codes to myHandler, which updates the screen
 * and moves to the next activity. Saving runs through saveUserInfo, which validates, then either
 * uploads at once or binds a Bluetooth or USB sync service and waits for its end broadcast before
 * uploading. Height is kept in whole centimetres and weight in tenths of a kilogram, and each
 * editable value keeps a pre-edit copy used to detect changes.
 */
package com.mobile.chili.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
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
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MainActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.BindDeviceTypePickerActivity;
import com.mobile.chili.ble.SyncBackground;
import com.mobile.chili.ble.SyncService;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.database.model.UserInfoItem;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.GetUserInfoPost;
import com.mobile.chili.http.model.GetUserInfoReturn;
import com.mobile.chili.http.model.UpdateUserInfoPost;
import com.mobile.chili.http.model.UploadAvatarReturn;
import com.mobile.chili.model.User;
import com.mobile.chili.more.ChangeIconActivity;
import com.mobile.chili.more.PersonalInfoActivity;
import com.mobile.chili.steps.FullScreenActivity;
import com.mobile.chili.usb.UsbBackgroundSyncService;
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
import com.mobile.chili.view.WheelView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * The activity is its own click listener, so one onClick switch serves every view wired up in
 * initViews. Its fields hold the editable profile and are read and written both on the main thread
 * and on the two worker threads.
 */
public class InputUserInfoActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView mContinueButton, mNicknameView, mTitleView, mSkipView,
            mCompleteWithBindButton, mCompleteWithoutBindButton;
    private ImageView mBackImageView;
    private CircleImageView mIconImageView;
    private TextView mHeightValueView, mWeightValueView, mBirthdayValueView;
    private TextView mInfoView;

    /**
     * Sync indicator: a spinner while connecting, an image whose drawable level follows the
     * progress value, and the number as text. The show and hide helpers always switch all three
     * together.
     */
    private ProgressBar connectProgress;
    private ImageView syncProgress;
    private TextView syncProgressText;

    /**
     * Message codes for myHandler. Worker threads send these instead of changing views themselves,
     * because Android views may only be changed on the main thread.
     */
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int UPDATE_USER_INFO_SUCCESS = 5;
    private static final int UPDATE_USER_INFO_FAIL = 6;
    private static final int CONNECTION_ERROR = 7;
    private static final int SOCKET_TIME_OUT_EXCEPTION = 8;
    private static final int SAVE_USER_INFO = 9;
    /**
     * An activity request code, unlike its neighbours, which are message codes; the two sets of
     * numbers never meet, so their values may overlap.
     */
    private static final int REQUEST_CHANGE_ICON = 102;
    /**
     * Sent by GetUserInfoThread when it finishes, whether or not loading worked, so the labels
     * always end up showing the current field values.
     */
    private static final int REFRESH_VIEW = 1;

    private Dialog mWanWeiTipsDialog;
    private Dialog mHeightDialog;
    private Dialog mWeightDialog;
    private Dialog mBirthdayDialog;
    private Dialog mProgressDialog;
    private TextWatcher mWatcher;
    private TextWatcher mWatcher1;
    private TextWatcher mWatcher2;
    private ImageView imgSex;
    private ImageView imgSexFemale;
    private String mAvatar;

    /**
     * initViews reads this from the call_from extra, with 1 as the default. Values 4 and 5 are
     * also handled: 2, 4 and 5 load the profile on start, 5 adds the skip and bind buttons, and
     * each value leads to its own screen after saving and on back.
     */
    private int fromId = 1; // 1 register 2 setting activity
    /**
     * The gender values sent to the server as strings, "0" or "1", and stored locally as ints.
     */
    private int Gendar_Male = 0;
    private int Gendar_Female = 1;
    private int mGendarValue = Gendar_Male; // 默认为男
    /**
     * Snapshot of the gender as loaded. needPopAlertDialog compares against it, and the dialog's
     * cancel path restores it.
     */
    private int mPreGendarValue = Gendar_Male; // 保存旧值
    private String mNickName = "";
    private String mTelephone = "";
    private String mDeclaration = "";
    private String mRealname = "";
    /**
     * Becomes true only after a crop result is decoded, and gates the avatar upload in
     * SetUserInfoThread. Loading the profile or returning from goal settings clears it again.
     */
    private boolean needupdate = false;
    /**
     * The avatar image last chosen by the user. It is uploaded only while needupdate is true.
     */
    private Bitmap mBitmap = null;

    private Resources resources;

    /**
     * The raw birthday string from the server, the local table or the intent. Every REFRESH_VIEW
     * parses it again through initBirthday, so it takes precedence over any unsaved wheel edit at
     * that moment.
     */
    private String mBirthdayDateValue = "";

    /**
     * Days in each month for the year last passed to iniateDayInMonths. Index 0 is January; index
     * 1 holds 28 or 29.
     */
    private int[] daysinmonth = new int[12];

    /**
     * Set by iniateCurrentDates. mCurrentYear is the last year offered on the birthday year wheel.
     */
    private int mCurrentYear;
    private int mCurrentMonth;
    private int mCurrentDay;

    // REQUEST constant
    private final int REQUEST_ENABLE_BT = 1;
    /**
     * Its result carries an int extra named result: 0 starts the upload, 1 shows a device error
     * toast, and anything else only re-enables the continue button.
     */
    private final int REQUEST_SET_TO_DEVICE = 2;
    /**
     * The avatar flow: REQUEST_CHANGE_ICON leads to either the gallery (PHOTO_PICKED_WITH_DATA) or
     * the camera (CAMERA_WITH_DATA), and both end in PHOTO_CROP_REQUEST.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    private static final int PHOTO_PICKED_WITH_CAMERA_DATA = 3022;
    private static final int CAMERA_WITH_DATA = 3023;
    private static final int PHOTO_CROP_REQUEST = 3024;
    private static final int GO_TO_GOAL_SETTING_REQUEST = 3025;

    /**
     * Folder on external storage for full-size camera shots. doTakePhoto creates it on demand
     * before each capture.
     */
    private static final File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    private File mCurrentPhotoFile;

    /**
     * Whole centimetres. The height wheel offers 60 to 300, and REFRESH_VIEW turns a loaded 0 back
     * into 170.
     */
    private int mCurrentHeight = 170;
    private int mPreHeight = 170;
    /**
     * Tenths of a kilogram: 700 is shown as 70.0kg. The weight wheel covers 10 to 1999, and
     * REFRESH_VIEW caps a loaded value at 1990.
     */
    private int mCurrentWeight = 700;
    private int mPreWeight = 700;
    /**
     * The highest progress value received so far. The receiver only ever raises it, and it is
     * reset to 0 when a sync ends.
     */
    private int progress;// 当前进度

    /**
     * Used only by tryToSync, checkConnectState and setInfo.
     */
    private SyncService mService;
    /**
     * Set when the Bluetooth sync service connects and cleared when it is unbound at sync end, so
     * a non-null value means that binding is still held.
     */
    private SyncBackground mSyncBackgroundService;
    private UsbBackgroundSyncService mUsbBackgroundService;
    /**
     * Read from preferences in onCreate. 0 selects the path that checks the Bluetooth adapter and
     * binds SyncBackground; 1 binds UsbBackgroundSyncService.
     */
    private int syncIoWay = 0;

    /**
     * The birthday that will be saved; initBirthday and the birthday dialog's OK button both write
     * it.
     */
    private int mBirthdayYearValue = 1983;
    private int mBirthdayMonthValue = 6;
    private int mBirthdayDayValue = 15;

    /**
     * The birthday as loaded, used to detect edits and restore them when the user declines to
     * save.
     */
    private int mPreBirthdayYearValue = 1983;
    private int mPreBirthdayMonthValue = 6;
    private int mPreBirthdayDayValue = 15;

    /**
     * Track the birthday wheels while the dialog is open, so the day list can be rebuilt for the
     * chosen month and year.
     */
    private int mCurrentWheelYear = 1983;
    private int mCurrentWheelMonth = 6;
    private int mCurrentWheelDay = 15;

    /**
     * Chosen by the two completion buttons shown when fromId is 5. UPDATE_USER_INFO_SUCCESS reads
     * it to open either the device type picker or the main screen.
     */
    private boolean mGoToBindActivity = false;

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * every case below may change views.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        // The literal "null" is treated like a missing avatar, because the stored
                        // value can be that text instead of an empty string.
                        if (mAvatar == null || "".equals(mAvatar) || "null".equals(mAvatar)) {
                            mIconImageView.setImageResource(R.drawable.image_pick);
                        } else {
                            // A relative avatar path gets "download" prefixed unless it already
                            // contains that word anywhere. For example, "/a/1.jpg" becomes
                            // "download/a/1.jpg".
                            if (!mAvatar.contains("download")) {
                                mAvatar = "download" + mAvatar;
                            }

                            // A relative result is then turned into a URL under BASE_URL plus
                            // "api/", for example BASE_URL + "api/download/a/1.jpg".
                            if (!Utils.isAbsoluteUrlPath(mAvatar)) {
                                mAvatar = HttpConfig.BASE_URL + "api/" + mAvatar;
                            }

                            ImageLoader.getInstance().displayImage(mAvatar, mIconImageView,
                                    ImageLoadOptions.getOptions(R.drawable.image_pick),
                                    new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String arg0, View arg1) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View arg1,
                                                FailReason arg2) {
                                            // Removing the failed URL's disk cache file means a
                                            // later display call cannot reuse a bad cached copy
                                            // and must fetch the image again.
                                            try {
                                                // 删除URL所对应的图片缓存
                                                if (imageUri != null && !imageUri.equals("")) {
                                                    File imgFile = ImageLoader.getInstance()
                                                            .getDiskCache().get(imageUri);
                                                    if (imgFile != null) {
                                                        if (imgFile.exists()) {
                                                            imgFile.delete();
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onLoadingComplete(String arg0, View arg1,
                                                Bitmap arg2) {

                                        }

                                        @Override
                                        public void onLoadingCancelled(String arg0, View arg1) {

                                        }
                                    });
                        }

                        // A loaded 0 means no value was stored. It is replaced with the defaults
                        // 170 cm and 700 (70.0 kg) so the wheels open on a valid index.
                        if (mCurrentHeight == 0) {
                            mCurrentHeight = 170;
                        }
                        if (mCurrentWeight == 0) {
                            mCurrentWeight = 700;
                        }
                        // 1990 is 199.0 kg. The hundreds wheel has 199 entries, so a larger loaded
                        // value would select an index past its end.
                        if (mCurrentWeight > 1990) {
                            mCurrentWeight = 1990;
                        }

                        // A stored "null" phone becomes empty, and longer values are cut to 11
                        // characters, the longest that saveUserInfo's 10-to-11-digit check
                        // accepts.
                        if (mTelephone != null && !mTelephone.equals("")) {
                            if (mTelephone.equals("null")) {
                                mTelephone = "";
                            }
                            if (mTelephone.length() > 11) {
                                mTelephone = mTelephone.substring(0, 11);
                            }
                        }

                        if (mGendarValue == Gendar_Male) {
                            imgSex.setImageResource(R.drawable.male_select);
                            imgSexFemale.setImageResource(R.drawable.female_unselect);
                        } else {
                            imgSex.setImageResource(R.drawable.male_unselect);
                            imgSexFemale.setImageResource(R.drawable.female_select);
                        }

                        // Only this handler case refreshes every label from the fields, so a load
                        // that failed still shows the defaults.
                        mHeightValueView.setText(mCurrentHeight + "cm");
                        LogUtils.logDebug("refreshview mCurrentHeight:" + mCurrentHeight);
                        // Float division keeps one decimal: 705 shows as "70.5kg" and 700 as
                        // "70.0kg".
                        mWeightValueView.setText((float) mCurrentWeight / 10 + "kg");
                        // Parses the birthday string again into the three birthday ints before
                        // formatting it, and falls back to 1983-6-15 when the string is empty or
                        // malformed.
                        initBirthday(mBirthdayDateValue);
                        mBirthdayValueView.setText(showBirthday());
                        mNicknameView.setText("Hi," + mNickName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    // Any dialog still showing is dismissed and dropped before a new one is built,
                    // so two loads or saves never stack two spinners.
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        // The text comes from msg.obj. SetUserInfoThread sends an empty string,
                        // GetUserInfoThread a loading message.
                        mProgressDialog = Utils.getProgressDialog(
                                InputUserInfoActivity.this, (String) msg.obj);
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
                        // msg.obj must be non-null here; a null would throw and be swallowed by
                        // the catch, so no toast would appear.
                        Utils.showToast(InputUserInfoActivity.this,
                                msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case UPDATE_USER_INFO_SUCCESS:
                    try {
                        // The next screen depends on fromId: 4 returns to the full-screen steps
                        // activity, 5 goes to device binding or the main screen, and every other
                        // value continues to goal settings.
                        if (fromId == 4) {
                            if (fromId == 4) {
                                Intent stepIntent = new Intent(
                                        InputUserInfoActivity.this,
                                        FullScreenActivity.class);
                                InputUserInfoActivity.this
                                        .startActivity(stepIntent);
                                finish();
                            }
                        } else if (fromId == 5) {
                            if (mGoToBindActivity) {
                                // Type 3 is passed to the picker unchanged; its meaning lies with
                                // BindDeviceTypePickerActivity.
                                Intent stepIntent = new Intent(InputUserInfoActivity.this, BindDeviceTypePickerActivity.class);
                                stepIntent.putExtra("type", 3);
                                InputUserInfoActivity.this.startActivity(stepIntent);
                            } else {
                                Intent stepIntent = new Intent(InputUserInfoActivity.this, MainActivity.class);
                                InputUserInfoActivity.this.startActivity(stepIntent);
                            }
                            finish();
                        } else {
                            // This activity is not finished here. It waits for
                            // GO_TO_GOAL_SETTING_REQUEST and is registered with MyApplication.
                            Intent newIntent = new Intent(
                                    InputUserInfoActivity.this,
                                    UserGoalSettingsActivity.class);
                            newIntent.putExtra("call_from", fromId);
                            newIntent.putExtra("type", type);
                            InputUserInfoActivity.this.startActivityForResult(
                                    newIntent, GO_TO_GOAL_SETTING_REQUEST);
                            // The refresh_ui broadcast tells any listening screen that profile
                            // data has changed.
                            Intent i = new Intent("refresh_ui");
                            sendBroadcast(i);
                            MyApplication.addActivity(InputUserInfoActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case UPDATE_USER_INFO_FAIL:
                    // In the failure path this toast follows the server's own error toast, which
                    // was sent just before it.
                    Utils.showToast(
                            InputUserInfoActivity.this,
                            resources.getString(R.string.personalinfo_error_to_server));
                    break;
                case CONNECTION_ERROR:
                    Utils.showToast(InputUserInfoActivity.this,
                            resources.getString(R.string.connection_error));
                    break;
                case SOCKET_TIME_OUT_EXCEPTION:
                    Utils.showToast(InputUserInfoActivity.this,
                            resources.getString(R.string.socket_timeout_error));
                    break;
                // Every save request is routed through this message, so buttons and dialog
                // callbacks all reach saveUserInfo on the main thread, in queue order.
                case SAVE_USER_INFO:
                    saveUserInfo();
                    break;
                default:
                    break;
            }
        }
    };

    private String TAG = "InputUserInfoActivity";
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.input_userinfo_activity);

        // Read again later to choose the back target and passed on to goal settings; 0 when the
        // extra is absent.
        type = getIntent().getIntExtra("type", 0);
        Log.e(TAG, "type==" + type);
        resources = this.getResources();

        // The preference default of 0 selects the Bluetooth path when no sync method has been
        // saved.
        syncIoWay = new SharedPreferencesSettings(this)
                .getPreferenceValue(
                        SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);

        // initViews may start GetUserInfoThread. Its results come back through myHandler, so they
        // are only applied after onCreate returns.
        initViews();

        // Registered for the activity's whole life; onDestroy unregisters it.
        registerSyncReceiver();
    }

    private void initViews() {
        mContinueButton = (TextView) findViewById(R.id.btn_continue);
        mContinueButton.setOnClickListener(this);
        mCompleteWithBindButton = (TextView) findViewById(R.id.btn_continue_with_bind_devices);
        mCompleteWithBindButton.setOnClickListener(this);
        mCompleteWithoutBindButton = (TextView) findViewById(R.id.btn_continue_without_bind_devices);
        mCompleteWithoutBindButton.setOnClickListener(this);
        mBackImageView = (ImageView) findViewById(R.id.btn_back);
        mBackImageView.setOnClickListener(this);
        mSkipView = (TextView) findViewById(R.id.tv_skip);
        mSkipView.setOnClickListener(this);
        // Hidden by default; initViews shows it again only when fromId is 5.
        mSkipView.setVisibility(View.GONE);
        mInfoView = (TextView) findViewById(R.id.tip_view);
        mTitleView = (TextView) findViewById(R.id.tv_appName);
        mNicknameView = (TextView) findViewById(R.id.tv_nickname);

        mIconImageView = (CircleImageView) findViewById(R.id.icon_imageview);
        mIconImageView.setOnClickListener(this);
        mHeightValueView = (TextView) findViewById(R.id.height_value);
        mHeightValueView.setOnClickListener(this);
        mWeightValueView = (TextView) findViewById(R.id.weight_value);
        mWeightValueView.setOnClickListener(this);
        mBirthdayValueView = (TextView) findViewById(R.id.birthday_value);
        mBirthdayValueView.setOnClickListener(this);

        connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
        syncProgress = (ImageView) findViewById(R.id.pb_sync);
        syncProgressText = (TextView) findViewById(R.id.progress_text);
        // The progress field starts at 0, so the text shows "0" until the first progress broadcast
        // arrives.
        syncProgressText.setText(String.valueOf(progress));

        imgSex = (ImageView) findViewById(R.id.psn_info_male);
        imgSexFemale = (ImageView) findViewById(R.id.psn_info_female);

        imgSex.setOnClickListener(this);
        imgSexFemale.setOnClickListener(this);

        // These show the defaults 170cm and 70.0kg until a load finishes and REFRESH_VIEW replaces
        // them.
        mHeightValueView.setText(mCurrentHeight + "cm");
        mWeightValueView.setText((float) mCurrentWeight / 10 + "kg");


        Intent intent = this.getIntent();
        if (intent != null) {
            // Defaults to 1, the registration flow, which takes its values from intent extras
            // instead of loading them.
            fromId = intent.getIntExtra("call_from", 1);
            Log.e(TAG, "fromId = " + fromId);
            // These modes edit an existing profile, so it is fetched in the background. Mode 5
            // shows the skip link, the tip and the two completion buttons instead of the single
            // continue button.
            if (fromId == 2 || fromId == 4 || fromId == 5) {
                new GetUserInfoThread().start();
                if (fromId == 5) {
                    mSkipView.setVisibility(View.VISIBLE);
                    mInfoView.setVisibility(View.VISIBLE);
                    mContinueButton.setVisibility(View.GONE);
                    mCompleteWithBindButton.setVisibility(View.VISIBLE);
                    mCompleteWithoutBindButton.setVisibility(View.VISIBLE);
                    mTitleView.setText(R.string.input_userinfo_new_title);
                } else {
                    mSkipView.setVisibility(View.GONE);
                    mInfoView.setVisibility(View.GONE);
                    mContinueButton.setVisibility(View.VISIBLE);
                    mCompleteWithBindButton.setVisibility(View.GONE);
                    mCompleteWithoutBindButton.setVisibility(View.GONE);
                    mTitleView.setText(R.string.input_user_info);
                }
            } else {
                // In registration mode the nickname, birthday and gender come from the previous
                // screen under RegisterByMailActivity's keys; gender defaults to male.
                mNickName = intent.getStringExtra(RegisterByMailActivity.NickNameString);
                mBirthdayDateValue = intent.getStringExtra(RegisterByMailActivity.BirthdayString);
                mGendarValue = intent.getIntExtra(RegisterByMailActivity.GendarString, Gendar_Male);

                // Expects year-month-day joined by dashes. Integer.valueOf accepts leading zeros,
                // so "1983-06-15" yields 1983, 6 and 15, and the wheel trackers start there too.
                if (mBirthdayDateValue != null && !mBirthdayDateValue.equals("")) {
                    String[] birthdayStringItems = mBirthdayDateValue.split("-");
                    mBirthdayYearValue = Integer.valueOf(birthdayStringItems[0]);
                    mBirthdayMonthValue = Integer.valueOf(birthdayStringItems[1]);
                    mBirthdayDayValue = Integer.valueOf(birthdayStringItems[2]);
                    mCurrentWheelYear = mBirthdayYearValue;
                    mCurrentWheelMonth = mBirthdayMonthValue;
                    mCurrentWheelDay = mBirthdayDayValue;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both worker threads send MyApplication.UserId to the server. When the in-memory value
        // has been lost, it is filled again from the locally stored user, together with the avatar
        // and nickname.
        if (TextUtils.isEmpty(MyApplication.UserId)) {
            User user = DatabaseUtils.getUser(InputUserInfoActivity.this);
            MyApplication.UserId = user.getUid();
            MyApplication.Avatar = user.getAvatar();
            MyApplication.NickName = user.getNickname();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws when the receiver is not registered, for example when
            // onCreate ended before registering it, so the call is wrapped.
            unregisterReceiver(syncProgressReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If Bluetooth is on, the personal info is written when the device is already connected;
     * otherwise a connection to mDeviceAddress is started. If Bluetooth is off, the system is
     * asked to enable it. The return value is always true.
     */
    protected boolean tryToSync() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();

        if (mBluetoothAdapter.isEnabled()) {
            if (checkConnectState()) {
                setInfo();
            } else {
                mService.connect(mDeviceAddress);
            }
        } else {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
        return true;
    }

    /**
     * False whenever mDeviceAddress is null. Otherwise it is true only while mService reports the
     * device's GATT connection as connected.
     */
    private boolean checkConnectState() {
        boolean connected = false;
        if (mDeviceAddress != null) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            BluetoothDevice mBluetoothDevice = bluetoothAdapter
                    .getRemoteDevice(mDeviceAddress);
            if (mService.getConnectionState(mBluetoothDevice,
                    BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * Age counts the current calendar year inclusively: born in 1983, a user gets current year
     * minus 1982. The value passed last is sent unchanged.
     */
    private boolean setInfo() {
        Calendar mCalendar = Calendar.getInstance();
        int mCurrentTempYears = mCalendar.get(Calendar.YEAR);
        mService.setPersionalInfo(mCurrentHeight, mCurrentWeight, mCurrentTempYears - mBirthdayYearValue + 1, mGendarValue, 8);
        return true;
    }

    /**
     * Builds one of two weight wheels. Position 0 lists "1" to "99" and selects mCurrentWeight -
     * 1; position 1 lists "0" to "99" and selects mCurrentWeight - 100. The third argument set to
     * -1 forces the first item instead.
     */
    private void changeKilogramWheelViewAdapter(int position,
                                                WheelView mWheelView, int mCurrentCentiMeterValue) {
        String[] mKilogramStrings = null;
        if (position == 0) {
            mKilogramStrings = new String[99];
            for (int i = 0; i < 99; i++) {
                mKilogramStrings[i] = String.valueOf(i + 1);
            }
            mWheelView.setAdapter(new ArrayWheelAdapter<String>(
                    mKilogramStrings));
            // Only the third argument's -1 check decides the start index; the value itself is not
            // used otherwise.
            if (mCurrentCentiMeterValue != -1) {
                mWheelView.setCurrentItem(mCurrentWeight - 1);
            } else {
                mWheelView.setCurrentItem(0);
            }
            mWheelView.setCyclic(false);
        } else if (position == 1) {
            mKilogramStrings = new String[100];
            for (int i = 0; i < 100; i++) {
                mKilogramStrings[i] = String.valueOf(i);
            }
            mWheelView.setAdapter(new ArrayWheelAdapter<String>(
                    mKilogramStrings));
            if (mCurrentCentiMeterValue != -1) {
                mWheelView.setCurrentItem(mCurrentWeight - 100);
            } else {
                mWheelView.setCurrentItem(0);
            }
            mWheelView.setCyclic(false);
        } else {
            // Any other position only prints a message; the wheel keeps its old adapter, but its
            // visible count is still set below.
            System.out.println("error input");
        }
        mWheelView.setVisibleItems(5);
    }

    /**
     * Builds one of several height wheels. Position 0 lists 60 to 99 and selects mCurrentHeight -
     * 60; positions 1 and 2 list 0 to 99 and select mCurrentHeight - 100 or - 200; positions 3 and
     * higher get a single fixed entry.
     */
    private void changeCentimeterWheelViewAdapter(int position,
                                                  WheelView mWheelView, int mCurrentCentiMeterValue) {
        String[] mCentimeterStrings = null;
        if (position == 0) {
            mCentimeterStrings = new String[40];
            for (int i = 0; i < 40; i++) {
                mCentimeterStrings[i] = String.valueOf(i + 60);
            }
            mWheelView.setAdapter(new ArrayWheelAdapter<String>(
                    mCentimeterStrings));
            if (mCurrentCentiMeterValue != -1) {
                mWheelView.setCurrentItem(mCurrentHeight - 60);
            } else {
                mWheelView.setCurrentItem(0);
            }
            mWheelView.setCyclic(true);
        } else if (position == 1) {
            mCentimeterStrings = new String[100];
            for (int i = 0; i < 100; i++) {
                mCentimeterStrings[i] = String.valueOf(i);
            }
            mWheelView.setAdapter(new ArrayWheelAdapter<String>(
                    mCentimeterStrings));
            if (mCurrentCentiMeterValue != -1) {
                mWheelView.setCurrentItem(mCurrentHeight - 100);
            } else {
                mWheelView.setCurrentItem(0);
            }
            mWheelView.setCyclic(true);
        } else if (position == 2) {
            mCentimeterStrings = new String[100];
            for (int i = 0; i < 100; i++) {
                mCentimeterStrings[i] = String.valueOf(i);
            }
            mWheelView.setAdapter(new ArrayWheelAdapter<String>(
                    mCentimeterStrings));
            if (mCurrentCentiMeterValue != -1) {
                mWheelView.setCurrentItem(mCurrentHeight - 200);
            } else {
                mWheelView.setCurrentItem(0);
            }
            mWheelView.setCyclic(true);
        } else if (position == 3) {
            // A single "0" entry, not cyclic, because there is nothing to scroll.
            mCentimeterStrings = new String[1];
            mCentimeterStrings[0] = String.valueOf(0);
            mWheelView.setAdapter(new ArrayWheelAdapter<String>(
                    mCentimeterStrings));
            mWheelView.setCurrentItem(0);
            mWheelView.setCyclic(false);
        } else {
            mCentimeterStrings = new String[1];
            mCentimeterStrings[0] = "error";
            mWheelView.setAdapter(new ArrayWheelAdapter<String>(
                    mCentimeterStrings));
            mWheelView.setCurrentItem(0);
            mWheelView.setCyclic(false);
        }
        mWheelView.setVisibleItems(5);
    }

    /**
     * Fills mHeightDialog, so onClick must create that dialog first. OK converts the wheel index
     * back into centimetres; cancel discards the choice.
     */
    private void iniateHeightWheelView() {
        LinearLayout mLayout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.height_wheelview_layout, null);
        final WheelView mMeterWheelView = (WheelView) mLayout
                .findViewById(R.id.meter_wheel);
        TextView mPostiveButton = (TextView) mLayout
                .findViewById(R.id.btn_positive);
        TextView mCancelButton = (TextView) mLayout
                .findViewById(R.id.btn_cancel);

        mPostiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Index i shows i + 60, so index 110 becomes 170 cm.
                int mCurrentMeterValue = mMeterWheelView.getCurrentItem();
                mCurrentHeight = mCurrentMeterValue + 60;
                mHeightValueView.setText(mCurrentHeight + "cm");
                mHeightDialog.dismiss();

            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHeightDialog.dismiss();
            }
        });
        // 60~300
        String[] mMeterStrings = new String[241];
        // 241 entries cover 60 to 300 inclusive (300 - 60 + 1).
        for (int i = 0; i < 241; i++) {
            mMeterStrings[i] = String.valueOf(i + 60);
        }
        mMeterWheelView
                .setAdapter(new ArrayWheelAdapter<String>(mMeterStrings));
        // Selects the current height, for example 170 - 60 = 110. A height outside 60 to 300 would
        // give an index outside the list.
        mMeterWheelView.setCurrentItem(mCurrentHeight - 60);
        mMeterWheelView.setVisibleItems(5);
        mMeterWheelView.setCyclic(false);

        mHeightDialog.setContentView(mLayout);
        mHeightDialog.setCanceledOnTouchOutside(false);
        mHeightDialog.show();
        ViewGroup.LayoutParams params = mHeightDialog.getWindow()
                .getAttributes();
        // The dialog is made 60 pixels narrower than the screen; the window is already shown at
        // this point, so setAttributes applies the width straight away.
        params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
        mHeightDialog.getWindow().setAttributes(
                (android.view.WindowManager.LayoutParams) params);
    }

    /**
     * 普通的onclick事件处理
     */
    @Override
    public void onClick(View arg0) {
        // One handler for every clickable view. Any exception thrown by a branch is only printed,
        // so a failed click leaves the screen as it was.
        try {
            switch (arg0.getId()) {
                case R.id.btn_back:
                    // The back button follows the same routes as onBackPressed, except that it
                    // does not check the syncing flag. A fromId outside 1, 2, 4 and 5 does nothing
                    // here.
                    if (fromId == 1) {
                        Intent mIntent = new Intent(this, LoginActivity.class);
                        startActivity(mIntent);
                        finish();
                    } else if (fromId == 4) {
                        Intent stepIntent = new Intent(
                                InputUserInfoActivity.this,
                                FullScreenActivity.class);
                        InputUserInfoActivity.this.startActivity(stepIntent);
                        finish();
                    } else if (fromId == 5) {
                        // Skip mode uploads fixed default values instead of what the user entered,
                        // then moves on through UPDATE_USER_INFO_SUCCESS.
                        new SetUserInfoThread(true).start();
                    } else if (fromId == 2) {
                        // Types 3 and 4 open the main screen before every activity registered with
                        // MyApplication, this one included, is closed.
                        if (type == 3 || type == 4) {
                            Intent intent = new Intent(this, MainActivity.class);
                            startActivity(intent);
                        }
                        MyApplication.removeAllActivity();
                        finish();
                    }
                    break;
                case R.id.btn_continue:
                    // When editing an existing profile (fromId 2) with changed values, the user is
                    // asked to confirm first; otherwise saving starts at once.
                    if (needPopAlertDialog()) {
                        String backing = resources.getString(R.string.save_userinfo_to_generate_mesuredata);
                        String save = resources.getString(R.string.dialog_ok);
                        String unsave = resources.getString(R.string.dialog_cancle);
                        new AlertDialog.Builder(InputUserInfoActivity.this)
                                .setMessage(backing)
                                .setPositiveButton(save,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                myHandler.sendEmptyMessage(SAVE_USER_INFO);
                                            }
                                        })
                                .setNegativeButton(unsave,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Declining restores the snapshot taken at load and
                                                // refreshes the labels. The birthday is parsed again
                                                // from the loaded string.
                                                mCurrentHeight = mPreHeight;
                                                mCurrentWeight = mPreWeight;
                                                mGendarValue = mPreGendarValue;

                                                mBirthdayYearValue = mPreBirthdayYearValue;
                                                mBirthdayMonthValue = mPreBirthdayMonthValue;
                                                mBirthdayDayValue = mPreBirthdayDayValue;
                                                if (mGendarValue == Gendar_Male) {
                                                    imgSex.setImageResource(R.drawable.male_select);
                                                    imgSexFemale.setImageResource(R.drawable.female_unselect);
                                                } else {
                                                    imgSex.setImageResource(R.drawable.male_unselect);
                                                    imgSexFemale.setImageResource(R.drawable.female_select);
                                                }
                                                mHeightValueView.setText(mCurrentHeight + "cm");
                                                mWeightValueView.setText((float) mCurrentWeight / 10 + "kg");
                                                initBirthday(mBirthdayDateValue);
                                                mBirthdayValueView.setText(showBirthday());
                                                // Saving still goes ahead, now with the loaded
                                                // values, so the flow continues in both cases.
                                                myHandler.sendEmptyMessage(SAVE_USER_INFO);
                                            }
                                        }).show();
                    } else {
                        myHandler.sendEmptyMessage(SAVE_USER_INFO);
                    }
                    break;
                case R.id.tv_skip:
                    // Acts only in mode 5, the only mode in which initViews makes the link
                    // visible.
                    if (fromId == 5) {
                        new SetUserInfoThread(true).start();
                    }

                    break;
                case R.id.icon_imageview:
                    // ChangeIconActivity reports a changeicon extra of 1 for gallery or 2 for
                    // camera, which onActivityResult turns into the next step.
                    Intent changeIconIntent = new Intent(InputUserInfoActivity.this, ChangeIconActivity.class);
                    startActivityForResult(changeIconIntent, REQUEST_CHANGE_ICON);
                    break;
                case R.id.psn_info_male:
                    // Only the field and the icons change; nothing is sent until the user saves.
                    mGendarValue = Gendar_Male;
                    imgSex.setImageResource(R.drawable.male_select);
                    imgSexFemale.setImageResource(R.drawable.female_unselect);
                    break;
                case R.id.psn_info_female:
                    mGendarValue = Gendar_Female;
                    imgSex.setImageResource(R.drawable.male_unselect);
                    imgSexFemale.setImageResource(R.drawable.female_select);
                    break;
                case R.id.birthday_value:
                    // A new dialog is made on each open, and isFastDoubleClick drops a quick
                    // second tap so two dialogs are not opened.
                    if (!ClickUtils.isFastDoubleClick()) {
                        mBirthdayDialog = new Dialog(InputUserInfoActivity.this,
                                R.style.DialogThrans);
                        iniateBirthdayWheelView();
                    }
                    break;
                case R.id.height_value:
                    if (!ClickUtils.isFastDoubleClick()) {
                        mHeightDialog = new Dialog(InputUserInfoActivity.this,
                                R.style.DialogThrans);
                        iniateHeightWheelView();
                    }
                    break;
                case R.id.weight_value:
                    if (!ClickUtils.isFastDoubleClick()) {
                        mWeightDialog = new Dialog(InputUserInfoActivity.this,
                                R.style.DialogThrans);
                        iniateWeightWheelView();
                    }
                    break;
                case R.id.btn_continue_with_bind_devices:
                    // Both completion buttons save the same way; the flag only decides where
                    // UPDATE_USER_INFO_SUCCESS goes afterwards.
                    mGoToBindActivity = true;
                    myHandler.sendEmptyMessage(SAVE_USER_INFO);
                    break;
                case R.id.btn_continue_without_bind_devices:
                    mGoToBindActivity = false;
                    myHandler.sendEmptyMessage(SAVE_USER_INFO);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables the editing controls, validates phone and real name, then picks a path: upload
     * directly, warn that Bluetooth LE is missing, warn that there is no network, sync to the
     * paired device first, or upload without a device. Each path that ends here re-enables the
     * controls; the others leave that to the thread or receiver they start.
     */
    private void saveUserInfo() {
        // Disabling first stops a second save from starting while a sync or upload is still
        // running.
        mContinueButton.setClickable(false);
        mHeightValueView.setClickable(false);
        mWeightValueView.setClickable(false);
        mBirthdayValueView.setClickable(false);
        // An empty phone passes. Otherwise it must be exactly 10 or 11 digits: "12345" gets the
        // too-short message, and a 10-character "123456789a" gets the format message.
        if (!TextUtils.isEmpty(mTelephone) && !Pattern.matches("^[0-9]{10,11}", mTelephone)) {
            if (mTelephone.length() < 10) {
                Utils.showToast(InputUserInfoActivity.this, resources
                        .getString(R.string.telephone_number_not_enough));
                mContinueButton.setClickable(true);
                mHeightValueView.setClickable(true);
                mWeightValueView.setClickable(true);
                mBirthdayValueView.setClickable(true);
            } else {
                Utils.showToast(InputUserInfoActivity.this, resources
                        .getString(R.string.telephone_number_format_error));
                mContinueButton.setClickable(true);
                mHeightValueView.setClickable(true);
                mWeightValueView.setClickable(true);
                mBirthdayValueView.setClickable(true);
            }
        } else if (!TextUtils.isEmpty(mRealname)
                && (mRealname.length() > 30
                || !Pattern.matches(MyApplication.realnameFormat,
                mRealname))) {
            Utils.showToast(InputUserInfoActivity.this,
                    getString(R.string.realname_format_error));
            mContinueButton.setClickable(true);
            mHeightValueView.setClickable(true);
            mWeightValueView.setClickable(true);
            mBirthdayValueView.setClickable(true);
        } else if (fromId == 5) {
            new SetUserInfoThread().start();
        } else if ((!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE))
                && syncIoWay == 0) {
            if (fromId == 4) {
                new SetUserInfoThread().start();
            } else {
                new AlertDialog.Builder(InputUserInfoActivity.this)
                        .setMessage(
                                R.string.info_ble_not_supported_warning)
                        .setPositiveButton(
                                R.string.dialog_confirm_text, null)
                        .show();
            }
            mContinueButton.setClickable(true);
            mHeightValueView.setClickable(true);
            mWeightValueView.setClickable(true);
            mBirthdayValueView.setClickable(true);
        } else if (!Utils.getNetWorkStatus(this)) {
            Utils.showToast(InputUserInfoActivity.this, resources
                    .getString(R.string.connection_error));
            mContinueButton.setClickable(true);
            mHeightValueView.setClickable(true);
            mWeightValueView.setClickable(true);
            mBirthdayValueView.setClickable(true);
        } else {
            Log.e(TAG, "tryToSetUserInfo");
            // The serial is read from the local Device record and the record is closed at once;
            // only mDid is needed here.
            Device device = new Device(InputUserInfoActivity.this);
            device.getDevice();
            String deviceSn = device.mDid;
            device.close();
            Log.e(TAG, "deviceSn = " + deviceSn);
            // A serial that is null, empty or the text "null" counts as no paired device.
            if (deviceSn != null && !deviceSn.equals("") && !deviceSn.equals("null")) {
                tryToSetUserInfo();
            } else {
                mContinueButton.setClickable(true);
                mHeightValueView.setClickable(true);
                mWeightValueView.setClickable(true);
                mBirthdayValueView.setClickable(true);
                Utils.showToast(InputUserInfoActivity.this, getString(R.string.device_not_pair_warning));
                // Without a device the user is warned, but the profile is still uploaded.
                new SetUserInfoThread().start();
            }
        }

    }

    /**
     * Shows a one-button tips dialog. mWanWeiTipsDialog must already exist when this is called,
     * since only its content is set here.
     */
    private void showMyContactDialog() {
        LinearLayout mLayout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.wanwei_tips_dialog, null);
        TextView mPostiveButton = (TextView) mLayout
                .findViewById(R.id.btn_positive);

        mPostiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWanWeiTipsDialog.dismiss();
            }
        });

        mWanWeiTipsDialog.setContentView(mLayout);
        mWanWeiTipsDialog.show();
        ViewGroup.LayoutParams params = mWanWeiTipsDialog.getWindow()
                .getAttributes();
        params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
        mWanWeiTipsDialog.getWindow().setAttributes(
                (android.view.WindowManager.LayoutParams) params);
    }

    /**
     * True only in mode 2 when gender, height, weight or any part of the birthday differs from the
     * loaded snapshot. Avatar, nickname and phone changes are not checked.
     */
    private boolean needPopAlertDialog() {

        if (fromId == 2
                && ((mGendarValue != mPreGendarValue)
                || (mCurrentHeight != mPreHeight)
                || mCurrentWeight != mPreWeight
                || (mPreBirthdayYearValue != mBirthdayYearValue)
                || (mPreBirthdayMonthValue != mBirthdayMonthValue) || (mPreBirthdayDayValue != mBirthdayDayValue))) {
            return true;
        } else
            return false;
    }

    /**
     * On the Bluetooth path, a disabled adapter triggers the system enable request, and the sync
     * continues from onActivityResult. On the USB path the service is bound straight away. Any
     * other syncIoWay does nothing. Always returns true.
     */
    private boolean tryToSetUserInfo() {
        if (syncIoWay == 0) {
            final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();

            if (mBluetoothAdapter.isEnabled()) {
                syncInBackground();
            } else {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        } else if (syncIoWay == 1) {
            syncInBackground();
        }

        return true;
    }

    /**
     * An empty array yields null instead of being decoded.
     */
    public Bitmap Bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    /**
     * Two wheels, whole kilograms 1 to 199 and tenths 0 to 9, make up the value in tenths.
     * mWeightDialog must be created before this runs.
     */
    private void iniateWeightWheelView() {
        LinearLayout mLayout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.weight_wheel_layout, null);
        final WheelView mKilo_HunWheelView = (WheelView) mLayout
                .findViewById(R.id.kilo_hun_wheel);
        final WheelView mKilo_DecimalWheelView = (WheelView) mLayout
                .findViewById(R.id.kilo_decimal_wheel);
        TextView mPostiveButton = (TextView) mLayout
                .findViewById(R.id.btn_positive);
        TextView mCancelButton = (TextView) mLayout
                .findViewById(R.id.btn_cancel);

        mPostiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int mCurrentKiloHunValue = mKilo_HunWheelView.getCurrentItem();
                int mCurrentKiloDecimalValue = mKilo_DecimalWheelView
                        .getCurrentItem();
                // Index i on the first wheel means i + 1 kg. For 72.5 kg the wheels read 71 and 5:
                // (71 + 1) * 10 + 5 = 725.
                mCurrentWeight = (mCurrentKiloHunValue + 1) * 10
                        + mCurrentKiloDecimalValue;
                mWeightValueView.setText((float) mCurrentWeight / 10 + "kg");
                mWeightDialog.dismiss();
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWeightDialog.dismiss();
            }
        });

        // 199 entries limit the weight to 199.9 kg, which is why REFRESH_VIEW caps loaded weights.
        String[] kilo_hun_strings = new String[199];
        for (int i = 0; i < 199; i++)
            kilo_hun_strings[i] = String.valueOf(i + 1);
        mKilo_HunWheelView
                .setAdapter(new ArrayWheelAdapter<String>(kilo_hun_strings));

        String[] kilo_decimal_strings = new String[10];
        for (int i = 0; i < 10; i++)
            kilo_decimal_strings[i] = String.valueOf(i);
        mKilo_DecimalWheelView
                .setAdapter(new ArrayWheelAdapter<String>(kilo_decimal_strings));

        // The reverse of the OK formula: 725 / 10 - 1 = 71 and 725 % 10 = 5. A weight under 10
        // would give a negative index.
        mKilo_HunWheelView.setCurrentItem((mCurrentWeight / 10) - 1);
        mKilo_HunWheelView.setVisibleItems(5);
        mKilo_HunWheelView.setCyclic(false);
        mKilo_DecimalWheelView.setCurrentItem(mCurrentWeight % 10);
        mKilo_DecimalWheelView.setVisibleItems(5);
        mKilo_DecimalWheelView.setCyclic(false);

        mWeightDialog.setContentView(mLayout);
        mWeightDialog.setCanceledOnTouchOutside(false);
        mWeightDialog.show();
        ViewGroup.LayoutParams params = mWeightDialog.getWindow()
                .getAttributes();
        params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
        mWeightDialog.getWindow().setAttributes(
                (android.view.WindowManager.LayoutParams) params);
    }

    /**
     * Continues each flow started with startActivityForResult: enabling Bluetooth, the device
     * write result, returning from goal settings, and the avatar chain of choice, pick or capture,
     * then crop.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Only RESULT_OK results, and every Bluetooth enable result, reach the switch; any other
        // result code is ignored entirely.
        if (resultCode == Activity.RESULT_OK || requestCode == REQUEST_ENABLE_BT) {
            try {
                System.out.println("onActivityResult invoked");
                switch (requestCode) {
                    case REQUEST_ENABLE_BT:
                        // Declining Bluetooth only re-enables the controls; the user can save
                        // again to retry.
                        if (resultCode == Activity.RESULT_OK) {
                            syncInBackground();
                        } else {
                            mContinueButton.setClickable(true);
                            mHeightValueView.setClickable(true);
                            mWeightValueView.setClickable(true);
                            mBirthdayValueView.setClickable(true);
                        }
                        break;
                    case REQUEST_SET_TO_DEVICE:
                        if (resultCode == Activity.RESULT_OK) {
                            // Only the continue button is re-enabled on the non-zero outcomes
                            // here.
                            int result = intent.getIntExtra("result", -1);
                            if (result == 0) {
                                new SetUserInfoThread().start();
                            } else if (result == 1) {
                                mContinueButton.setClickable(true);
                                Utils.showToast(
                                        InputUserInfoActivity.this,
                                        resources
                                                .getString(R.string.error_to_devices));
                            } else {
                                mContinueButton.setClickable(true);
                            }
                        } else {
                            mContinueButton.setClickable(true);
                        }
                        break;
                    case GO_TO_GOAL_SETTING_REQUEST:
                        // Returning from goal settings clears the flag, so an avatar already sent
                        // is not uploaded again on a later save.
                        needupdate = false;
                        break;
                    case REQUEST_CHANGE_ICON:
                        // The icon chooser returns 1 for the gallery and 2 for the camera; any
                        // other value does nothing.
                        int changeicon = intent.getExtras().getInt("changeicon");
                        if (changeicon == 1) {
                            doPickPhotoFromGallery();
                        } else if (changeicon == 2) {
                            doTakePhoto();
                        }
                        break;
                    case PHOTO_PICKED_WITH_DATA:
                        // 裁剪图片
                        if (resultCode == Activity.RESULT_OK && intent != null) {
                            Uri mTempUri = intent.getData();
                            if (mTempUri != null) {
                                // The picked content is copied into a fresh temp.jpg under the
                                // image cache path, with missing folders created first, so the
                                // cropper gets a file URI.
                                mTempFile = new File(
                                        Environment.getExternalStorageDirectory()
                                                + AsyncImageLoader.STORE_CACHE_IMAGE_PATH
                                                + "temp.jpg");
                                File mParent = new File(mTempFile.getParent());
                                if (!mParent.exists()) {// if file does not exist,make
                                    // dir
                                    mParent.mkdirs();
                                }
                                if (mTempFile.exists()) {
                                    mTempFile.delete();
                                }
                                mTempFile.createNewFile();
                                Uri mUri = Uri.fromFile(mTempFile);
                                // The copy must finish before the crop starts. getCropImageIntent
                                // then points mTempFile at crop.jpg, which is the file read later.
                                savaPhotoFromUriToUri(InputUserInfoActivity.this,
                                        mTempUri, mUri, false);
                                doCropPhoto(mUri);// start crop image
                            }
                        }
                        break;
                    case CAMERA_WITH_DATA:
                        // start crop image
                        if (resultCode == Activity.RESULT_OK) {
                            // The camera wrote its image to mCurrentPhotoFile through
                            // EXTRA_OUTPUT, so the file is used and not the returned intent.
                            doCropPhoto(Uri.fromFile(mCurrentPhotoFile));
                        }
                        break;
                    case PHOTO_CROP_REQUEST:
                        if (resultCode == Activity.RESULT_OK && intent != null) {
                            // mTempFile is crop.jpg, the output that getCropImageIntent asked the
                            // cropper to write.
                            mBitmap = BitmapFactory.decodeFile(mTempFile
                                    .toString());
                            mIconImageView.setImageBitmap(mBitmap);
                            // Marks the new avatar for upload on the next save.
                            needupdate = true;
                        }
                        break;
                    case PHOTO_PICKED_WITH_CAMERA_DATA:
                        // This path shows the thumbnail from the data extra but leaves needupdate
                        // unchanged.
                        mBitmap = (Bitmap) intent.getParcelableExtra("data");
                        mIconImageView.setImageBitmap(mBitmap);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the content behind one uri into another.
     */
    public static boolean savaPhotoFromUriToUri(Context context,
                                                Uri fromUri, Uri saveToUri, boolean deleteSourceUri) {
        FileOutputStream os = null;
        InputStream input = null;
        try {
            // The destination is opened for read-write through an asset file descriptor, so any
            // URI the resolver can write to works, not just files.
            os = context.getContentResolver().openAssetFileDescriptor(saveToUri,
                    "rw").createOutputStream();
            input = context.getContentResolver().openInputStream(fromUri);
            byte[] buffer = new byte[16 * 1024];
            int length = 0;
            int amount = 0;
            // Copies 16 KiB at a time until read returns 0 or -1. Any IOException from opening,
            // reading or writing returns false.
            while ((length = input.read(buffer)) > 0) {
                os.write(buffer, 0, length);
                amount += length;
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Input is closed before output; an IOException from either is only printed and does
            // not change the return value.
            try {
                input.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The source is deleted only on request, and even when the copy failed; this activity
            // passes false.
            if (deleteSourceUri) {
                context.getContentResolver().delete(fromUri, null, null);
            }
        }
    }

    /**
     * Any failure to start the cropper is reported with a toast instead of being thrown to the
     * caller.
     */
    private void doCropPhoto(Uri uri) {
        try {
            Intent intent = getCropImageIntent(uri);
            startActivityForResult(intent, PHOTO_CROP_REQUEST);
        } catch (Exception e) {
            Utils.showToast(InputUserInfoActivity.this, "picture not found");
        }
    }

    /**
     * Constructs an intent for image cropping.
     */
    public Intent getCropImageIntent(Uri photoUri) {
        Intent intent = null;
        try {
            // A fresh, empty crop.jpg is made each time, and mTempFile is left pointing to it for
            // PHOTO_CROP_REQUEST to decode.
            mTempFile = new File(Environment.getExternalStorageDirectory() + AsyncImageLoader.STORE_CACHE_IMAGE_PATH + "crop.jpg");
            File mParent = new File(mTempFile.getParent());
            if (!mParent.exists()) {// if file does not exist,make dir
                mParent.mkdirs();
            }
            if (mTempFile.exists()) {
                mTempFile.delete();
            }
            mTempFile.createNewFile();
            // Requests a 1:1 crop of the source image, without face detection, written as JPEG to
            // crop.jpg. If preparing the file throws, the method returns null.
            intent = new Intent("com.android.camera.action.CROP", null);
            intent.setDataAndType(photoUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("nofacedetection", true);
            intent.putExtra("output", Uri.fromFile(mTempFile));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Each capture gets its own timestamped file in PHOTO_DIR, which CAMERA_WITH_DATA later hands
     * to the cropper.
     */
    private void doTakePhoto() {
        try {
            PHOTO_DIR.mkdirs(); // 创建照片的存储目录
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName()); // 用当前时间给取得的图片命名
            Intent intent = getTakePickIntent(mCurrentPhotoFile);
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (Exception e) {
            Utils.showToast(InputUserInfoActivity.this, "picture not found");
        }
    }

    /**
     * With EXTRA_OUTPUT the camera writes the full-size image to the file instead of returning it
     * in the result intent.
     */
    public Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    /**
     * Fourteen digits of local time, year down to seconds, plus ".jpg". Two captures in the same
     * second would share a name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * The working file of the avatar chain: temp.jpg after a pick, then crop.jpg once the crop
     * intent is built.
     */
    private File mTempFile;

    /**
     * A null intent is skipped; any failure to start the picker shows an unknown-error toast.
     */
    private void doPickPhotoFromGallery() {
        try {
            Intent intent = getPhotoPickIntent();
            if (intent != null) {
                startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
            }
        } catch (Exception e) {
            Utils.showToast(InputUserInfoActivity.this,
                    resources.getString(R.string.unkown_error));
        }
    }

    /**
     * Any app that can return image content may answer; the chosen item comes back as the result
     * intent's data URI.
     */
    private Intent getPhotoPickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /**
     * PNG is lossless, so the quality value is ignored. These bytes are both cached on disk and
     * uploaded as the avatar.
     */
    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Only SyncBackground's action names are registered; the receiver also requires a command
     * extra of 6 before acting.
     */
    private void registerSyncReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(SyncBackground.ACTION_SYNC_END);
        mFilter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
        mFilter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
        registerReceiver(syncProgressReceiver, mFilter);
    }

    /**
     * Only binds the service; the sync itself starts in the matching ServiceConnection once the
     * binder arrives. If binding throws, the controls are re-enabled through the handler.
     */
    private void syncInBackground() {
        try {
            if (syncIoWay == 0) {
                final Intent bgSyncServiceIntent = new Intent(this, SyncBackground.class);
                bindService(bgSyncServiceIntent, bgSyncServiceConnection, BIND_AUTO_CREATE);
            } else if (syncIoWay == 1) {
                Intent usbService = new Intent(this, UsbBackgroundSyncService.class);
                bindService(usbService, usbSyncServiceConnection, BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    mContinueButton.setClickable(true);
                    mHeightValueView.setClickable(true);
                    mWeightValueView.setClickable(true);
                    mBirthdayValueView.setClickable(true);
                }
            });
        }
    }

    /**
     * Builds the command 6 intent with a UserInfoItem and hands it to the bound service, so
     * startSync writes these values. mSyncBackgroundService must already be set, as
     * onServiceConnected does just before.
     */
    private void setSyncCommand() {
        try {
            final Intent bgIntent = new Intent();
            final Bundle bgMessage = new Bundle();
            Calendar mCalendar = Calendar.getInstance();
            LogUtils.logDebug("timezone:"+mCalendar.get(Calendar.ZONE_OFFSET)/(3600 * 1000));
            int mCurrentTempYears = mCalendar.get(Calendar.YEAR);
            UserInfoItem mUserInfo = new UserInfoItem();
            // Same inclusive age as setInfo: current year minus birth year plus one.
            mUserInfo.mAge = mCurrentTempYears - mBirthdayYearValue + 1;
            mUserInfo.mHeight = mCurrentHeight;
            mUserInfo.mWeight = mCurrentWeight;
            mUserInfo.mSex = mGendarValue;
            // ZONE_OFFSET is in milliseconds and integer division keeps whole hours, so +5.5 h
            // (19,800,000 ms) becomes 5. Daylight saving is not part of ZONE_OFFSET.
            mUserInfo.mTimezone = mCalendar.get(Calendar.ZONE_OFFSET)/(3600 * 1000);
            // Command 6 is also the value the receiver checks, so only broadcasts from this write
            // are acted on.
            bgMessage.putInt("command", 6);
            bgMessage.putSerializable("persionalInfo", mUserInfo); //!< set new personal info.
            bgIntent.putExtras(bgMessage);
            mSyncBackgroundService.setCurrentIntent(bgIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same command as setSyncCommand, sent to the USB service instead.
     */
    private void setUsbCommand() {
        try {
            final Intent bgIntent = new Intent();
            final Bundle bgMessage = new Bundle();
            Calendar mCalendar = Calendar.getInstance();
            LogUtils.logDebug("timezone:"+mCalendar.get(Calendar.ZONE_OFFSET)/(3600 * 1000));
            int mCurrentTempYears = mCalendar.get(Calendar.YEAR);
            UserInfoItem mUserInfo = new UserInfoItem();
            mUserInfo.mAge = mCurrentTempYears - mBirthdayYearValue + 1;
            mUserInfo.mHeight = mCurrentHeight;
            mUserInfo.mWeight = mCurrentWeight;
            mUserInfo.mSex = mGendarValue;
            mUserInfo.mTimezone = mCalendar.get(Calendar.ZONE_OFFSET)/(3600 * 1000);
            bgMessage.putInt("command", 6);
            bgMessage.putSerializable("persionalInfo", mUserInfo); //!< set new personal info.
            bgIntent.putExtras(bgMessage);
            mUsbBackgroundService.setCurrentIntent(bgIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only the connect spinner and sets syncing, which blocks onBackPressed until
     * hideSyncProgress.
     */
    private void showConnectProgress() {
        connectProgress.setVisibility(View.VISIBLE);
        syncProgress.setVisibility(View.GONE);
        syncProgressText.setVisibility(View.GONE);
        syncing = true;
        Log.e(TAG, "showConnectProgress call");
    }

    /**
     * Called when the device reports a connection: the spinner gives way to the progress image and
     * text.
     */
    private void showSyncProgress() {
        connectProgress.setVisibility(View.GONE);
        syncProgress.setVisibility(View.VISIBLE);
        syncProgressText.setVisibility(View.VISIBLE);
        Log.e(TAG, "showSyncProgress call");
    }

    /**
     * Hides all three and clears syncing, so back navigation works again.
     */
    private void hideSyncProgress() {
        connectProgress.setVisibility(View.GONE);
        syncProgress.setVisibility(View.GONE);
        syncProgressText.setVisibility(View.GONE);
        syncing = false;
        Log.e(TAG, "hideSyncProgress call");
    }

    /**
     * Read by tryToSync and checkConnectState, where null means no connection attempt.
     */
    private String mDeviceAddress = null;
    /**
     * Only the Bluetooth service connection sets this, through showConnectProgress.
     */
    private boolean syncing = false;

    /**
     * While a sync is running, back only shows a wait toast. Otherwise it follows the back
     * button's routes by fromId, mode 5 included, which uploads defaults.
     */
    @Override
    public void onBackPressed() {
        if (syncing) {
            Utils.showToast(InputUserInfoActivity.this, "数据正在设置中，请稍候");
        } else {
            if (fromId == 1) {
                Intent mIntent = new Intent(this, LoginActivity.class);
                startActivity(mIntent);
                finish();
            } else if (fromId == 4) {
                Intent stepIntent = new Intent(InputUserInfoActivity.this, FullScreenActivity.class);
                InputUserInfoActivity.this.startActivity(stepIntent);
                finish();
            } else if (fromId == 5) {
                new SetUserInfoThread(true).start();
            } else if (fromId == 2) {
                if (type == 3 || type== 4) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }

                MyApplication.removeAllActivity();
                finish();
            }
        }
    }

    /**
     * The binder is cast to SyncBackground.LocalBinder, so this connection only suits
     * SyncBackground.
     */
    private ServiceConnection bgSyncServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e(TAG, "onServiceConnected bg sync");
            // The order matters: the service is stored, the command is set, and only then is
            // startSync called, so the sync runs with these profile values.
            showConnectProgress();
            mSyncBackgroundService = ((SyncBackground.LocalBinder) service).getService();
            setSyncCommand();
            mSyncBackgroundService.startSync();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "onServiceDisconnected bg sync");
        }
    };

    /**
     * The USB path skips showConnectProgress, so syncing stays false and back stays available.
     */
    private ServiceConnection usbSyncServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.e(TAG, "onServiceConnected bg sync");
            mUsbBackgroundService = ((UsbBackgroundSyncService.LocalBinder) service).getService();
            setUsbCommand();
            mUsbBackgroundService.startSync();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e(TAG, "onServiceDisconnected bg sync");
        }
    };

    /**
     * Runs on the main thread and ends each sync: success starts the upload, failure re-enables
     * the controls and shows a device error.
     */
    private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast without extras would throw here, because getExtras() is used directly.
            if (intent.getExtras().getInt("command") == 6)
            {
                final String action = intent.getAction();
                if (action.equals(SyncBackground.ACTION_SYNC_END))
                {
                    try {
                        hideSyncProgress();

                        progress = 0;
                        syncProgressText.setText(String.valueOf(progress));

                        // Each service is unbound only if its reference is set, then cleared, so a
                        // second end broadcast does not unbind twice.
                        if (mSyncBackgroundService != null) {
                            unbindService(bgSyncServiceConnection);
                            mSyncBackgroundService = null;
                        }

                        if (mUsbBackgroundService != null) {
                            unbindService(usbSyncServiceConnection);
                            mUsbBackgroundService = null;
                        }

                        // A missing result extra reads as false and is handled as a failure.
                        boolean result = intent.getExtras().getBoolean("result");
                        if (result) {
                            new SetUserInfoThread().start();
                        } else {
                            myHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mContinueButton.setClickable(true);
                                    mHeightValueView.setClickable(true);
                                    mWeightValueView.setClickable(true);
                                    mBirthdayValueView.setClickable(true);
                                }
                            });
                            Utils.showToast(InputUserInfoActivity.this, resources.getString(R.string.error_to_devices));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mContinueButton.setClickable(true);
                                mHeightValueView.setClickable(true);
                                mWeightValueView.setClickable(true);
                                mBirthdayValueView.setClickable(true);
                            }
                        });
                    }

                }
                else if (action.equals(SyncBackground.ACTION_SYNC_PROGRESS))
                {
                    // Lower or repeated values are ignored, so the bar never moves backwards; the
                    // same number sets the drawable level and the text.
                    final int value = intent.getExtras().getInt("VALUE");
                    if (value > progress) {
                        progress = value;
                        syncProgress.getDrawable().setLevel(progress);
                        syncProgressText.setText(String.valueOf(progress));
                        Log.e(TAG, "progress = " + value);
                    }
                }
                else if (action.equals(SyncBackground.ACTION_DEVICE_CONNECTED))
                {
                    // The device is connected, so the spinner changes to the progress display.
                    showSyncProgress();
                }
            }
        }

    };

    /**
     * Uploads the profile on a worker thread and reports every outcome through myHandler. Skip
     * mode sends fixed defaults instead of the user's values, and no avatar.
     */
    private class SetUserInfoThread extends Thread {
        private boolean isSkipMode = false;

        public SetUserInfoThread() {
            super();
            isSkipMode = false;
        }

        public SetUserInfoThread(boolean skipMode) {
            super();
            isSkipMode = skipMode;
        }

        @Override
        public void run() {
            super.run();
            // Shown with empty text; DISMISS_PROGRESS_DIALOG closes it on every exit path below.
            Message mMessage = new Message();
            mMessage.what = SHOW_PROGRESS_DIALOG;
            mMessage.obj = "";
            myHandler.sendMessage(mMessage);

            try {

                UpdateUserInfoPost mUpdateUserInfoPost = new UpdateUserInfoPost();

                // "1" only in the registration flow; the same flag goes with the avatar upload.
                String mIsRegister = "0";
                if (fromId == 1) {
                    mIsRegister = "1";
                }

                String mBirthMonth = mBirthdayMonthValue + "";
                String mBirthDay = mBirthdayDayValue + "";

                // The server gets two-digit month and day: month 6 and day 5 become "1983-06-05".
                if (mBirthdayMonthValue < 10) {
                    mBirthMonth = "0" + mBirthdayMonthValue;
                }
                if (mBirthdayDayValue < 10) {
                    mBirthDay = "0" + mBirthdayDayValue;
                }
                // Skip-mode defaults: 1983-06-15, gender "0", 170 cm, "70.0" kg, and empty text
                // fields.
                String mIntobirthday = isSkipMode ?
                        "1983-06-15" : (mBirthdayYearValue + "-" + mBirthMonth + "-" + mBirthDay);

                mUpdateUserInfoPost.setBirthday(mIntobirthday);
                mUpdateUserInfoPost.setGender(isSkipMode ? "0" : mGendarValue + "");
                mUpdateUserInfoPost.setHeight(isSkipMode ? "170" : mCurrentHeight + "");
                mUpdateUserInfoPost.setWeight(isSkipMode ? "70.0" : ((float) mCurrentWeight / 10) + "");
                mUpdateUserInfoPost.setNickname(isSkipMode ? "" : mNickName);
                mUpdateUserInfoPost.setDeclaration(isSkipMode ? "" : mDeclaration);
                mUpdateUserInfoPost.setUid(MyApplication.UserId);
                mUpdateUserInfoPost.setTelephone(isSkipMode ? "" : mTelephone);
                mUpdateUserInfoPost.setIsRegister(mIsRegister);
                mUpdateUserInfoPost.setRealname(isSkipMode ? "" : mRealname);

                String mNewAvatar = "";
                // The avatar is uploaded before the profile, so the new path can be stored locally
                // with it. A failed avatar upload does not stop the profile update.
                if (mBitmap != null && needupdate && !isSkipMode) {
                    byte[] mBytes = Bitmap2Bytes(mBitmap);
                    // A copy of the PNG bytes is cached in a disk cache file named after the user
                    // id, replacing any earlier one.
                    File mUserFile = Utils.getDiskCacheDir(
                            InputUserInfoActivity.this, MyApplication.UserId);
                    if (mUserFile.exists()) {
                        mUserFile.delete();
                    }
                    mUserFile.createNewFile();
                    FileOutputStream mOutputStream = new FileOutputStream(
                            mUserFile);
                    mOutputStream.write(mBytes);
                    mOutputStream.flush();
                    mOutputStream.close();

                    UploadAvatarReturn mReturn = PYHHttpServerUtils
                            .getUploadAvatar(mBytes, mIsRegister);
                    // On success the application avatar is updated, and a broadcast of type "2"
                    // tells the personal info screen to reload the image.
                    if (mReturn != null && mReturn.getStatus().equals("true")) {
                        System.out.println(mReturn.getAvatar());
                        mNewAvatar = mReturn.getAvatar();
                        MyApplication.Avatar = mNewAvatar;
                        Intent intentrefresh = new Intent(PersonalInfoActivity.RECEIVED_UPDATE_INFO_ACIONT); // 更新头像通知
                        intentrefresh.putExtra("type", "2");  //2-更新头像
                        sendBroadcast(intentrefresh);
                    }
                }

                // Only the status text "true" counts as success.
                BaseReturn mBaseReturn = PYHHttpServerUtils.getUpdateUserInfo(mUpdateUserInfoPost);
                if (mBaseReturn != null && "true".equals(mBaseReturn.getStatus())) {
                    ContentResolver mContentResolver = InputUserInfoActivity.this.getContentResolver();
                    ContentValues mValues = new ContentValues();
                    // The local copy keeps the birthday without padding, for example "1983-6-5",
                    // and the weight in tenths.
                    mValues.put("birthday", mBirthdayYearValue + "-" + mBirthdayMonthValue + "-" + mBirthdayDayValue);
                    mValues.put("gender", mGendarValue);
                    mValues.put("height", mCurrentHeight);
                    mValues.put("weight", mCurrentWeight);
                    mValues.put("declaration", mDeclaration);
                    if (!mNewAvatar.equals("")) {
                        mValues.put("avatar", mNewAvatar);
                    }
                    // No selection is given, so every row in the user table gets these values.
                    mContentResolver.update(DataStore.UserInfoTable.CONTENT_URI, mValues, null, null);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    myHandler.sendEmptyMessage(UPDATE_USER_INFO_SUCCESS);

                } else {
                    // Failure is shown twice: first the message for the server's error code, then
                    // the generic update-failed toast.
                    String mResult = ErrorMessageUtils.getErrorMessage(InputUserInfoActivity.this, mBaseReturn.getCode());
                    Message mMessageException = new Message();
                    mMessageException.what = SHOW_TOAST_MESSAGE;
                    mMessageException.obj = mResult;
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    myHandler.sendMessage(mMessageException);
                    myHandler.sendEmptyMessage(UPDATE_USER_INFO_FAIL);
                }
            } catch (ConnectException mConnectException) {
                mConnectException.printStackTrace();
                // Network exceptions only show a connection or timeout toast;
                // UPDATE_USER_INFO_FAIL is not sent for them.
                myHandler.sendEmptyMessage(CONNECTION_ERROR);
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            } catch (SocketException mSocketException) {
                mSocketException.printStackTrace();
                myHandler.sendEmptyMessage(CONNECTION_ERROR);
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            } catch (ResponseException mResponseException) {
                mResponseException.printStackTrace();
                myHandler.sendEmptyMessage(CONNECTION_ERROR);
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            } catch (SocketTimeoutException mSocketTimeoutException) {
                mSocketTimeoutException.printStackTrace();
                myHandler.sendEmptyMessage(SOCKET_TIME_OUT_EXCEPTION);
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            } catch (ConnectTimeoutException mConnectTimeoutException) {
                mConnectTimeoutException.printStackTrace();
                myHandler.sendEmptyMessage(SOCKET_TIME_OUT_EXCEPTION);
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            } catch (ConnectionException mConnectionException) {
                mConnectionException.printStackTrace();
                myHandler.sendEmptyMessage(CONNECTION_ERROR);
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            } catch (Exception mException) {
                // Any other failure, a parse or file error included, is shown as the message for
                // code "-1" followed by the failed toast.
                mException.printStackTrace();
                String mResult = ErrorMessageUtils.getErrorMessage(
                        InputUserInfoActivity.this, "-1");
                Message mMessageException = new Message();
                mMessageException.what = SHOW_TOAST_MESSAGE;
                mMessageException.obj = mResult;
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                myHandler.sendMessage(mMessageException);
                myHandler.sendEmptyMessage(UPDATE_USER_INFO_FAIL);
            }

            // Posted after all result messages, so the controls come back only after the outcome
            // has been handled on the main thread.
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    mContinueButton.setClickable(true);
                    mHeightValueView.setClickable(true);
                    mWeightValueView.setClickable(true);
                    mBirthdayValueView.setClickable(true);
                }
            });
        }
    }

    /**
     * Loads the profile for editing: from the server when a network is up, otherwise from the
     * local user table. Each loaded value is written to both the current field and its pre-edit
     * copy, and the thread always ends with DISMISS_PROGRESS_DIALOG and REFRESH_VIEW.
     */
    private class GetUserInfoThread extends Thread {
        @Override
        public void run() {
            super.run();
            Message mMessage = new Message();
            mMessage.what = SHOW_PROGRESS_DIALOG;
            mMessage.obj = resources
                    .getString(R.string.get_userinfo_from_server);
            myHandler.sendMessage(mMessage);
            try {
                // Offline, the server is skipped entirely and the local table is read.
                if (Utils.getNetWorkStatus(InputUserInfoActivity.this)) {
                    GetUserInfoPost mUserInfoPost = new GetUserInfoPost();
                    mUserInfoPost.setUid(MyApplication.UserId);

                    GetUserInfoReturn mUserInfoReturn = PYHHttpServerUtils.getUserInfoNew(mUserInfoPost);
                    // A status other than "true" falls back to the local table, not to an error
                    // message.
                    if ("true".equals(mUserInfoReturn.getStatus())) {
                        mNickName = mUserInfoReturn.getNickname();
                        // Current and pre copies get the same value, so needPopAlertDialog sees no
                        // change until the user edits. A non-numeric value lands in the generic
                        // catch and is shown as a connection error.
                        mPreGendarValue = mGendarValue = Integer.parseInt(mUserInfoReturn.getGender());
                        mPreHeight = mCurrentHeight = Integer.parseInt(mUserInfoReturn.getHeight());
                        // The server sends kilograms as text, stored here in tenths: "70.5"
                        // becomes 705.
                        mPreWeight = mCurrentWeight = (int) (Float.parseFloat(mUserInfoReturn.getWeight()) * 10);
                        LogUtils.logDebug("getuserinfo mCurrentHeight:" + mCurrentHeight);
                        mBirthdayDateValue = mUserInfoReturn.getBirthday();
                        String[] mBirthdayStringItems = mBirthdayDateValue.split("-");
                        // The wheel trackers also start on the loaded birthday.
                        mPreBirthdayYearValue = mBirthdayYearValue = mCurrentWheelYear = Integer.valueOf(mBirthdayStringItems[0]);
                        mPreBirthdayMonthValue = mBirthdayMonthValue = mCurrentWheelMonth = Integer.valueOf(mBirthdayStringItems[1]);
                        mPreBirthdayDayValue = mBirthdayDayValue = mCurrentWheelDay = Integer.valueOf(mBirthdayStringItems[2]);
                        mDeclaration = mUserInfoReturn.getDeclaration();
                        mTelephone = mUserInfoReturn.getTelephone();
                        mRealname = mUserInfoReturn.getRealname();
                        mAvatar = mUserInfoReturn.getAvatar();
                        needupdate = false;
                    } else {
                        // The local weight column is already in tenths, so it is read without
                        // scaling.
                        Cursor mCursor = InputUserInfoActivity.this.getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI, null, null, null, null);
                        if (mCursor.moveToFirst()) {
                            mNickName = mCursor.getString(mCursor.getColumnIndex("name"));
                            mPreGendarValue = mGendarValue = mCursor.getInt(mCursor.getColumnIndex("gender"));
                            mPreHeight = mCurrentHeight = mCursor.getInt(mCursor.getColumnIndex("height"));
                            mPreWeight = mCurrentWeight = mCursor.getInt(mCursor.getColumnIndex("weight"));
                            mBirthdayDateValue = mCursor.getString(mCursor.getColumnIndex("birthday"));
                            mDeclaration = mCursor.getString(mCursor.getColumnIndex("declaration"));
                            mRealname = mCursor.getString(mCursor.getColumnIndex("realname"));
                            mTelephone = mCursor.getString(mCursor.getColumnIndex("phone"));
                            String[] mBirthdayStringItems = mBirthdayDateValue.split("-");
                            mPreBirthdayYearValue = mBirthdayYearValue = mCurrentWheelYear = Integer.valueOf(mBirthdayStringItems[0]);
                            mPreBirthdayMonthValue = mBirthdayMonthValue = mCurrentWheelMonth = Integer.valueOf(mBirthdayStringItems[1]);
                            mPreBirthdayDayValue = mBirthdayDayValue = mCurrentWheelDay = Integer.valueOf(mBirthdayStringItems[2]);
                            mAvatar = mCursor.getString(mCursor.getColumnIndex("avatar"));
                            needupdate = false;
                        }
                        if (mCursor != null) {
                            mCursor.close();
                        }
                    }
                } else {
                    // Same column mapping as the fallback above, but without reading the avatar,
                    // so mAvatar keeps its earlier value.
                    Cursor mCursor = InputUserInfoActivity.this
                            .getContentResolver().query(
                                    DataStore.UserInfoTable.CONTENT_URI, null,
                                    null, null, null);
                    if (mCursor.moveToFirst()) {
                        mNickName = mCursor
                                .getString(mCursor
                                        .getColumnIndex("name"));
                        mPreGendarValue = mGendarValue = mCursor
                                .getInt(mCursor
                                        .getColumnIndex("gender"));
                        mPreHeight = mCurrentHeight = mCursor
                                .getInt(mCursor
                                        .getColumnIndex("height"));
                        mPreWeight = mCurrentWeight = mCursor
                                .getInt(mCursor
                                        .getColumnIndex("weight"));
                        mBirthdayDateValue = mCursor
                                .getString(mCursor
                                        .getColumnIndex("birthday"));
                        mDeclaration = mCursor.getString(mCursor
                                .getColumnIndex("declaration"));
                        mRealname = mCursor.getString(mCursor
                                .getColumnIndex("realname"));
                        mTelephone = mCursor.getString(mCursor
                                .getColumnIndex("phone"));
                        String[] mBirthdayStringItems = mBirthdayDateValue
                                .split("-");
                        mPreBirthdayYearValue = mBirthdayYearValue = mCurrentWheelYear = Integer
                                .valueOf(mBirthdayStringItems[0]);
                        mPreBirthdayMonthValue = mBirthdayMonthValue = mCurrentWheelMonth = Integer
                                .valueOf(mBirthdayStringItems[1]);
                        mPreBirthdayDayValue = mBirthdayDayValue = mCurrentWheelDay = Integer
                                .valueOf(mBirthdayStringItems[2]);
                    }
                    if (mCursor != null)
                        mCursor.close();
                    // Cleared even when the table is empty, so a save without a new pick never
                    // uploads an avatar.
                    needupdate = false;
                }
            } catch (ResponseException mResponseException) {
                // A server response error shows the server error message; the fields keep their
                // defaults.
                mResponseException.printStackTrace();
                String mErrorMessage = getString(R.string.error_code_message_server);
                Message mMessageException = new Message();
                mMessageException.what = SHOW_TOAST_MESSAGE;
                mMessageException.obj = mErrorMessage;
                myHandler.sendMessage(mMessageException);
            } catch (ConnectionException mConException) {
                mConException.printStackTrace();
                myHandler.sendEmptyMessage(CONNECTION_ERROR);
            } catch (Exception mException) {
                myHandler.sendEmptyMessage(CONNECTION_ERROR);
                mException.printStackTrace();
            }
            // Sent after every path, success or error, so the spinner always closes and the labels
            // always show the current fields.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            myHandler.sendEmptyMessage(REFRESH_VIEW);
        }
    }

    /**
     * Builds three wheels for year (1900 to the current year), month and day. The day list follows
     * the selected month and year. OK stores the choice and warns about unusual ages.
     * mBirthdayDialog must be created first.
     */
    private void iniateBirthdayWheelView() {
        LinearLayout mLayout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.birthday_wheel_layout, null);
        final WheelView mBirthdayYearValueWheelView = (WheelView) mLayout
                .findViewById(R.id.year_wheel);
        final WheelView mBirthdayMonthValueWheelView = (WheelView) mLayout
                .findViewById(R.id.month_wheel);
        final WheelView mBirthdayDayValueWheelView = (WheelView) mLayout
                .findViewById(R.id.day_wheel);

        TextView mPostiveButton = (TextView) mLayout
                .findViewById(R.id.btn_positive);
        TextView mCancelButton = (TextView) mLayout
                .findViewById(R.id.btn_cancel);

        mPostiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Wheel indexes are zero-based: year index 83 is 1983, and month or day index i is
                // i + 1.
                int year = mBirthdayYearValueWheelView.getCurrentItem();
                int mSingleMonth = mBirthdayMonthValueWheelView.getCurrentItem();
                int mSingleDay = mBirthdayDayValueWheelView.getCurrentItem();

                mBirthdayYearValue = year + 1900;
                mBirthdayMonthValue = mSingleMonth + 1;
                mBirthdayDayValue = mSingleDay + 1;
                mBirthdayValueView.setText(showBirthday());

                // Sets strBirthday to the same unpadded text the label shows.
                setBirthday();

                mBirthdayDialog.dismiss();

                // The age comes from Utils.getAge on the chosen date, checked after the dialog has
                // closed.
                int age = Utils.getAge(mBirthdayYearValue
                        + "-" + mBirthdayMonthValue
                        + "-" + mBirthdayDayValue);

                // Under 6 gets one warning, 6 to 17 or over 80 gets another, and 18 to 80 gets
                // none. The choice is kept in every case.
                if (age < 6) {
                    new AlertDialog.Builder(InputUserInfoActivity.this)
                            .setCancelable(false)
                            .setMessage(
                                    resources.getString(R.string.age_abnormal_title2))
                            .setPositiveButton(
                                    resources
                                            .getString(R.string.dialog_confirm_text),
                                    null).show();
                } else if (age < 18 || age > 80) {
                    new AlertDialog.Builder(InputUserInfoActivity.this)
                            .setCancelable(false)
                            .setMessage(
                                    resources.getString(R.string.age_abnormal_title1))
                            .setPositiveButton(
                                    resources
                                            .getString(R.string.dialog_confirm_text),
                                    null).show();
                }
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBirthdayDialog.dismiss();
            }
        });

        // Must run first, because the year list length depends on mCurrentYear.
        iniateCurrentDates();
        // mCurrentYear - 1800 - 100 + 1 equals mCurrentYear - 1899, one entry for each year from
        // 1900 to the current year.
        String[] year_strings = new String[mCurrentYear - 1800 - 100 + 1];
        for (int i = 0; i < year_strings.length; i++)
            year_strings[i] = String.valueOf(i + 1900);
        mBirthdayYearValueWheelView.setAdapter(new ArrayWheelAdapter<String>(
                year_strings));
        // A birth year before 1900 would give a negative index.
        mBirthdayYearValueWheelView.setCurrentItem(mBirthdayYearValue - 1900);
        mBirthdayYearValueWheelView.setVisibleItems(5);
        mBirthdayYearValueWheelView.setCyclic(false);
        String[] mMonthString = new String[12];
        for (int i = 0; i < 12; i++) {
            mMonthString[i] = String.valueOf(i + 1);
        }
        mBirthdayMonthValueWheelView
                .setAdapter(new ArrayWheelAdapter<String>(mMonthString));
        mBirthdayMonthValueWheelView.setCurrentItem(mBirthdayMonthValue - 1);
        mBirthdayMonthValueWheelView.setVisibleItems(5);
        mBirthdayMonthValueWheelView.setCyclic(true);

        // The first day list uses the saved birthday's year and month, so February has 29 entries
        // only in a leap year.
        iniateDayInMonths(mBirthdayYearValue);
        String[] mDayString = new String[daysinmonth[mBirthdayMonthValue - 1]];
        for (int i = 0; i < daysinmonth[mBirthdayMonthValue - 1]; i++) {
            mDayString[i] = String.valueOf(i + 1);
        }
        mBirthdayDayValueWheelView.setAdapter(new ArrayWheelAdapter<String>(
                mDayString));
        mBirthdayDayValueWheelView.setCurrentItem(mBirthdayDayValue - 1);
        mBirthdayDayValueWheelView.setVisibleItems(5);
        mBirthdayDayValueWheelView.setCyclic(true);


        // Only February's length depends on the year, so the day list is rebuilt only when
        // February is selected.
        mBirthdayYearValueWheelView
                .addChangingListener(new WheelView.OnWheelChangedListener() {

                    @Override
                    public void onChanged(WheelView wheel, int oldValue,
                                          int newValue) {

                        mCurrentWheelYear = newValue + 1900;

                        // The old year is checked first: if it was a leap year and February is
                        // selected, the list shrinks to 28 days whatever the new year is.
                        if (isLeapYear(oldValue + 1900)) {
                            if (mBirthdayMonthValueWheelView.getCurrentItem() == 1) {
                                mCurrentWheelDay = mBirthdayDayValueWheelView
                                        .getCurrentItem() + 1;
                                String[] mSTempDayString = new String[28];
                                for (int i = 0; i < 28; i++) {
                                    mSTempDayString[i] = String.valueOf(i + 1);
                                }
                                mBirthdayDayValueWheelView
                                        .setAdapter(new ArrayWheelAdapter<String>(
                                                mSTempDayString));

                                // Feb 29 no longer exists, fall back to Feb 28
                                if (mCurrentWheelDay == 29) {
                                    mBirthdayDayValueWheelView
                                            .setCurrentItem(27);
                                } else {
                                    mBirthdayDayValueWheelView
                                            .setCurrentItem(mCurrentWheelDay - 1);
                                }
                                mBirthdayDayValueWheelView.setCyclic(true);
                                mBirthdayDayValueWheelView.setVisibleItems(5);

                            }
                        } else {
                            // Otherwise, moving to a leap year with February selected grows the
                            // list to 29 days, keeping the chosen day.
                            if (isLeapYear(newValue + 1900)) {
                                if (mBirthdayMonthValueWheelView.getCurrentItem() == 1) {
                                    mCurrentWheelDay = mBirthdayDayValueWheelView
                                            .getCurrentItem() + 1;
                                    String[] mSTempDayString = new String[29];
                                    for (int i = 0; i < 29; i++) {
                                        mSTempDayString[i] = String.valueOf(i + 1);
                                    }
                                    mBirthdayDayValueWheelView
                                            .setAdapter(new ArrayWheelAdapter<String>(
                                                    mSTempDayString));


                                    mBirthdayDayValueWheelView
                                            .setCurrentItem(mCurrentWheelDay - 1);
                                    mBirthdayDayValueWheelView.setCyclic(true);
                                    mBirthdayDayValueWheelView.setVisibleItems(5);

                                }
                            }
                        }

                    }
                });

        // Changing month rebuilds the day list for the current wheel year and month, and clamps a
        // day that no longer exists.
        mBirthdayMonthValueWheelView
                .addChangingListener(new WheelView.OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue,
                                          int newValue) {
                        mCurrentWheelMonth = newValue + 1;
                        mCurrentWheelYear = mBirthdayYearValueWheelView
                                .getCurrentItem() + 1900;
                        mCurrentWheelDay = mBirthdayDayValueWheelView
                                .getCurrentItem() + 1;

                        // Refreshes daysinmonth for the wheel year, so February gets 28 or 29.
                        iniateDayInMonths(mCurrentWheelYear);
                        String[] mTempDayString = new String[daysinmonth[mCurrentWheelMonth - 1]];
                        for (int i = 0; i < daysinmonth[mCurrentWheelMonth - 1]; i++) {
                            mTempDayString[i] = String.valueOf(i + 1);
                        }
                        mBirthdayDayValueWheelView
                                .setAdapter(new ArrayWheelAdapter<String>(
                                        mTempDayString));

                        // A day past the month's end moves to its last day: day 31 becomes index
                        // 29 (day 30) in April, or index 27 (day 28) in a common-year February.
                        if (mCurrentWheelDay > daysinmonth[mCurrentWheelMonth - 1]) {
                            mBirthdayDayValueWheelView
                                    .setCurrentItem(daysinmonth[mCurrentWheelMonth - 1] - 1);
                        } else {
                            mBirthdayDayValueWheelView
                                    .setCurrentItem(mCurrentWheelDay - 1);
                        }
                        mBirthdayDayValueWheelView.setCyclic(true);
                        mBirthdayDayValueWheelView.setVisibleItems(5);
                    }
                });

        // Wheels and listeners are ready before the dialog is shown; touching outside does not
        // close it.
        mBirthdayDialog.setContentView(mLayout);
        mBirthdayDialog.setCanceledOnTouchOutside(false);
        mBirthdayDialog.show();
        ViewGroup.LayoutParams params = mBirthdayDialog.getWindow()
                .getAttributes();
        params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
        mBirthdayDialog.getWindow().setAttributes(
                (android.view.WindowManager.LayoutParams) params);
    }

    /**
     * Returns the birthday unpadded, for example "1983-6-15". The three resource strings it reads
     * do not appear in the result.
     */
    private String showBirthday() {
        String month = resources.getString(R.string.birthday_month);
        String day = resources.getString(R.string.birthday_day);
        String year = resources.getString(R.string.birthday_year);
        return "" + mBirthdayYearValue + "-" + mBirthdayMonthValue
                + "-" + mBirthdayDayValue;
    }

    /**
     * Unpadded like showBirthday, for example "1983-6-5".
     */
    private void setBirthday() {
        strBirthday = "" + mBirthdayYearValue + "-"
                + mBirthdayMonthValue + "-" + mBirthdayDayValue;
    }

    /**
     * strBirthday is the last birthday text set or parsed; oldBirthday keeps the last string
     * initBirthday parsed without error.
     */
    private String oldBirthday;
    private String strBirthday;

    /**
     * Splits on the first two dashes into year, month and day: "1983-06-15" gives 1983, 6 and 15.
     * An empty, null or "null" input uses that same default.
     */
    private void initBirthday(String birthdayString) {
        try {
            strBirthday = birthdayString;

            if (strBirthday == null || "".equals(strBirthday)
                    || "null".equals(strBirthday)) {
                strBirthday = "1983-06-15";
            }

            // Whatever follows the second dash is the day; any non-numeric part throws and is
            // handled below.
            mBirthdayYearValue = Integer.valueOf(strBirthday.substring(0,
                    strBirthday.indexOf("-")));
            String temp = strBirthday.substring(strBirthday.indexOf("-") + 1,
                    strBirthday.length());
            mBirthdayMonthValue = Integer.valueOf(temp.substring(0,
                    temp.indexOf("-")));
            mBirthdayDayValue = Integer.valueOf(temp.substring(
                    temp.indexOf("-") + 1, temp.length()));
            oldBirthday = strBirthday;

        } catch (Exception e) {
            // Any parse failure resets all three ints to 1983-6-15, so the wheels always have
            // valid indexes.
            strBirthday = "1983-06-15";
            mBirthdayYearValue = 1983;
            mBirthdayMonthValue = 6;
            mBirthdayDayValue = 15;
        }
    }

    /**
     * Sets the wheel trackers back to the saved birthday each time the dialog opens, discarding
     * values left from an earlier closed dialog.
     */
    private void iniateCurrentDates() {
        Calendar mCalendar = Calendar.getInstance();
        mCurrentYear = mCalendar.get(Calendar.YEAR);
        mCurrentMonth = mCalendar.get(Calendar.MONTH) + 1;
        mCurrentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        mCurrentWheelYear = mBirthdayYearValue;
        mCurrentWheelMonth = mBirthdayMonthValue;
        mCurrentWheelDay = mBirthdayDayValue;
        System.out.println("mCurrentYear:" + mCurrentYear + " mCurrentMonth:"
                + mCurrentMonth + " mCurrentDay:" + mCurrentDay);

    }

    /**
     * Gregorian rule: a year is leap if divisible by 400, or by 4 but not by 100. So a century
     * year not divisible by 400 gets a 28-day February.
     */
    private void iniateDayInMonths(int year) {
        boolean isLeapYear = false;
        if (((year % 400 == 0) || ((year % 100 != 0) && (year % 4 == 0))))
            isLeapYear = true;
        else
            isLeapYear = false;
        daysinmonth[0] = 31;
        if (isLeapYear)
            daysinmonth[1] = 29;
        else
            daysinmonth[1] = 28;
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
     * The same rule as iniateDayInMonths, used by the year wheel listener to test the old and new
     * years.
     */
    private boolean isLeapYear(int year) {
        if (((year % 400 == 0) || ((year % 100 != 0) && (year % 4 == 0)))) {
            return true;
        } else {
            return false;
        }
    }
}
