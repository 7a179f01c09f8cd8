/*
 * Runs the screen that finds a nearby Chili band over Bluetooth LE and binds it to the user in two
 * pager pages. Page 0 scans for ten seconds and connects to the strongest matching band. Page 1
 * asks the user to copy a random value the band shows, as a count of lights for type 1 or as four
 * digits for type 2. Worker threads and Bluetooth callbacks hand their results to the main thread
 * through mHandler. SyncService reports connect, pair and clock-set progress as broadcasts, which
 * mBroadcastReceiver turns into page changes, dialogs and the next step. After a correct answer
 * the band clock is set, the device is saved locally (from the main screen, only after a server
 * bind) and the activity returns RESULT_COMPLETE.
 */
package com.mobile.chili.ble;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.BindDevicePost;
import com.mobile.chili.http.model.GetServerTimeReturn;
import com.mobile.chili.http.model.UploadLostDeviceSettingPost;
import com.mobile.chili.model.User;
import com.mobile.chili.user.InputUserInfoActivity;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

import java.util.Calendar;
import java.util.Random;

/**
 * Requires API 18 because startLeScan, stopLeScan and LeScanCallback exist only from that level;
 * the annotation quiets lint and adds no runtime check.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DevicePairActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = DevicePairActivity.class.getSimpleName();

    /**
     * Extra key in the result Intent, holding RESULT_GIVE_UP or RESULT_COMPLETE. setResult always
     * passes RESULT_OK, so callers must read this extra to tell the two outcomes apart.
     */
    public static final String KEY_RESULT = "result";

    /**
     * Launch extra naming the caller. When it is missing it reads as 0, which matches neither
     * constant: resetDevice then fetches server time, as for a non-guide caller, yet a successful
     * clock set saves locally at once, as for a non-main caller.
     */
    public static final String KEY_CALL_FROM = "call_from";

    /**
     * Guide callers set the band clock from the phone time and close right after the local save,
     * with no server bind.
     */
    public static final int CALL_FROM_GUIDE = 1;

    /**
     * Main-screen callers need server time and a successful server bind before saving, then move
     * on to InputUserInfoActivity.
     */
    public static final int CALL_FROM_MAIN = 2;

    public static final int RESULT_GIVE_UP = 1;

    public static final int RESULT_COMPLETE = 2;

    /**
     * What-codes for mHandler; every view change requested from scan threads, network threads or
     * Bluetooth callbacks goes through these so that it runs on the main thread.
     */
    private static final int MESSAGE_SCAN_START = 1;
    private static final int MESSAGE_SCAN_END = 2;
    private static final int MESSAGE_REFRESH_LIST = 3;
    private static final int MESSAGE_BOND_DEVICE_SUCCESS = 4;
    private static final int MESSAGE_BOND_DEVICE_FAIL = 5;
    private static final int SHOW_PROGRESS_DIALOG = 6;
    private static final int DISMISS_PROGRESS_DIALOG = 7;
    private static final int SHOW_TOAST_MESSAGE = 8;
    private static final int MESSAGE_GET_SERVER_TIME_SUCCESS = 9;
    private static final int MESSAGE_GET_SERVER_TIME_FAIL = 10;
    private static final int MESSAGE_SHOW_SCAN_PROGRESS = 12;
    private static final int MESSAGE_HIDE_SCAN_PROGRESS = 13;
    private static final int MESSAGE_NO_DEVICE_FOUND = 14;

    /**
     * Same value as REQUEST_ENABLE_BT_MAIN, which onCreate uses to ask the user to turn Bluetooth
     * on, so onActivityResult matches that prompt's result through this constant.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_HELP = 2;

    // Stops scanning after 10 seconds.
    private static final long SCAN_PERIOD = 10000;

    private boolean mScanning;

    /**
     * Strongest matching device of the current scan. Cleared at each scan start, used by
     * scaningEnd to connect, and later read for the serial and address that are saved or sent to
     * the server.
     */
    private BluetoothDevice mDevice;
    /**
     * Set to "Chili" together with mDevice; cutting that many characters off the device name gives
     * the serial, e.g. "ChiliXE1234" becomes "XE1234". Null means no device was found in the
     * current scan.
     */
    private String mDeviceNamePrefix;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * RSSI of mDevice; starting at Integer.MIN_VALUE makes the first match of each scan win.
     */
    private int closestRssi = Integer.MIN_VALUE;
    private BluetoothManager bluetoothManager;

    private TextView cancelTextView, helpTextView;
    private ViewPager vPager;
    /**
     * Page shown by vPager: 0 while scanning, 1 while answering. onPageSelected keeps it in step,
     * and the receiver starts pairing only while it is 0.
     */
    private int currentIndex = 0;
    /**
     * Random value sent to the band on connect and compared by checkLight: 1 to 31 for type 1,
     * where its low five bits are the lights, or 1000 to 1899 for type 2, where it is read as four
     * digits.
     */
    private int lightStyle = 0;

    /**
     * selectedDeviceType 1 looks for names starting ChiliXE and uses the light-count check; 2
     * looks for ChiliQ2 and uses the four-digit check. It defaults to 1 when the launch extra is
     * absent.
     */
    private int mCallFrom, selectedDeviceType;
    /**
     * Pages made by MyPagerAdapter, indexed by position; an entry is null while its page is
     * destroyed.
     */
    private View[] mViews;

    private LayoutInflater mLayoutInflater;
    /**
     * Milliseconds passed to pairConfirm as the band clock value, taken from the server or from
     * the phone clock before comfirmPair runs.
     */
    private long rtcTimeFromServer = 0;
    /**
     * Counts scans started since the last scaningEnd; a MESSAGE_SCAN_END closes a round only while
     * this is above zero.
     */
    private int scanRetryCount = 0;
    /**
     * Title string per pager position.
     */
    private int[] titles = new int[]{R.string.device_pair_title_1,
            R.string.device_pair_title_2
    };
    /**
     * Entries 0 and 1 are the page summaries for type 1; entry 2 replaces the page 1 summary for
     * type 2.
     */
    private int[] summarys = new int[]{R.string.device_pair_summary_1,
            R.string.device_pair_summary_2,
            R.string.input_number_to_match
    };
    /**
     * Product image shown while scanning (index 0) and once a scan has stopped or found nothing
     * (index 1).
     */
    private int[] bitmaps = new int[]{R.drawable.device_pair_page_1_1,
            R.drawable.device_pair_page_1_2
    };

    private Resources resources;

    private Button backButton, compeleButton;

    private RadioGroup mRadioGroup;
    /**
     * Light count picked in mRadioGroup, 1 to 5; 0 means nothing picked, which blocks the complete
     * button for type 1.
     */
    private int lightNumber = 0;
    /**
     * Launch extra passed on unchanged to InputUserInfoActivity.
     */
    private int type = 0;
    private MyPagerAdapter myPagerAdapter;
    private ImageView productView;
    private Dialog mProgressDialog;
    private TextView mRescan;
    private ProgressBar mProgressBar;
    private EditText mNum1, mNum2, mNum3, mNum4;
    private LinearLayout mShowInputNumber;
    private final  int REQUEST_ENABLE_BT_MAIN = 1;
    
    /**
     * Shared guard for showBlueToothErrorDialog and showPairFailDialog, so at most one of those
     * two dialogs is open at a time; their buttons reset it.
     */
    private boolean isShow = false;
    /**
     * Set once the band reports its clock was set. A later tap on the complete button then retries
     * only the server upload, skipping the answer check and clock step. Cleared whenever page 0 is
     * shown again.
     */
    private boolean isComfirmSuccess = false;

    /**
     * Bound SyncService that does the GATT work; null until onServiceConnected and again after
     * onServiceDisconnected.
     */
    private SyncService mService;

    /**
     * Keeps mService in step with the binding; when initialize fails the screen closes, since
     * nothing can be paired without the service.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.e(TAG, "onServiceConnected");
            mService = ((SyncService.LocalBinder) service).getService();
            if (!mService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e(TAG, "onServiceDisconnected");
            mService = null;
        }
    };

    /**
     * Turns SyncService broadcasts and adapter state changes into UI and flow steps. During one
     * pairing the connect, pair and clock-set results arrive in that order, each one enabling the
     * next user action.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.e(TAG, "current command==" + MyApplication.runningCommand + " Action== " + intent.getAction());
            // Broadcasts for other commands, or ones arriving after onDestroy, jumpToNext or a
            // give-up dialog set the value to -1, are dropped here.
            if (MyApplication.runningCommand != 40) {
                Log.e(TAG, "the current command is not pair all,so return!");
                return;
            }

            // On connect, while still on page 0, a fresh random value is sent to the band for the
            // user to copy on page 1. The complete button stays off until ACTION_PAIR_SUCCESS.
            if (intent.getAction().equals(SyncService.ACTION_GATT_CONNECTED)) {
                if (currentIndex == 0) {
                    if(selectedDeviceType == 1){
                        Random ran = new Random();
                        // nextInt(31) yields 0 to 30, so lightStyle is 1 to 31 and at least one of
                        // the five lights is on; e.g. 13 is binary 01101, three lights.
                        lightStyle = ran.nextInt(31) + 1;

                        Log.e(TAG, "随机数是：" + lightStyle);

                        mService.pairDevice2(lightStyle);
                        compeleButton.setEnabled(false);
                    }else{
                        Random ran = new Random();
                        // nextInt(900) yields 0 to 899, so the value is 1000 to 1899: always four
                        // digits with a first digit of 1, one per input box.
                        lightStyle = ran.nextInt(900) + 1000;

                        Log.e(TAG, "随机数是：" + lightStyle);

                        mService.pairQ2Device(lightStyle);
                        compeleButton.setEnabled(false);
                    }
                } else {
                    Log.e(TAG, "has pair");
                }

            } else if (intent.getAction().equals(SyncService.ACTION_GATT_DISCONNECTED)) {
                // With the link gone no answer can be sent, so the button is turned off and the
                // stopped-scan image shown.
                compeleButton.setEnabled(false);
                mHandler.sendEmptyMessage(MESSAGE_HIDE_SCAN_PROGRESS);
            } else if (intent.getAction().equals(SyncService.ACTION_GATT_CONNECT_TIMEOUT)) {
                // After a connect timeout the button and progress dialog are reset so the user can
                // try again.
                compeleButton.setEnabled(true);
                mHandler.sendEmptyMessage(MESSAGE_HIDE_SCAN_PROGRESS);
                dismissProgressDialog();
                Utils.showToast(getApplicationContext(), getString(R.string.sync_message_connect_timeout));
            } else if (intent.getAction().equals(SyncService.ACTION_PAIR_SUCCESS)) {
                // Pairing accepted: enable and colour the complete button, then move to page 1,
                // where the user enters what the band shows.
                compeleButton.setEnabled(true);
                compeleButton.setTextColor(getResources().getColor(R.color.ui_text_color_orage));
                goToNextPage();
            } else if (intent.getAction().equals(SyncService.ACTION_PAIR_TIMEOUT)) {
                Log.e(TAG, "ACTION_PAIR_TIMEOUT");

                // Pairing was not confirmed in time; the button stays off so no answer can be
                // sent.
                compeleButton.setEnabled(false);
            } else if (intent.getAction().equals(SyncService.ACTION_SET_RTC_SUCCESS)) {
                // Clock set on the band. From the main screen the device is next bound on the
                // server, which saves locally on success; for any other caller it is saved at once
                // and the screen moves on.
                isComfirmSuccess = true;
                if (mCallFrom == CALL_FROM_MAIN) {
                    uploadDeviceInfo();
                } else {
                    if (saveToDatabase()) {
                        dismissProgressDialog();
                        jumpToNext();
                    } else {
                        dismissProgressDialog();
                        showErrorToast(getString(R.string.toast_message_save_to_data_fail));
                    }
                }
            } else if (intent.getAction().equals(SyncService.ACTION_SET_RTC_FAIL)) {
                Log.e(TAG, "set RTC fail");
                dismissProgressDialog();
                Utils.showToast(DevicePairActivity.this, getString(R.string.toast_message_set_rtc_fail));
            } else if (intent.getAction().equals(SyncService.ACTION_SYNC_FAIL)) {
                Log.e(TAG, "ACTION_SYNC_FAIL");
                // The pair-fail dialog appears only while the complete button is disabled, which
                // holds from connect until ACTION_PAIR_SUCCESS and while a tapped answer is being
                // processed.
                if (!compeleButton.isEnabled()){
                    showPairFailDialog();
                }
                dismissProgressDialog();
                mHandler.sendEmptyMessage(MESSAGE_HIDE_SCAN_PROGRESS);
            } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra defaults to STATE_OFF and is treated as Bluetooth off. Removing
                // the pending MESSAGE_SCAN_END keeps the end-of-scan step from connecting or
                // showing the not-found dialog.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_OFF) {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    mHandler.removeMessages(MESSAGE_SCAN_END);
                }
            } else if (intent.getAction().equals(SyncService.ACTION_BLUETOOTH_DISABLE)) {
                // The service reports Bluetooth unusable: stop scanning, block answers and offer
                // only to leave the screen.
                mScanning = false;
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                mHandler.sendEmptyMessage(MESSAGE_HIDE_SCAN_PROGRESS);
                compeleButton.setEnabled(false);
                showBlueToothErrorDialog();
            } else if (intent.getAction().equals(SyncService.ACTION_BONDED_BY_OTHERS)) {
                // The band belongs to another account, so the link is dropped before the user is
                // told.
                mService.disconnect();
                showDeviceBondedDialog();
            }
        }
    };

    /**
     * Created on the main thread during construction, so every case below runs there. Worker
     * threads and callbacks post here instead of touching views themselves.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case MESSAGE_SCAN_START:
                Log.e(TAG, "start scan");
                // With Bluetooth off nothing is scanned and no end message is scheduled.
                if (mBluetoothAdapter.isEnabled()) {
                    scanLeDevice(true);
                }
                break;
            case MESSAGE_SCAN_END:
                // A positive count closes the round: stop scanning, then connect to the best
                // device or report none. A zero count means scaningEnd already closed a round,
                // e.g. for an overlapping scan started by a rescan, so this later end message
                // starts a fresh scan instead.
                if (scanRetryCount > 0) {
                    scanLeDevice(false);
                    scaningEnd();
                } else {
                    scanLeDevice(true);
                }
                break;
            case MESSAGE_BOND_DEVICE_SUCCESS:
                // Server bind succeeded: save locally, record the serial in
                // MyApplication.deviceSn, switch off the lost-device warning, call
                // Utils.clearQT2Setting, then continue.
                if (saveToDatabase()) {
                    dismissProgressDialog();

                    if(mDeviceNamePrefix!=null&&!mDeviceNamePrefix.equals("")){
                        // Same cut as in saveToDatabase, e.g. "ChiliQ21234" gives "Q21234".
                        MyApplication.deviceSn = mDevice.getName().substring(mDeviceNamePrefix.length());
                    }

                    // The preference file is per user, e.g. user id 42 gives "lostDevice42".
                    String lostPhonePreferenceName = "lostDevice" + MyApplication.UserId;
                    SharedPreferencesSettings sharePreferenct = new SharedPreferencesSettings(DevicePairActivity.this, lostPhonePreferenceName);
                    sharePreferenct.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE, false);
                    LogUtils.logDebug("set lost device warning false");
                    Utils.clearQT2Setting(DevicePairActivity.this);
                    jumpToNext();
                } else {
                    dismissProgressDialog();
                    showErrorToast(getString(R.string.toast_message_save_to_data_fail));
                }
                break;
            // A server call failed or threw; dismissProgressDialog re-enables the button, and the
            // user is told the network is unstable.
            case MESSAGE_BOND_DEVICE_FAIL:
                dismissProgressDialog();
                showErrorToast(getString(R.string.toast_message_network_unstable));
                break;
            case SHOW_PROGRESS_DIALOG:

                try {
                    // Any earlier dialog is closed and replaced, so only one progress dialog is
                    // ever tracked; msg.obj carries its text.
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        mProgressDialog = null;
                    }
                    mProgressDialog = Utils.getProgressDialog(DevicePairActivity.this, (String) msg.obj);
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
                    Utils.showToast(DevicePairActivity.this, msg.obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MESSAGE_GET_SERVER_TIME_SUCCESS:
                // onDestroy resets runningCommand, so a time that comes after the user left
                // writes nothing to the band.
                if (MyApplication.runningCommand == 40) {
                    comfirmPair();
                }
                break;
            // Reached only from getServerTime, which guide callers never use. Main-screen callers
            // stop with a toast and can tap again; any other caller falls back to the phone clock.
            case MESSAGE_GET_SERVER_TIME_FAIL:
                compeleButton.setClickable(true);
                compeleButton.setEnabled(true);
                if (mCallFrom == CALL_FROM_MAIN) {
                    dismissProgressDialog();
                    try {
                        Utils.showToast(DevicePairActivity.this, getString(R.string.toast_message_network_unstable));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "network unstable use phone time");
                    rtcTimeFromServer = Calendar.getInstance().getTimeInMillis();
                    comfirmPair();
                }
                break;
            case MESSAGE_SHOW_SCAN_PROGRESS:
                try {
                    mProgressBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same view change as MESSAGE_HIDE_SCAN_PROGRESS; scaningEnd shows the not-found
            // dialog alongside it.
            case MESSAGE_NO_DEVICE_FOUND:
                try {
                    // The stopped-scan image is decoded from the raw resource each time it is
                    // shown.
                    Bitmap bitmap = ((BitmapDrawable) new BitmapDrawable(getResources().openRawResource(
                            bitmaps[1])))
                            .getBitmap();
                    productView.setImageBitmap(bitmap);
                    mProgressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case MESSAGE_HIDE_SCAN_PROGRESS:
                try {
                    Bitmap bitmap = ((BitmapDrawable) new BitmapDrawable(getResources().openRawResource(
                            bitmaps[1])))
                            .getBitmap();
                    productView.setImageBitmap(bitmap);
                    mProgressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
        };
    };

    /**
     * Reads the launch extras, builds the views, then checks for BLE support. With Bluetooth on,
     * it binds SyncService, registers the receiver and starts scanning at once. With Bluetooth off
     * it asks the user first, and onActivityResult runs the same three steps on consent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_pair);
        resources = getResources();
        mCallFrom = getIntent().getIntExtra(KEY_CALL_FROM, 0);
        type = getIntent().getIntExtra("type", 0);
        Log.e(TAG, "type==" + type);
        Log.e(TAG, "mCallFrom==" + mCallFrom);
        // Missing extra means type 1, the light-count check.
        selectedDeviceType = getIntent().getIntExtra("select_type", 1);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();

        // Use this check to determine whether BLE is supported on the device.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }

        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported,
                    Toast.LENGTH_SHORT).show();
            finish();
        } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
        }else {
            Intent gattServiceIntent = new Intent(this, SyncService.class);
            bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
            doRegisterReceivers();
            
            mHandler.sendEmptyMessage(MESSAGE_SCAN_START);
        }

    }

    /**
     * Looks up the fixed controls, wires the click, radio and text listeners, and installs the
     * two-page pager showing the scanning image.
     */
    private void initView() {
        // cancel button init
        cancelTextView = (TextView) findViewById(R.id.device_pair_cancel_btn);
        helpTextView = (TextView) findViewById(R.id.device_pair_help_btn);
        // guide_back_button
        backButton = (Button) findViewById(R.id.guide_back_button);

        // compeleButton init
        compeleButton = (Button) findViewById(R.id.guide_complete_button);
        productView = (ImageView) findViewById(R.id.guide_product_image);
        mProgressBar = (ProgressBar) findViewById(R.id.guide_device_scan_progress);

        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        mRadioGroup.setOnCheckedChangeListener(mCheckedChangeListener);

        // click listeners
        cancelTextView.setOnClickListener(this);
        helpTextView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        compeleButton.setOnClickListener(this);

        mNum1 = (EditText) findViewById(R.id.num1);
        mNum2 = (EditText) findViewById(R.id.num2);
        mNum3 = (EditText) findViewById(R.id.num3);
        mNum4 = (EditText) findViewById(R.id.num4);

        // One shared watcher on the four digit boxes moves focus forward as digits are typed.
        mNum1.addTextChangedListener(tw);
        mNum2.addTextChangedListener(tw);
        mNum3.addTextChangedListener(tw);
        mNum4.addTextChangedListener(tw);

        mRescan = (TextView) findViewById(R.id.rescan);
        mRescan.setOnClickListener(this);

        // View Pager
        mViews = new View[2];
        vPager = (ViewPager) findViewById(R.id.vPager);
        myPagerAdapter = new MyPagerAdapter();
        vPager.setAdapter(myPagerAdapter);

        // Consuming every touch blocks swiping, so pages change only through setCurrentItem calls
        // in this class.
        vPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });

        vPager.setOnPageChangeListener(new MyOnPageChangeListener());

        Bitmap bitmap = ((BitmapDrawable) new BitmapDrawable(getResources().openRawResource(
                bitmaps[0])))
                .getBitmap();
        productView.setImageBitmap(bitmap);

        mShowInputNumber = (LinearLayout) findViewById(R.id.show_input_number);
    }

    /**
     * Stops any scan and releases the service and receiver. The try block covers
     * unregisterReceiver, which throws IllegalArgumentException when the receiver was never
     * registered, e.g. after the user refused to turn Bluetooth on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            MyApplication.runningCommand = -1;
            MyApplication.syncing = false;
            // Removing the pending end message keeps scaningEnd from running after the screen is
            // gone.
            mHandler.removeMessages(MESSAGE_SCAN_END);
            scanLeDevice(false);
            // Unbinds only when the service has connected, as shown by a non-null mService.
            if (mService != null)
                unbindService(mServiceConnection);
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the app-wide user id is empty, restores id, avatar and nickname from the database;
     * setInfoToDevice and the server bind read the id.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {

            if (TextUtils.isEmpty(MyApplication.UserId)) {
                User user = DatabaseUtils.getUser(this);
                MyApplication.UserId = user.getUid();
                MyApplication.Avatar = user.getAvatar();
                MyApplication.NickName = user.getNickname();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every action mBroadcastReceiver handles must be listed here, or that broadcast never reaches
     * it.
     */
    private void doRegisterReceivers() {
        final IntentFilter mFilter = new IntentFilter();

        mFilter.addAction(SyncService.ACTION_GATT_CONNECTED);
        mFilter.addAction(SyncService.ACTION_GATT_DISCONNECTED);
        mFilter.addAction(SyncService.ACTION_GATT_CONNECT_TIMEOUT);
        mFilter.addAction(SyncService.ACTION_PAIR_SUCCESS);
        mFilter.addAction(SyncService.ACTION_PAIR_TIMEOUT);
        mFilter.addAction(SyncService.ACTION_SET_RTC_SUCCESS);
        mFilter.addAction(SyncService.ACTION_SET_RTC_FAIL);
        mFilter.addAction(SyncService.ACTION_SYNC_FAIL);
        mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mFilter.addAction(SyncService.ACTION_BLUETOOTH_DISABLE);
        mFilter.addAction(SyncService.ACTION_BONDED_BY_OTHERS);

        registerReceiver(mBroadcastReceiver, mFilter);
    }

    /**
     * Cancel and back close the screen without setting a result; help opens DevicePairHelp for the
     * current type; rescan returns to scanning; complete checks the answer.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_pair_cancel_btn:
                finish();
                break;
            case R.id.device_pair_help_btn:
                Intent pairHelpIntent = new Intent(this, DevicePairHelp.class);
                pairHelpIntent.putExtra(DevicePairHelp.SHOW_TYPE, selectedDeviceType);
                startActivityForResult(pairHelpIntent, REQUEST_HELP);
                break;
            case R.id.rescan:
                goToPrePage();
                break;
            case R.id.guide_back_button:
                finish();
                break;
            case R.id.guide_complete_button:

                // Taps that ClickUtils.isFastDoubleClick flags are ignored, so a quick double tap
                // does not send the answer twice.
                if (!ClickUtils.isFastDoubleClick()) {

                    // After the clock was already set, only the server upload is retried.
                    if (isComfirmSuccess) {
                        uploadDeviceInfo();
                    } else {
                        // Type 2 needs all four digit boxes filled; other types need a light count
                        // picked.
                        if(selectedDeviceType == 2){
                            if(mNum1.getText().toString().isEmpty()||mNum2.getText().toString().isEmpty()||mNum3.getText().toString().isEmpty()||
                                    mNum4.getText().toString().isEmpty()){
                                Utils.showToast2(this, getString(R.string.input_number_to_match));
                                return;
                            }
                        }else{
                            if(lightNumber==0){
                                Utils.showToast2(this, getString(R.string.select_number_to_match));
                                return;
                            }
                        }
                        // Button off while the answer is processed; dismissProgressDialog turns it
                        // back on on every error path.
                        compeleButton.setClickable(false);
                        compeleButton.setEnabled(false);
                        showProgressDialog();
                        // A correct answer moves on to setting the clock; a wrong one re-enables
                        // the button and offers to give up or scan again.
                        if (checkLight()) {
                            resetDevice();
                        } else {
                            compeleButton.setClickable(true);
                            compeleButton.setEnabled(true);
                            dismissProgressDialog();
                            int msgId;
                            if(selectedDeviceType == 2){
                                msgId = R.string.pair_fail_message_Q2;
                            }else{
                                msgId = R.string.pair_fail_message_XE;
                            }
                            showWrongDialog(msgId);
                        }
                    }
                }
                break;

        }
    }

    /**
     * Help may ask for a rescan; switching to page 0 fires onPageSelected, which restarts
     * scanning. For the Bluetooth prompt, consent runs the same setup as onCreate and refusal
     * closes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_HELP && resultCode == RESULT_OK) {
            boolean rescan = data.getExtras().getBoolean("rescan");
            if (rescan) {
                currentIndex = 0;
                vPager.setCurrentItem(currentIndex);
            }
            
        }
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                Intent gattServiceIntent = new Intent(this, SyncService.class);
                bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
                doRegisterReceivers(); 
                
                mHandler.sendEmptyMessage(MESSAGE_SCAN_START);
            } else {
                finish();
            }
        }
    }

    /**
     * Maps the checked radio button to a light count of 1 to 5. clearCheck on page 1 calls this
     * with -1, which matches no case and leaves the old count, so onPageSelected also sets
     * lightNumber to 0.
     */
    private RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {

                case R.id.radio1:
                    lightNumber = 1;
                    break;
                case R.id.radio2:
                    lightNumber = 2;
                    break;
                case R.id.radio3:
                    lightNumber = 3;
                    break;
                case R.id.radio4:
                    lightNumber = 4;
                    break;
                case R.id.radio5:
                    lightNumber = 5;
                    break;
            }
        }
 
    };

    /**
     * Starts or stops an LE scan on a new thread. Starting marks pairing as the running command,
     * clears the previous result, schedules MESSAGE_SCAN_END after SCAN_PERIOD, bumps
     * scanRetryCount, and stops any scan on the same callback before starting again. Stopping only
     * stops the adapter scan.
     */
    private void scanLeDevice(final boolean enable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (enable) {
                    // 40 is the value the receiver and the server-time step test for; it stays set
                    // until onDestroy, jumpToNext or a dialog sets -1.
                    MyApplication.runningCommand = 40;
                    MyApplication.syncing = true;

                    mDevice = null;
                    mDeviceNamePrefix = null;
                    closestRssi = Integer.MIN_VALUE;
                    // Each start schedules its own end message; earlier pending ones are left in
                    // the queue.
                    mHandler.sendEmptyMessageDelayed(MESSAGE_SCAN_END, SCAN_PERIOD);
                    scanRetryCount += 1;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    mScanning = true;
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                    mHandler.sendEmptyMessage(MESSAGE_SHOW_SCAN_PROGRESS);

                } else {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);

                }
            }
        }).start();
    }

    /**
     * Closes a scan round. With a device found it tells the service to start pairing and connect
     * by address, and ACTION_GATT_CONNECTED then sends the random value; with none it shows the
     * stopped image and the not-found dialog.
     */
    private void scaningEnd() {
        scanRetryCount = 0;
        if (mDevice != null) {
            mService.startPair();
            Log.e(TAG, "---try to connect device: " + mDevice.getName());
            mService.connect(mDevice.getAddress());
        } else {
            mHandler.sendEmptyMessage(MESSAGE_NO_DEVICE_FOUND);
            showDeviceNotFoundDialog();
        }
    }

    /**
     * Called on a Bluetooth thread for each advertisement. Only names that start with ChiliXE
     * (type 1) or ChiliQ2 (type 2) and are longer than that prefix count, so a bare "ChiliXE" is
     * skipped. The comparison is posted to the main thread, so mDevice and closestRssi change on
     * one thread only.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {

            Log.e(TAG, "device name==" + device.getName());
            if (device.getName() != null) {

                if(selectedDeviceType == 1){
                    if (device.getName().startsWith("ChiliXE") && device.getName().length() > "ChiliXE".length()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // keep the device with the strongest signal
                                if (rssi > closestRssi) {
                                    // E.g. hits at -70 and then -55 keep the second; a later -80
                                    // leaves it in place.
                                    mDevice = device;
                                    closestRssi = rssi;
                                    // Both types use the same prefix, so the serial keeps its type
                                    // letters, such as XE or Q2.
                                    mDeviceNamePrefix = "Chili";
                                }
                            }
                        });
                    }
                }else if(selectedDeviceType == 2){
                    if (device.getName().startsWith("ChiliQ2") && device.getName().length() > "ChiliQ2".length()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (rssi > closestRssi) {
                                    mDevice = device;
                                    closestRssi = rssi;
                                    mDeviceNamePrefix = "Chili";
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Moves only from page 0 to page 1; onPageSelected then shows the answer controls.
     */
    private void goToNextPage() {
        if (currentIndex == 0) {
            currentIndex = 1;
            vPager.setCurrentItem(currentIndex);
        }
    }

    /**
     * From page 1, switching to page 0 lets onPageSelected disconnect and rescan. On page 0,
     * setCurrentItem fires no page change, so the image is reset and a scan is started here.
     */
    private void goToPrePage() {
        if (currentIndex == 1) {
            currentIndex = 0;
            vPager.setCurrentItem(currentIndex);
        } else {
            Log.e(TAG, "goToPrePage");
            vPager.setCurrentItem(0);
            Bitmap bitmap = ((BitmapDrawable) new BitmapDrawable(getResources().openRawResource(
                    bitmaps[0])))
                    .getBitmap();
            productView.setImageBitmap(bitmap);
            scanLeDevice(true);
        }
    }

    /**
     * Compares the user's answer with lightStyle. Type 1 counts set bits in the low five bits,
     * e.g. lightStyle 13 (01101) needs 3 lights picked. Other types read the four boxes as
     * thousands, hundreds, tens and units, e.g. 1, 2, 3, 4 gives 1234, which must equal
     * lightStyle.
     */
    private boolean checkLight() {
        if(selectedDeviceType == 1){
            // count the lit lights encoded in the low five bits of the pairing value
            int lightNumberRight = 0;
            for (int i = 0; i < 5; i++) {
                if ((lightStyle & (1 << i)) > 0) {
                    lightNumberRight += 1;
                }
            }
            if (lightNumberRight == lightNumber) {
                return true;
            } else {
                return false;
            }
        }else{
            int number1 = Integer.parseInt(mNum1.getText().toString())*1000;
            int number2 = Integer.parseInt(mNum2.getText().toString())*100;
            int number3 = Integer.parseInt(mNum3.getText().toString())*10;
            int number4 = Integer.parseInt(mNum4.getText().toString());

            int target = number1+number2+number3+number4;
            Log.e(TAG, "target number is:"+target);
            if(target == lightStyle){
                return true;
            }else {
                return false;
            }
        }
    }

    /**
     * Picks the time for the band clock. Guide callers use the phone clock and confirm at once.
     * Others fetch server time when the network is up; with no network the dialog closes and a
     * toast is shown.
     */
    private void resetDevice() {
        if (mCallFrom == CALL_FROM_GUIDE) {
            Log.e(TAG, "use phone time");
            rtcTimeFromServer = Calendar.getInstance().getTimeInMillis();
            comfirmPair();
        } else {
            if (Utils.getNetWorkStatus(this)) {
                getServerTime();
            } else {
                dismissProgressDialog();

                Message msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = getString(R.string.toast_message_network_unable);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Writes the paired device's serial and Bluetooth address to the local Device record, starting
     * from what getDevice puts in the model, and returns setDevice's result; any exception yields
     * false. A serial beginning with Q2 also sets device type 1, and with no prefix only the
     * address is written.
     */
    private boolean saveToDatabase() {
        boolean setSuccess = false;
        try {
            Device device = new Device(this);
            device.getDevice();
            if(mDeviceNamePrefix!=null&&!mDeviceNamePrefix.equals("")){
                device.mDid = mDevice.getName().substring(mDeviceNamePrefix.length());

                if (device.mDid.startsWith("Q2")) {
                    device.setmDeviceType(1);
                }
            }
            device.mBT_Address = mDevice.getAddress();
            setSuccess = device.setDevice();

            device.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setSuccess;
    }

    /**
     * Binds the serial to the user on the server on a new thread, then uploads a lost-device
     * setting of "0" for it. Both replies must have status "true" to post
     * MESSAGE_BOND_DEVICE_SUCCESS; any other reply or exception posts MESSAGE_BOND_DEVICE_FAIL.
     */
    private void bindToServer(final String serialNumber) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BindDevicePost bindDevicePost = new BindDevicePost();
                    bindDevicePost.setDeviceSerialNumber(serialNumber);

                    Device device = new Device(DevicePairActivity.this);
                    device.getDevice();

                    // Firmware and BLE versions come from the locally stored Device record.
                    bindDevicePost.setOsVersion(device.mVersion);
                    bindDevicePost.setBleVersion(device.mBleVersion);

                    device.close();

                    // Device type is sent as "0" for every serial.
                    bindDevicePost.setDeviceType("0");

                    if (TextUtils.isEmpty(MyApplication.UserId)) {
                        User user = DatabaseUtils.getUser(DevicePairActivity.this);
                        MyApplication.UserId = user.getUid();
                        MyApplication.Avatar = user.getAvatar();
                        MyApplication.NickName = user.getNickname();
                    }
                    
                    bindDevicePost.setUid(MyApplication.UserId);
                    BaseReturn baseReturn = PYHHttpServerUtils.getBindDevice(bindDevicePost);
                    if (baseReturn != null
                            && "true".equals(baseReturn.getStatus())) {

                        UploadLostDeviceSettingPost uploadLostPhoneSettingPost = new UploadLostDeviceSettingPost();
                        uploadLostPhoneSettingPost.setDeviceSetting("0");
                        // Type is "0" for serials starting with XE and "1" for all others, e.g. a
                        // Q2 serial.
                        uploadLostPhoneSettingPost.setType(serialNumber.startsWith("XE")?"0":"1");
                        uploadLostPhoneSettingPost.setUid(MyApplication.UserId);

                        baseReturn = PYHHttpServerUtils.uploadLostdeviceSetting(uploadLostPhoneSettingPost);
                        if(baseReturn != null
                                && "true".equals(baseReturn.getStatus())){
                            mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_SUCCESS);
                        }else{
                            mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
                        }
                        // This log line runs after either result of the second call.
                        Log.e(TAG, "upload device address success");
                    } else {
                        Log.e(TAG, "upload device address fail");
                        mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "upload device address fail");
                    mHandler.sendEmptyMessage(MESSAGE_BOND_DEVICE_FAIL);
                }
            }
        }).start();

    }

    /**
     * Asks the service to confirm pairing and set the band clock to rtcTimeFromServer; the outcome
     * returns as ACTION_SET_RTC_SUCCESS or ACTION_SET_RTC_FAIL.
     */
    private void comfirmPair() {
        mService.pairConfirm(rtcTimeFromServer);
    }

    /**
     * Fetches server time on a new thread. Status "true" stores the parsed time and posts success;
     * any other reply, a non-numeric time or a thrown error posts failure.
     */
    private void getServerTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GetServerTimeReturn baseReturn = PYHHttpServerUtils.getServerTime();
                    if (baseReturn != null
                            && "true".equals(baseReturn.getStatus())) {
                        // The time is stored before the message is sent, so comfirmPair on the
                        // main thread reads the new value.
                        rtcTimeFromServer = Long.parseLong(baseReturn.getTime());
                        Message msg = new Message();
                        msg.what = MESSAGE_GET_SERVER_TIME_SUCCESS;
                        mHandler.sendMessage(msg);
                        Log.e(TAG, "get server time success");
                    } else {
                        Message msg = new Message();
                        msg.what = MESSAGE_GET_SERVER_TIME_FAIL;
                        mHandler.sendMessage(msg);
                        Log.e(TAG, "get server time fail");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = MESSAGE_GET_SERVER_TIME_FAIL;
                    mHandler.sendMessage(msg);
                    Log.e(TAG, "get server time fail");
                }
            }
        }).start();
    }

    /**
     * Ends a successful pairing with RESULT_COMPLETE. Guide callers flag
     * MyApplication.NeedSetUidToDevice and close; other callers continue to InputUserInfoActivity.
     * runningCommand is reset afterwards so late broadcasts are ignored.
     */
    private void jumpToNext() {
        setResultBack(RESULT_COMPLETE);
        if (mCallFrom == CALL_FROM_GUIDE) {
            MyApplication.NeedSetUidToDevice = true;
            finish();
        } else {
            setInfoToDevice();
        }

        MyApplication.runningCommand = -1;
        MyApplication.syncing = false;
    }

    /**
     * Opens user-info entry only when a user id is known, passing caller and type on; the screen
     * closes either way.
     */
    private void setInfoToDevice() {
        if (MyApplication.UserId != null) {
            Intent setIntent = new Intent(this, InputUserInfoActivity.class);
            setIntent.putExtra("call_from", mCallFrom);
            setIntent.putExtra("type", type);
            startActivity(setIntent);

        }
        finish();
    }

    /**
     * Posting lets callers on any thread ask for the dialog; its text is always the set-data
     * message.
     */
    private void showProgressDialog() {
        Message msg = new Message();
        msg.what = SHOW_PROGRESS_DIALOG;
        msg.obj = resources.getString(R.string.progress_message_set_data);
        mHandler.sendMessage(msg);
    }

    /**
     * Closes the dialog and re-enables the complete button in one step; it touches the button
     * directly, so it must run on the main thread.
     */
    private void dismissProgressDialog() {
        mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        compeleButton.setClickable(true);
        compeleButton.setEnabled(true);
    }

    /**
     * Posted so the toast is shown on the main thread.
     */
    private void showErrorToast(String errorString) {
        Message msg = new Message();
        msg.what = SHOW_TOAST_MESSAGE;
        msg.obj = errorString;
        mHandler.sendMessage(msg);
    }

    /**
     * Shown when a scan ends with no match. Give up resets the running command, sets
     * RESULT_GIVE_UP and closes. Try again drops any link, rescans and restores the scanning
     * image.
     */
    private void showDeviceNotFoundDialog() {

        try {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.dialog_message_device_not_found_when_sync)
                    .setPositiveButton(R.string.dialog_cancle,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MyApplication.runningCommand = -1;
                                    MyApplication.syncing = false;
                                    setResultBack(RESULT_GIVE_UP);
                                    finish();
                                }
                            })
                    .setNegativeButton(R.string.btn_try_again_label,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                     mService.disconnect();
                                    scanLeDevice(true);
                                    Bitmap bitmap = ((BitmapDrawable) new BitmapDrawable(getResources().openRawResource(
                                            bitmaps[0])))
                                            .getBitmap();
                                    productView.setImageBitmap(bitmap);
                                }
                            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown for a wrong answer with a type-specific message. Try again goes back to page 0 and
     * rescans, so the band gets a new random value on the next connect.
     */
    private void showWrongDialog(int message) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_cancle,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyApplication.runningCommand = -1;
                                MyApplication.syncing = false;
                                setResultBack(RESULT_GIVE_UP);
                                finish();
                            }
                        })
                .setNegativeButton(R.string.btn_try_again_label,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goToPrePage();
                            }
                        }).show();
    }

    /**
     * Resets the running command first, so further broadcasts from this pairing are ignored; the
     * dialog only informs and leaves the screen open.
     */
    private void showDeviceBondedDialog() {
        MyApplication.runningCommand = -1;
        MyApplication.syncing = false;

        try {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage("该手环已经被其它帐号绑定，无法重复绑定")
                    .setPositiveButton(R.string.dialog_confirm_text,
                            null).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarded by isShow; confirming resets the pairing state and closes the screen without setting
     * a result.
     */
    private void showBlueToothErrorDialog() {
        Log.e(TAG, "--showBlueToothErrorDialog--");
        if (!isShow) {
            isShow = true;
            try {
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(resources.getString(R.string.dialog_message_device_disable))
                        .setPositiveButton(R.string.dialog_confirm_text,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MyApplication.runningCommand = -1;
                                        MyApplication.syncing = false;
                                        isShow = false;
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
	
    /**
     * Offered after ACTION_SYNC_FAIL. Try again clears the service's command queue before going
     * back to page 0; give up returns RESULT_GIVE_UP.
     */
    private void showPairFailDialog() {
        if (!isShow) {
            Log.e(TAG, "--showPairFailDialog--");
            isShow = true;
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.pair_fail_message)
                    .setPositiveButton(R.string.dialog_cancle,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MyApplication.runningCommand = -1;
                                    MyApplication.syncing = false;
                                    setResultBack(RESULT_GIVE_UP);
                                    isShow = false;
                                    finish();
                                }
                            })
                    .setNegativeButton(R.string.btn_try_again_label,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mService.clearCommandQueue();
                                    isShow = false;
                                    goToPrePage();
                                }
                            }).show();
        }
    }

    /**
     * Result code is always RESULT_OK; the outcome travels in KEY_RESULT.
     */
    private void setResultBack(int result) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(KEY_RESULT, result);
        Log.e(TAG, "setResultBack result = " + result);
        setResult(Activity.RESULT_OK, resultIntent);
    }

    /**
     * Starts the server bind for the found device's serial when the network is up; with no network
     * it re-enables the button and shows a toast.
     */
    private void uploadDeviceInfo() {
        if (Utils.getNetWorkStatus(this)) {
            if(mDeviceNamePrefix!=null&&!mDeviceNamePrefix.equals("")){
                bindToServer(mDevice.getName().substring(mDeviceNamePrefix.length()));
            }

        } else {
            dismissProgressDialog();
            showErrorToast(getString(R.string.toast_message_network_unable));
        }
    }

    /**
     * Builds each page from device_pair_frame with the title and summary for its position, and
     * keeps it in mViews so isViewFromObject can match pages by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {

        public MyPagerAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return mViews.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Older View-based PagerAdapter form; removes the stored page and clears its slot so a
         * later instantiateItem rebuilds it.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            Log.e(TAG, "destroyItem position = " + position);
            ((ViewPager) container).removeView(mViews[position]);
            mViews[position] = null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.e(TAG, "instantiateItem position = " + position);
            View view = mLayoutInflater.inflate(R.layout.device_pair_frame, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.guide_title);
            viewHolder.summaryView = (TextView) view.findViewById(R.id.guide_summary);
            view.setTag(viewHolder);

            viewHolder.titleView.setText(getString(titles[position]));
            // Page 1 text depends on the type: type 1 uses summarys[1], other types use
            // summarys[2], the digit prompt.
            if (position == 1){
                if(selectedDeviceType == 1){
                    viewHolder.summaryView.setText(getString(summarys[position]));
                }else{
                    viewHolder.summaryView.setText(getString(summarys[position+1]));
                }
            }else{
                viewHolder.summaryView.setText(getString(summarys[position]));
            }

            // Stored before being added so destroyItem can find it by position.
            mViews[position] = view;
            (container).addView(mViews[position], 0);
            return mViews[position];
        }
    }

    /**
     * Switches the visible controls between the scan page and the answer page whenever
     * setCurrentItem changes the page.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            Log.e(TAG, "onPageScrollStateChanged " + arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Page 0 drops the link, hides the keyboard, clears isComfirmSuccess and starts a new
         * scan, so every return to it begins pairing again. Page 1 shows the answer controls for
         * the type and clears any earlier answer.
         */
        @Override
        public void onPageSelected(int page) {
            Log.e(TAG, "onPageSelected " + page);
            currentIndex = page;
            if (currentIndex == 0) {
                mService.disconnect();
                cancelTextView.setVisibility(View.VISIBLE);
                helpTextView.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                compeleButton.setVisibility(View.GONE);
                productView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mRadioGroup.setVisibility(View.GONE);
                mShowInputNumber.setVisibility(View.GONE);

                Bitmap bitmap = ((BitmapDrawable) new BitmapDrawable(getResources().openRawResource(
                        bitmaps[0])))
                        .getBitmap();
                productView.setImageBitmap(bitmap);

                // peekDecorView returns null until the window exists; the token check also skips a
                // window that is not attached yet.
                View v = getWindow().peekDecorView();
                if (v != null && v.getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                isComfirmSuccess = false;
                scanLeDevice(true);
            } else {
                cancelTextView.setVisibility(View.GONE);
                helpTextView.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                compeleButton.setVisibility(View.VISIBLE);
                productView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);

                if(selectedDeviceType == 1){
                    mRadioGroup.setVisibility(View.VISIBLE);
                    mRadioGroup.clearCheck();
                    lightNumber = 0;
                } else if(selectedDeviceType == 2){
                    mShowInputNumber.setVisibility(View.VISIBLE);
                    mNum1.setText("");
                    mNum2.setText("");
                    mNum3.setText("");
                    mNum4.setText("");
                }
            }
        }

    }

    /**
     * Stored as the page view's tag; holds the two text views filled in instantiateItem.
     */
    static class ViewHolder {
        TextView summaryView;
        TextView titleView;
    }

    /**
     * Shared by all four boxes, so it works out which box was edited from focus rather than from
     * the Editable it receives.
     */
    private TextWatcher tw = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // move focus to the next digit field once one digit is entered
            if (s.toString().length() == 1) {
                if (mNum1.isFocused()) {
                    mNum1.clearFocus();
                    mNum2.requestFocus();
                } else if (mNum2.isFocused()) {
                    mNum2.clearFocus();
                    mNum3.requestFocus();
                } else if (mNum3.isFocused()) {
                    mNum3.clearFocus();
                    mNum4.requestFocus();
                } else if (mNum4.isFocused()) {
                    // The last box only drops focus.
                    mNum4.clearFocus();
                }
            }
        }
    };

    /**
     * Same as the default: closes the screen without setting a result here, like the cancel
     * button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
