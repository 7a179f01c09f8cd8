/*
 * Settings screen for a paired wearable device. It shows feature rows whose set depends on the
 * stored serial's prefix, and it opens the sub-screens for each feature. It also runs two device
 * commands through a background sync service. A factory reset goes through
 * tryToFactoryResetDevice, an optional Bluetooth enable prompt that returns in onActivityResult,
 * then showFactoryWarningDialog and syncInBackground. syncInBackground binds SyncBackground or
 * UsbBackgroundSyncService according to syncIoWay, and the connection callback hands the service
 * command 28 and starts it. Progress broadcasts come back to syncProgressReceiver, which drives
 * the scan, connect and sync indicators, unbinds the service at the end and reports the result.
 * The remote-selfie row broadcasts a mode change (command 20) instead, and the same receiver
 * toggles the stored mode and starts the camera when that finishes.
 */
package com.mobile.chili.more;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.BindDeviceTypePickerActivity;
import com.mobile.chili.ble.SyncBackground;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.DailyTargetPost;
import com.mobile.chili.more.q2.EmergencyContactSettingActivity;
import com.mobile.chili.more.q2.SettingDeviceScreenInfoActivity;
import com.mobile.chili.nfc.NFCStartSettingActivity;
import com.mobile.chili.nfc.NFCUtils;
import com.mobile.chili.nfc.NFCVcardSettingsActivity;
import com.mobile.chili.sync.DeviceUnpairDialog;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.usb.UsbBackgroundSyncService;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

/**
 * Acts as the click listener for every row and for both buttons of the in-layout bind prompt.
 * Handler messages, receivers and service-connection callbacks all arrive on the main thread; only
 * GoalSettingThread runs its work elsewhere.
 */
public class MyBlanceActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = MyBlanceActivity.class.getSimpleName();

    private TextView mTextViewTitle;
    private ImageView textview_left;
    private LinearLayout llCilck;

    private TextView tvSleep;// 睡眠追蹤
    private TextView textview_alarm_set;// 喚醒設定
    private TextView textview_smart_alarm_set;// 智能閘醒設定
    private TextView tvWarning;// 提醒功能

    private TextView tvTackPicture;
    private TextView tvSetScreen;// 設置螢幕顯示功能
    private TextView tvNfcCard;// NFC名片
    private TextView tvNfcSetting;// NFC設置
    private TextView tvContact;// 緊急聯絡人
    private TextView tvBindDevice;

    /**
     * What codes myHandler understands: SHOW_CAMERA_DIALOG shows the spinner dialog, and
     * START_CAMERA sends the take-picture command and then opens the camera.
     */
    private final static int SHOW_CAMERA_DIALOG = 1;
    private final static int START_CAMERA = 2;
    /**
     * Filled just before the sleep-mode confirmation dialog is built. A serial starting with "XE"
     * selects the qt1 strings, and any other serial selects the qt2 strings.
     */
    private String dialogTitle = "";
    private String dialogMessage = "";
    private String dialogCancel = "";

    /**
     * Device row loaded with Device(this, 0). The sleep-mode dialog's negative button reads mDid
     * from it after the dialog closes, and the mode-change branch of the receiver replaces it.
     */
    private Device mDevice;
    /**
     * Replaced by a new instance on every showStartingCamera call; onPause dismisses whichever
     * instance is current if it is showing.
     */
    private Dialog dialogStartingCamera;

    /**
     * A view inside this layout, not a Dialog. It starts hidden, and onResume shows it when the
     * device is not paired.
     */
    private LinearLayout mBindBalanceDialog;
    private ImageView mBindBalanceOk;
    private ImageView mBindBalanceCancel;

    /**
     * The show*Progress and hideSyncProgress methods below set these views so that at most one of
     * the scan spinner, the connect spinner or the sync bar and its text is visible at a time.
     */
    private ProgressBar scanProgress;
    private ProgressBar connectProgress;
    private ImageView syncProgress;
    private TextView syncProgressText;

    private View viewClock;
    private View line_smart_alarm_set;
    private View viewSetScreen;
    private View viewNfcCard;
    private View viewNfcSetting;
    private View viewContact;

    /**
     * Non-null only while bound for a factory reset. On ACTION_SYNC_END the receiver unbinds the
     * service and sets the field back to null.
     */
    private UsbBackgroundSyncService mUsbBackgroundService;
    private SyncBackground mSyncBackgroundService;

    /**
     * 0 selects Bluetooth LE through SyncBackground and 1 selects USB through
     * UsbBackgroundSyncService. With any other value, the reset flow neither prompts nor binds
     * anything.
     */
    private int syncIoWay = 0;

    private TextView tvSync;
    private TextView tvReset;

    /**
     * Request code for the Bluetooth prompt of the reset flow. It differs from
     * REQUEST_ENABLE_BT_MAIN (2) and from the bind picker's 100, so onActivityResult can tell the
     * answers apart.
     */
    private final int REQUEST_ENABLE_BT = 1;
    /**
     * Last percentage from ACTION_SYNC_PROGRESS, used both as the drawable level and as the label
     * text. It goes back to 0 when a sync ends.
     */
    private int progress;

	/**
	 * START_CAMERA is posted 1000 ms after the spinner dialog appears, so the spinner shows for
	 * about a second before the camera opens. Exceptions from the NFCUtils calls are caught and
	 * only printed.
	 */
	private Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            try {
                switch (msg.what) {
                    case SHOW_CAMERA_DIALOG:
                        showStartingCamera();

                        break;
                    case START_CAMERA:
                        // The take-picture command goes out before the camera is opened.
                        NFCUtils.sendCommandTakePicture(MyBlanceActivity.this);
                        NFCUtils.startCamera(MyBlanceActivity.this);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_blance);

        // Read once per creation. The default of 0 makes Bluetooth LE the path when the preference
        // was never set.
        SharedPreferencesSettings mSharedPreferencesSettings = new SharedPreferencesSettings(this);
        syncIoWay = mSharedPreferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY,
                0);

        // Must run here, because onResume and every listener use the views that initView assigns.
        initView();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with registerDynamicReceiver in onResume, so that receiver is only registered
        // while the screen is in the foreground.
        unregisterReceiver(mDynamicReceiver);

        // The spinner dialog cannot be cancelled by the user, so it is closed here when the screen
        // leaves the foreground.
        if (dialogStartingCamera != null && dialogStartingCamera.isShowing()) {
            dialogStartingCamera.dismiss();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        registerDynamicReceiver();

        try {
            // The first element of the isPaired result decides whether the bind prompt shows. An
            // exception here, including from an empty result, skips the rest of the block and
            // leaves visibility as it was.
            if (!Device.isPaired(this).get(0)) {
                mBindBalanceDialog.setVisibility(View.VISIBLE);
            } else {
                mBindBalanceDialog.setVisibility(View.GONE);
            }

            // Every model-specific row is first made visible, and then the prefix check below
            // hides one group. This clears what an earlier resume hid if the paired device has
            // changed since.
            tvSetScreen.setVisibility(View.VISIBLE);
            tvNfcCard.setVisibility(View.VISIBLE);
            tvNfcSetting.setVisibility(View.VISIBLE);
            tvContact.setVisibility(View.VISIBLE);

            viewSetScreen.setVisibility(View.VISIBLE);
            viewNfcCard.setVisibility(View.VISIBLE);
            viewNfcSetting.setVisibility(View.VISIBLE);
            viewContact.setVisibility(View.VISIBLE);

            textview_alarm_set.setVisibility(View.VISIBLE);
            viewClock.setVisibility(View.VISIBLE);
            textview_smart_alarm_set.setVisibility(View.VISIBLE);
            line_smart_alarm_set.setVisibility(View.VISIBLE);

            // Publishes the stored serial in MyApplication.deviceSn, which the selfie and reset
            // paths check later; it may be null.
            Device device = new Device(this);
            device.getDevice();

            MyApplication.deviceSn = device.mDid;

            device.close();

            // A serial such as "Q2…" hides the alarm rows and keeps the screen, NFC and contact
            // rows. Any other serial, or null, hides those four rows and their dividers instead.
            if (MyApplication.deviceSn != null && MyApplication.deviceSn.startsWith("Q2")) {
                textview_alarm_set.setVisibility(View.GONE);
                viewClock.setVisibility(View.GONE);
                textview_smart_alarm_set.setVisibility(View.GONE);
                line_smart_alarm_set.setVisibility(View.GONE);
            } else {
                tvSetScreen.setVisibility(View.GONE);
                tvNfcCard.setVisibility(View.GONE);
                tvNfcSetting.setVisibility(View.GONE);
                tvContact.setVisibility(View.GONE);

                viewSetScreen.setVisibility(View.GONE);
                viewNfcCard.setVisibility(View.GONE);
                viewNfcSetting.setVisibility(View.GONE);
                viewContact.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the views and attaches this activity as their click listener. It does not decide
     * which rows are visible; onResume does that each time the screen returns.
     */
    private void initView() {
        textview_left = (ImageView) findViewById(R.id.textview_left);
        mTextViewTitle = (TextView) findViewById(R.id.textview_title);

        tvSleep = (TextView) findViewById(R.id.tvSleep);
        tvWarning = (TextView) findViewById(R.id.tvWarning);
        textview_alarm_set = (TextView) findViewById(R.id.textview_alarm_set);
        textview_smart_alarm_set = (TextView) findViewById(R.id.textview_smart_alarm_set);

        tvTackPicture = (TextView) findViewById(R.id.tvTackPicture);

        tvSetScreen = (TextView) findViewById(R.id.tvSetScreen);
        tvNfcCard = (TextView) findViewById(R.id.tvNfcCard);
        tvNfcSetting = (TextView) findViewById(R.id.tvNfcSetting);

        tvContact = (TextView) findViewById(R.id.tvContact);

        tvBindDevice = (TextView) findViewById(R.id.tvBindDevice);

        tvSync = (TextView) findViewById(R.id.tvSync);
        tvReset = (TextView) findViewById(R.id.tvReset);

        llCilck = (LinearLayout) findViewById(R.id.llCilck);

        viewClock = findViewById(R.id.viewClock);

        line_smart_alarm_set = findViewById(R.id.line_smart_alarm_set);

        viewSetScreen = findViewById(R.id.viewSetScreen);
        viewNfcCard = findViewById(R.id.viewNfcCard);
        viewNfcSetting = findViewById(R.id.viewNfcSetting);
        viewContact = findViewById(R.id.viewContact);

        scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
        connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
        syncProgress = (ImageView) findViewById(R.id.pb_sync);
        syncProgressText = (TextView) findViewById(R.id.progress_text);
        // Shows the initial progress value, which is 0 because the field has not been set yet.
        syncProgressText.setText(new StringBuilder(String.valueOf(progress)).toString());

        textview_left.setOnClickListener(this);
        tvSleep.setOnClickListener(this);
        textview_alarm_set.setOnClickListener(this);
        textview_smart_alarm_set.setOnClickListener(this);
        tvWarning.setOnClickListener(this);

        tvTackPicture.setOnClickListener(this);

        tvSetScreen.setOnClickListener(this);
        tvNfcCard.setOnClickListener(this);
        tvNfcSetting.setOnClickListener(this);
        tvContact.setOnClickListener(this);
        tvBindDevice.setOnClickListener(this);

        tvSync.setOnClickListener(this);
        tvReset.setOnClickListener(this);

        mTextViewTitle.setText(getString(R.string.device_info_title));

        mBindBalanceDialog = (LinearLayout) findViewById(R.id.bind_blance_dialog);
        mBindBalanceDialog.setVisibility(View.GONE);
        mBindBalanceOk = (ImageView) findViewById(R.id.bind_blance_dialog_postive);
        mBindBalanceCancel = (ImageView) findViewById(R.id.bind_blance_dialog_negtive);

        mBindBalanceOk.setOnClickListener(this);
        mBindBalanceCancel.setOnClickListener(this);

        // Making the prompt clickable makes it consume taps on its background. Its id reaches the
        // default case of onClick, which does nothing.
        mBindBalanceDialog.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_left:

            	// 未完全同步完即点返回的 toast 警告
            	if(!syncing) {
                    finish();
            	} else {
            		String msgString = getString(R.string.toast_message_setting);
            		Utils.showToast(this, msgString);
            	}

                break;
            case R.id.tvSleep:// 睡眠追蹤

                LogUtils.logDebug("BI", "***041睡眠追蹤***");
                BiRecord bdBi41 = new BiRecord(this);
                bdBi41.addContact("02", "041", null);

                if (!ClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, SleepTimeSetActivityNew.class);
                    startActivity(intent);
                }
                break;
            case R.id.textview_alarm_set:// 喚醒設定

                LogUtils.logDebug("BI", "***004 鬧鈴設定***");
                BiRecord bdBi04 = new BiRecord(this);
                bdBi04.addContact("02", "004", null);

                if (!ClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, AlarmSetNormalActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.textview_smart_alarm_set:// 智能閘醒設定
                if (!ClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, AlarmSetSmartActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tvWarning:// 提醒功能

                LogUtils.logDebug("BI", "***042提醒功能***");
                BiRecord bdBi42 = new BiRecord(this);
                bdBi42.addContact("02", "042", null);

                if (!ClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, WarningInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tvTackPicture:// 遥控自拍
                // The remote selfie needs Bluetooth LE. Without it, a dialog is shown and onClick
                // returns at once.
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    String noBleMsgString = getString(R.string.ble_not_supported);
                    Utils.showBleNotSupportDialog(this, noBleMsgString);
                    return;
                }

                // The row is closed right away; mMode and mDid stay readable on the object after
                // close.
                mDevice = new Device(this, 0);
                mDevice.getDevice();
                mDevice.close();

                try {
                    // With no serial stored, the only button of the warning dialog opens the
                    // camera without sending any command to the device.
                    if (MyApplication.deviceSn == null || MyApplication.deviceSn.equals("")) {
                        AlertDialog dialog = new AlertDialog.Builder(MyBlanceActivity.this)
                                .setMessage(getResources().getString(R.string.bind_warning))
                                .setNeutralButton(getResources().getString(R.string.bind_warning_known),
                                        new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        NFCUtils.startCamera(MyBlanceActivity.this);
                                    }
                                }).show();
                    } else {
                        // Mode 1 asks for confirmation with the camera_sleep_mode strings. Any
                        // other mode goes straight to the spinner and opens the camera a second
                        // later.
                        if (1 == mDevice.mMode) {

                            if (mDevice.mDid.startsWith("XE")) {
                                dialogTitle = getString(R.string.camera_sleep_mode_title_qt1);
                                dialogMessage = getString(R.string.camera_sleep_mode_message_qt1);
                                dialogCancel = getString(R.string.camera_sleep_mode_cancel_qt1);
                            } else {
                                dialogTitle = getString(R.string.camera_sleep_mode_title_qt2);
                                dialogMessage = getString(R.string.camera_sleep_mode_message_qt2);
                                dialogCancel = getString(R.string.camera_sleep_mode_cancel_qt2);
                            }

                            new AlertDialog.Builder(MyBlanceActivity.this).setTitle(dialogTitle)
                                    .setMessage(dialogMessage).setCancelable(false)
                                    .setPositiveButton(R.string.camera_sleep_mode_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Blocked while a sync runs anywhere in the app. Otherwise the
                                    // sync receiver is registered if needed and command 20 is
                                    // broadcast. The command-20 branch of syncProgressReceiver
                                    // finishes the work when ACTION_SYNC_END arrives.
                                    if (!MyApplication.syncing) {

                                        if (!receiverRegisted) {
                                            registerSyncReceiver();
                                        }

                                        Intent setModeIntent = new Intent(SyncManager.ACTION_SET_DEVICE_MODE);
                                        Bundle mBundle = new Bundle();
                                        mBundle.putInt("command", 20);
                                        setModeIntent.putExtras(mBundle);
                                        sendBroadcast(setModeIntent);

                                        LogUtils.logDebug("BI", "***076 我 - 我的手环 - 遥控自拍***");
                                        BiRecord biRecord = new BiRecord(MyBlanceActivity.this);
                                        biRecord.addContact("02", "076", null);
                                    } else {
                                        String msg = Utils.getSyncWarning(MyBlanceActivity.this);
                                        Utils.showToast(MyBlanceActivity.this, msg);
                                    }
                                }
                            }).setNegativeButton(dialogCancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Only a Q2 serial opens the camera from this button; for
                                    // other serials it just closes the dialog.
                                    if (mDevice.mDid.startsWith("Q2")) {
                                        showStartingCamera();
                                        myHandler.sendEmptyMessageDelayed(START_CAMERA, 1000);
                                    }
                                }
                            }).show();
                        } else {

                            showStartingCamera();
                            myHandler.sendEmptyMessageDelayed(START_CAMERA, 1000);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                break;
            case R.id.tvSetScreen:// 设置屏幕显示功能

                LogUtils.logDebug("BI", "***046定製屏幕顯示功能***");
                BiRecord bdBi46 = new BiRecord(this);
                bdBi46.addContact("02", "046", null);

                if (!ClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, SettingDeviceScreenInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tvNfcCard:// NFC名片

                LogUtils.logDebug("BI", "***051設置NFC名片***");
                BiRecord bdBi51 = new BiRecord(this);
                bdBi51.addContact("02", "051", null);

                if (!ClickUtils.isFastDoubleClick()) {
                    if (getPackageManager().hasSystemFeature("android.hardware.nfc")) {
                        if (NFCUtils.isNfcEnable(this)) {
                            Intent intent = new Intent(this, NFCVcardSettingsActivity.class);
                            startActivity(intent);
                        } else {
                            Utils.showToast(this, getString(R.string.nfc_not_enable));
                        }
                    } else {
                        Utils.showNFCNotSupportDialog(this, getString(R.string.device_not_support_nfc));
                    }
                }
                break;
            case R.id.tvNfcSetting:// NFC设置
                LogUtils.logDebug("BI", "***052手機NFC啟動功能設定***");
                BiRecord bdBi52 = new BiRecord(this);
                bdBi52.addContact("02", "052", null);

                try {
                    if (!ClickUtils.isFastDoubleClick()) {
                        if (getPackageManager().hasSystemFeature("android.hardware.nfc")) {
                            Intent intent = new Intent(this, NFCStartSettingActivity.class);
                            startActivity(intent);
                        } else {
                            Utils.showNFCNotSupportDialog(this, getString(R.string.device_not_support_nfc));
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case R.id.tvContact:// 緊急聯絡人

                LogUtils.logDebug("BI", "***053設定緊急聯絡人***");
                BiRecord bdBi53 = new BiRecord(this);
                bdBi53.addContact("02", "053", null);

                if (!ClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, EmergencyContactSettingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tvBindDevice:// 绑定设备
            {

                LogUtils.logDebug("BI", "***061設備綁定***");
                BiRecord bdBi61 = new BiRecord(this);
                bdBi61.addContact("02", "061", null);
            }

                if (!ClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, BindDeviceTypePickerActivity.class);
                    // Request code 100 matches neither branch of onActivityResult, so only the
                    // superclass sees the picker's result.
                    startActivityForResult(intent, 100);
                }
                break;

            case R.id.tvSync:// 设备同步
            {

                LogUtils.logDebug("BI", "***059同步設定***");
                BiRecord bdBi59 = new BiRecord(this);
                bdBi59.addContact("02", "059", null);
            }


                if (!ClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, PreferenceSettingsActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.tvReset:// 恢复出厂设定
                // The receiver is registered at most once and stays registered until onDestroy, so
                // it also catches the progress broadcasts of later resets.
                if (!MyApplication.syncing) {
                    if (!receiverRegisted) {
                        registerSyncReceiver();
                    }
                    tryToFactoryResetDevice();
                } else {
                    String msg = Utils.getSyncWarning(MyBlanceActivity.this);
                    Utils.showToast(MyBlanceActivity.this, msg);
                }
                break;
            case R.id.bind_blance_dialog_postive:
                // Opens the same picker as the bind row and hides the prompt. onResume shows the
                // prompt again if the device is still unpaired on return.
                Intent intent = new Intent(this, BindDeviceTypePickerActivity.class);
                startActivityForResult(intent, 100);
                mBindBalanceDialog.setVisibility(View.GONE);
                break;
            case R.id.bind_blance_dialog_negtive:
                mBindBalanceDialog.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Avery", "requestCode = " + requestCode + " resultCode = " + resultCode);
        // REQUEST_ENABLE_BT_MAIN answers a prompt that mDynamicReceiver opened for the sync
        // manager, and the answer is forwarded as a broadcast. REQUEST_ENABLE_BT continues the
        // reset flow: OK leads to the warning dialog, and a refusal re-enables the rows that
        // tryToFactoryResetDevice disabled.
        if (requestCode == REQUEST_ENABLE_BT_MAIN) {
            if (resultCode == RESULT_OK) {
                sendBroadcast(new Intent(SyncManager.ACTION_USER_AGREE_ENABLE_BT));
            } else {
                sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
            }
        } else if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                showFactoryWarningDialog();
            } else {
                setViewsClickable(true);
            }
        }
    }

    // 显示相机启动对话框，宽度为屏幕的 80%
    private void showStartingCamera() {
        // A new dialog is built on every call. show() must come before the width change, because
        // the window attributes are adjusted on the shown window.
        initDialog();
        try {
            dialogStartingCamera.show();
            Display display = getWindowManager().getDefaultDisplay();
            @SuppressWarnings("deprecation")
            ViewGroup.LayoutParams params = dialogStartingCamera.getWindow().getAttributes();
            // Width example: a 1080 px display gives 864.0, so 864 px. A 1081 px display gives
            // 864.8, which the int cast truncates to 864.
            params.width = (int) (display.getWidth() * 0.8);
            dialogStartingCamera.getWindow().setAttributes((WindowManager.LayoutParams) params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the ProfileDialog style and the spinner layout. The linear interpolator keeps the
     * rotation at a constant speed, and setCancelable(false) stops Back from closing the dialog.
     */
    private void initDialog() {
        try {
            dialogStartingCamera = new Dialog(this, R.style.ProfileDialog);
            final View view = LayoutInflater.from(this).inflate(R.layout.dialog_camera_starting, null);
            ImageView ivProgress = (ImageView) view.findViewById(R.id.imageview_progress);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.camera_loading_set);
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);
            ivProgress.startAnimation(animation);
            dialogStartingCamera.setContentView(view);
            dialogStartingCamera.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded by the flag because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (receiverRegisted) {
            unregisterReceiver(syncProgressReceiver);
        }
    }

    /* for sync and factory reset */
    private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches first on the "command" extra (28 for reset, 20 for mode change) and then
            // on the action. A missing "command" key reads as 0 and matches neither branch.
            Bundle mBundle = intent.getExtras();
            int command = mBundle.getInt("command");
            LogUtils.logDebug("****sync progress receiver-->command=" + command);
            // In the reset branch, the events arrive as SYNC_START (scan spinner), DEVICE_FOUND
            // (connect spinner), DEVICE_CONNECTED (sync bar), repeated SYNC_PROGRESS updates, and
            // finally SYNC_END.
            if (command == 28) // factory reset
            {
                if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {

                    try {

                        hideSyncProgress();

                        progress = 0;
                        syncProgressText.setText(new StringBuilder(String.valueOf(progress)).toString());

                        // Whichever service was bound is unbound and its field cleared, so the
                        // non-null checks keep matching the binding state.
                        if (mSyncBackgroundService != null) {
                            unbindService(bgSyncServiceConnection);
                            mSyncBackgroundService = null;
                        }

                        if (mUsbBackgroundService != null) {
                            unbindService(usbSyncServiceConnection);
                            mUsbBackgroundService = null;
                        }

                        boolean setResult = mBundle.getBoolean("result");
                        if (setResult) {
                            // On success, the default goals are restored on the server, and then
                            // locally, off the main thread. A toast reports either outcome, and
                            // then the rows are made clickable again.
                            new GoalSettingThread().start();

                            Utils.showToast2(MyBlanceActivity.this, getString(R.string.toast_message_factory_reset_success));
                        } else {
                            Utils.showToast2(MyBlanceActivity.this, getString(R.string.toast_message_factory_reset_fail));
                        }

                        setViewsClickable(true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_PROGRESS)) {

                    int newProgress = intent.getExtras().getInt("VALUE");
                    progress = newProgress;

                    // Example: VALUE 40 sets the drawable level to 40 and the label to "40".
                    syncProgress.getDrawable().setLevel(progress);
                    syncProgressText.setText(new StringBuilder(String.valueOf(progress)).toString());

                    Log.e(TAG, "progress = " + newProgress);

                } else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_START)) {
                    showScanProgress();
                } else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)) {
                    showConnectProgress();
                } else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_CONNECTED)) {
                    showSyncProgress();
                }
            } else if (20 == command) // set mode
            {

                if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {

                    try {

                        hideSyncProgress();

                        progress = 0;
                        syncProgressText.setText(new StringBuilder(String.valueOf(progress)).toString());

                        if (mSyncBackgroundService != null) {
                            unbindService(bgSyncServiceConnection);
                            mSyncBackgroundService = null;
                        }

                        if (mUsbBackgroundService != null) {
                            unbindService(usbSyncServiceConnection);
                            mUsbBackgroundService = null;
                        }

                        boolean setResult = mBundle.getBoolean("result");
                        if (setResult) {

                            // Toggles the stored mode: 1 becomes 0, and any other value becomes 1
                            // (0 → 1, 2 → 1). The new value is written with setDevice before
                            // close, and then the camera starts a second later.
                            mDevice = new Device(MyBlanceActivity.this, 0);
                            mDevice.getDevice();
                            int mMode = mDevice.mMode;

                            if (mMode == 1) {
                                mDevice.mMode = 0;
                            } else {
                                mDevice.mMode = 1;
                            }

                            mDevice.setDevice();
                            mDevice.close();

                            showStartingCamera();
                            myHandler.sendEmptyMessageDelayed(START_CAMERA, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)) {
                    showConnectProgress();
                }
            }
        }
    };
    /**
     * Belongs to this activity and is separate from MyApplication.syncing. showConnectProgress
     * sets it, hideSyncProgress clears it, and it decides whether Back may leave the screen.
     */
    private boolean syncing = false;

    @Override
    public void onBackPressed() {
        if (syncing) {
            String msgString = getString(R.string.toast_message_setting);
            Utils.showToast(this, msgString);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Set by registerSyncReceiver and never cleared in this class. It prevents a second
     * registration and tells onDestroy whether to unregister.
     */
    private boolean receiverRegisted = false;

    /**
     * Registers syncProgressReceiver for the progress actions of both sync services and for
     * SyncManager's device-found action.
     */
    private void registerSyncReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(SyncBackground.ACTION_SYNC_END);
        mFilter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
        mFilter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
        mFilter.addAction(SyncBackground.ACTION_SYNC_START);
        mFilter.addAction(SyncManager.ACTION_DEVICE_FOUND);
        mFilter.addAction(SyncManager.ACTION_UPDATE_FAIL_BATTERY_LOW);
        registerReceiver(syncProgressReceiver, mFilter);

        receiverRegisted = true;
    }

	/**
	 * The dialog cannot be dismissed without choosing a button. Cancel re-enables the rows; OK
	 * records a BI event and starts syncInBackground.
	 */
	private void showFactoryWarningDialog() {
        new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(getString(R.string.dialog_message_factory_message))
                .setNegativeButton(R.string.dialog_cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setViewsClickable(true);
            }
        }).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                LogUtils.logDebug("BI", "***077 我 - 我的手环 - 恢复出厂设置***");
                BiRecord biRecord = new BiRecord(MyBlanceActivity.this);
                biRecord.addContact("02", "077", null);

                syncInBackground();
            }
        }).show();
    }

    /**
     * With no serial, opens DeviceUnpairDialog with command 0, broadcasts ACTION_DEVICE_NOT_PAIRED
     * and re-enables the rows. Otherwise it only binds the service chosen by syncIoWay; the reset
     * itself starts in that service connection's onServiceConnected.
     */
    private void syncInBackground() {
        if (MyApplication.deviceSn == null || MyApplication.deviceSn.equals("")) {
            Intent intentpair = new Intent(this, DeviceUnpairDialog.class);
            Bundle mBundle = new Bundle();
            mBundle.putInt("command", 0);
            intentpair.putExtras(mBundle);
            startActivity(intentpair);

            Intent intent = new Intent(SyncManager.ACTION_DEVICE_NOT_PAIRED);
            sendBroadcast(intent);

            setViewsClickable(true);
        } else {
            try {
                if (syncIoWay == 0) {
                    Intent bgSyncServiceIntent = new Intent(this, SyncBackground.class);
                    bindService(bgSyncServiceIntent, bgSyncServiceConnection, Context.BIND_AUTO_CREATE);
                } else if (syncIoWay == 1) {
                    Intent usbService = new Intent(this, UsbBackgroundSyncService.class);
                    bindService(usbService, usbSyncServiceConnection, Context.BIND_AUTO_CREATE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final int REQUEST_ENABLE_BT_MAIN = 2;

    /**
     * Registered only between onResume and onPause. It turns sync-manager broadcasts into dialogs,
     * and it opens the system Bluetooth prompt under REQUEST_ENABLE_BT_MAIN so that
     * onActivityResult forwards the user's answer.
     */
    private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SyncManager.ACTION_BLE_NOT_SUPPORT)) {
                String noBleMsgString = getString(R.string.ble_not_supported_warning_1);
                Utils.showBleNotSupportDialog(MyBlanceActivity.this, noBleMsgString);
            } else if (intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)) {
                String noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
                Utils.showOTGNotSupportDialog(MyBlanceActivity.this, noOTGMsgString);
            } else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_NOT_FOUND)) {
                Utils.showDeviceNotFoundDialog(MyBlanceActivity.this, 2);
            } else if (intent.getAction().equals(SyncManager.ACTION_REQUEST_ENABLE_BT)) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
            }
        }
    };

    private void registerDynamicReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(SyncManager.ACTION_BLE_NOT_SUPPORT);
        mFilter.addAction(SyncManager.ACTION_OTG_NOT_SUPPORT);
        mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_FOUND);
        mFilter.addAction(SyncManager.ACTION_REQUEST_ENABLE_BT);
        registerReceiver(mDynamicReceiver, mFilter);
    }

    @SuppressLint("NewApi")
    private boolean checkBle() {
        boolean supported = false;
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

            if (mBluetoothAdapter == null) {
                String noBleMsgString = getString(R.string.error_bluetooth_not_supported);
                Utils.showToast(getApplicationContext(), noBleMsgString);
            } else {
                supported = true;
            }
        }

        return supported;
    }

    /**
     * Shows its own dialog when USB host is missing, so its caller adds no message.
     */
    private boolean checkOTG() {
        boolean supported = false;
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
            supported = true;
        } else {
            String noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
            Utils.showOTGNotSupportDialog(MyBlanceActivity.this, noOTGMsgString);
        }

        return supported;
    }

    /**
     * Returns true on every path. Only the Bluetooth path disables the rows before asking for
     * confirmation; the USB path goes straight to the warning dialog.
     */
    private boolean tryToFactoryResetDevice() {

        if (syncIoWay == 0) {
            if (checkBle()) {

                setViewsClickable(false);

                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // When Bluetooth is off, the system prompt opens, and its result continues the
                // flow in onActivityResult under REQUEST_ENABLE_BT.
                if (bluetoothAdapter.isEnabled()) {
                    showFactoryWarningDialog();
                } else {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            } else {
                // The button only closes the dialog. The rows are still clickable because
                // setViewsClickable(false) was not reached.
                new AlertDialog.Builder(MyBlanceActivity.this).setMessage(R.string.ble_not_supported_warning_1)
                        .setPositiveButton(R.string.dialog_confirm_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        } else if (syncIoWay == 1) {
            if (checkOTG()) {
                showFactoryWarningDialog();
            }
        }

        return true;
    }

    /**
     * Hands the service an intent with command 28, the value the receiver treats as factory reset.
     * It must run before startSync, and onServiceConnected keeps that order.
     */
    private void setSyncCommand() {
        try {
            Intent extrasIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("command", 28);
            extrasIntent.putExtras(bundle);
            mSyncBackgroundService.setCurrentIntent(extrasIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUsbCommand() {
        try {
            Intent extrasIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("command", 28);
            extrasIntent.putExtras(bundle);
            mUsbBackgroundService.setCurrentIntent(extrasIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast requires the binder to be SyncBackground's LocalBinder. showConnectProgress runs
     * first, so syncing is true before startSync begins.
     */
    private final ServiceConnection bgSyncServiceConnection = new android.content.ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.e(TAG, "onServiceConnected bg sync");
            showConnectProgress();
            mSyncBackgroundService = (((SyncBackground.LocalBinder) iBinder).getService());
            setSyncCommand();
            mSyncBackgroundService.startSync();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e(TAG, "onServiceDisconnected bg sync");
        }
    };

    /**
     * Unlike the Bluetooth connection, this callback does not call showConnectProgress, so syncing
     * stays false until a DEVICE_FOUND broadcast arrives.
     */
    private final ServiceConnection usbSyncServiceConnection = new android.content.ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.e(TAG, "onServiceConnected bg sync");
            mUsbBackgroundService = (((UsbBackgroundSyncService.LocalBinder) iBinder).getService());
            setUsbCommand();
            mUsbBackgroundService.startSync();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e(TAG, "onServiceDisconnected bg sync");
        }
    };

    /**
     * Shown on SYNC_START in the reset branch; it leaves syncing unchanged.
     */
    private void showScanProgress() {
        scanProgress.setVisibility(View.VISIBLE);
        connectProgress.setVisibility(View.GONE);
        syncProgress.setVisibility(View.GONE);
        syncProgressText.setVisibility(View.GONE);
        Log.e(TAG, "showScanProgress call");
    }

    /**
     * The only place that sets syncing to true, which makes Back and the back button refuse to
     * leave.
     */
    private void showConnectProgress() {
        scanProgress.setVisibility(View.GONE);
        connectProgress.setVisibility(View.VISIBLE);
        syncProgress.setVisibility(View.GONE);
        syncProgressText.setVisibility(View.GONE);

        syncing = true;
        Log.e(TAG, "showConnectProgress call");
    }

    /**
     * Shows the bar and its percentage label, which SYNC_PROGRESS then keeps updating.
     */
    private void showSyncProgress() {
        scanProgress.setVisibility(View.GONE);
        connectProgress.setVisibility(View.GONE);
        syncProgress.setVisibility(View.VISIBLE);
        syncProgressText.setVisibility(View.VISIBLE);
        Log.e(TAG, "showSyncProgress call");
    }

    /**
     * Called on every SYNC_END before any result is read, so syncing is false again whether the
     * command succeeded or failed.
     */
    private void hideSyncProgress() {
        scanProgress.setVisibility(View.GONE);
        connectProgress.setVisibility(View.GONE);
        syncProgress.setVisibility(View.GONE);
        syncProgressText.setVisibility(View.GONE);

        syncing = false;
        Log.e(TAG, "hideSyncProgress call");
    }

    /**
     * Switches the twelve feature rows together. The back button and the bind prompt are not
     * included and stay clickable.
     */
    private void setViewsClickable(boolean b) {
        tvSleep.setClickable(b);
        textview_alarm_set.setClickable(b);
        textview_smart_alarm_set.setClickable(b);
        tvWarning.setClickable(b);
        tvTackPicture.setClickable(b);
        tvSetScreen.setClickable(b);
        tvNfcCard.setClickable(b);
        tvNfcSetting.setClickable(b);
        tvContact.setClickable(b);
        tvBindDevice.setClickable(b);
        tvSync.setClickable(b);
        tvReset.setClickable(b);

    }

    /**
     * Sends the default goals to the server. Only when the reply's status is "true" does it write
     * the same values into the local user-info table. A failed or missing reply is only logged,
     * and the local values stay as they were.
     */
    private class GoalSettingThread extends Thread {
        @Override
        public void run() {
            super.run();

            // 8 小时（毫秒）
            long defaultTargetSleepTime = 28800000L;
            long defaultTargetStepValue = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;

            try {
                DailyTargetPost mDailyTargetPost = new DailyTargetPost();
                mDailyTargetPost.setUid(MyApplication.UserId);
                // Sent as the decimal string "28800000", the same text that is written locally
                // below.
                mDailyTargetPost.setSleepTime(new StringBuilder(String.valueOf(defaultTargetSleepTime)).toString());
                mDailyTargetPost.setSteps(new StringBuilder(String.valueOf(defaultTargetStepValue)).toString());

                BaseReturn baseReturn = PYHHttpServerUtils.getSetDailyTarget(mDailyTargetPost);

                if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
                    ContentResolver mResolver = getContentResolver();
                    ContentValues mValues = new ContentValues();
                    mValues.put("sleep", new StringBuilder(String
                            .valueOf(defaultTargetSleepTime)).toString());
                    mValues.put("sport", new StringBuilder(String.valueOf(defaultTargetStepValue))
                            .toString());

                    // Passing no selection puts no filter on which rows of the user-info table the
                    // provider updates.
                    mResolver.update(DataStore.UserInfoTable.CONTENT_URI, mValues, null, null);

                }
            } catch (ConnectionException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
