/*
 * Lets a user choose which items a band shows in sport mode (distance, calories, sport time,
 * stopwatch) and, on some bands, whether the screen lights up, then sends that choice to the band
 * and to the server. On open the screen loads the stored choice from per-user preferences. If
 * setting_device is stored as 0, it resends that choice through the sync service; otherwise a
 * background thread fetches the server copy and refreshes the screen through myHandler. Clicks
 * only edit selectTypes and the checkbox. Leaving by the back arrow or back key compares against
 * the loaded state and, on a difference, broadcasts the band write, starts the upload thread and
 * finishes.
 */
package com.mobile.chili.more.q2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.SyncBackground;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.GetSportModeShowTypePost;
import com.mobile.chili.http.model.UploadSportModeShowTypePost;
import com.mobile.chili.model.SportModeShowTypesReturn;
import com.mobile.chili.model.User;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

/**
 * Screen state lives in two pairs: selectTypes with lastSelectTypes for the display items, and
 * currentLightupOption with previousLightupOption for the light-up switch. Each pair is set equal
 * when stored values are loaded, and a difference between its halves is what makes leaving the
 * screen save.
 */
public class SportModeShowTypeActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static String TAG = SportModeShowTypeActivity.class.getSimpleName();
    /**
     * Message codes for myHandler; background threads post these so that toasts and view updates
     * run on the main thread.
     */
    private static final int UPDATE_SPORTMODE_SHOWTYPE_SUCCESS = 0x02;
    private static final int UPDATE_SPORTMODE_SHOWTYPE_FAIL = 0x03;
    private static final int SHOW_TOAST_MESSAGE = 0x04;
    private static final int GET_SPORTMODE_SHOWTYPE_SUCCESS = 0x6;
    private static final int CONNECTION_ERROR = 0x7;
    private static final int SAVE_NO_CONNECT = 0x8;
    private static final int ENABLE_OPTION = 0x9;
    /**
     * Keys of selectTypes and lastSelectTypes only; the preference keys used for storage are the
     * different strings "distance", "calorie", "time", "stopwatch" and "lightup_onoff".
     */
    private static String KEY_DISTANCE = "key_distance";
    private static String KEY_CALORIE = "key_calorie";
    private static String KEY_SPORTTIME = "key_sporttime";
    private static String KEY_STOPWATCH = "key_stopwatch";
    private static String KEY_BATTERY = "key_battery";
    private TextView mDistanc;
    private TextView mCalorie;
    private TextView mSporttime;
    private TextView mStopwatch;
    private TextView mBattery;
    private ImageView mTextViewLeft;
    private TextView mTextViewTitle;
    private TextView mTextViewWarning;
    private ProgressBar connectProgress;
    private ImageView syncProgress;
    private TextView syncProgressText;
    private ProgressBar scanProgress;
    private SharedPreferencesSettings sharePreferenct;
    private Button btnSave;
    /**
     * Current on-screen choice: a present key means the item is shown, and its value is the byte
     * sent to the band for it.
     */
    private HashMap<String, Integer> selectTypes;
    /**
     * Choice as last loaded from preferences; checkIfChanged compares only which keys are present
     * in each map, not their values.
     */
    private HashMap<String, Integer> lastSelectTypes;
    private Resources resources;
    private Device mDevice;
    /**
     * Not assigned in this class, so the progress text starts at the int default 0.
     */
    private int progress;
    
    private RelativeLayout mSportLightLayout;
    private CheckBox lightupOnOff;
    private TextView mTipsView;
    
    /**
     * Light-up state as loaded (previous) and as currently chosen (current), 1 for on and 0 for
     * off.
     */
    private int previousLightupOption = 0;
    private int currentLightupOption = 0;
    
    private final int REQUEST_ENABLE_BT = 1;
    private final int REQUEST_SET_TO_DEVICE = 2;
    private final int REQUEST_ENABLE_BT_MAIN = 3;
    
    /**
     * Set in onCreate from the Bluetooth LE system feature; saveTheChangeInbackground checks that
     * feature again itself rather than using this field.
     */
    private boolean bleSupport = false;
    
    /**
     * Also sent to the sync service as new_screen_light_style, and it gates whether the light-up
     * digit in the target string follows the checkbox.
     */
    private boolean needChangeScreenStyle = false;
    
    /**
     * Both maps are created here, before onCreate, because readDataFromLocal fills them during
     * onCreate.
     */
    public SportModeShowTypeActivity() {
        selectTypes = new HashMap<String, Integer>();
        lastSelectTypes = new HashMap<String, Integer>();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_sport_mode_show_info_activity);
        // Created before initViews, which queries it for the band's id and version.
        mDevice = new Device(this);
        resources = getResources();
        initViews();
        // A missing in-memory user id is filled from the database first, since it names the
        // preference file and is sent with every server request.
        if (TextUtils.isEmpty(MyApplication.UserId)) {
            User user = DatabaseUtils.getUser(this);
            MyApplication.UserId = user.getUid();
        }
        // Choices are stored per user; for example, user id 42 reads the preference file
        // "sportmode42".
        String sportModePreferenceName = "sportmode" + MyApplication.UserId;
        sharePreferenct = new SharedPreferencesSettings(this, sportModePreferenceName);
        // Fills both maps and the checkbox from preferences, so the screen shows the last saved
        // state before any server or band activity.
        readDataFromLocal();
        
        // syncIoWay 0 pairs with the Bluetooth LE feature and 1 with the USB host feature; the
        // band write only goes ahead when the chosen way is supported.
        boolean otgSupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
        int syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(
                SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);
        bleSupport = getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");

        // saveTheChangeInbackground writes setting_device 0, so here that value makes the stored
        // choice be resent to the band instead of fetched from the server. Any other value,
        // including the default -1, takes the server-fetch branch.
        if (sharePreferenct.getPreferenceValue("setting_device", -1) == 0) {
            if ((syncIoWay == 0 && bleSupport) || (syncIoWay == 1 && otgSupport)) {
                // With no sync running, the write starts now. Under the BLE way an adapter that is
                // off is first offered to the user to switch on, and onActivityResult continues
                // once they answer.
                if (!MyApplication.syncing) {
                    if (syncIoWay == 0 && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
                    } else {
                        saveTheChangeInbackground();
                    }
                    // The scanning spinner and warning stay until mDynamicReceiver reports the
                    // device as found or reports the outcome of the write.
                    scanProgress.setVisibility(View.VISIBLE);
                    connectProgress.setVisibility(View.GONE);
                    mTextViewWarning.setVisibility(View.VISIBLE);
                } else if (MyApplication.runningCommand == 32) {
                    if (MyApplication.deviceFound) {
                        scanProgress.setVisibility(View.GONE);
                        connectProgress.setVisibility(View.VISIBLE);
                    } else {
                        scanProgress.setVisibility(View.VISIBLE);
                        connectProgress.setVisibility(View.GONE);
                    }
                    mTextViewWarning.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Since setting_device is not 0, the server copy is fetched on a background thread
            // and, on success, reloaded into the screen through myHandler.
            mTextViewWarning.setVisibility(View.GONE);
            new GetSportModeShowTypeThread().start();
        }
    }

    /**
     * Runs unless MyApplication.deviceSn is an empty string; a null serial still loads. Each item
     * is marked selected when its stored value is non-zero, and both maps get the same entry, so
     * checkIfChanged reports no change right after a load.
     */
    private void readDataFromLocal() {
        if (MyApplication.deviceSn == null || !TextUtils.isEmpty(MyApplication.deviceSn)) {
            if (sharePreferenct.getPreferenceValue("calorie", 0) != 0) {
                selectTypes.put(KEY_CALORIE, SleepModeShowTypeActivity.VALUE_CALORIE);
                lastSelectTypes.put(KEY_CALORIE, SleepModeShowTypeActivity.VALUE_CALORIE);
                mCalorie.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.calorie), null, resources.getDrawable(R.drawable.checkbox_selected), null);
            } else {
                selectTypes.remove(KEY_CALORIE);
                lastSelectTypes.remove(KEY_CALORIE);
                mCalorie.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.calorie), null, resources.getDrawable(R.drawable.checkbox_unselected), null);
            }
    
            if (sharePreferenct.getPreferenceValue("distance", 0) != 0) {
                selectTypes.put(KEY_DISTANCE, SleepModeShowTypeActivity.VALUE_DISTANCE);
                lastSelectTypes.put(KEY_DISTANCE, SleepModeShowTypeActivity.VALUE_DISTANCE);
                mDistanc.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.distance), null, resources.getDrawable(R.drawable.checkbox_selected), null);
            } else {
                selectTypes.remove(KEY_DISTANCE);
                lastSelectTypes.remove(KEY_DISTANCE);
                mDistanc.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.distance), null, resources.getDrawable(R.drawable.checkbox_unselected), null);
            }
    
            if (sharePreferenct.getPreferenceValue("time", 0) != 0) {
                selectTypes.put(KEY_SPORTTIME, SleepModeShowTypeActivity.VALUE_SPORTTIME);
                lastSelectTypes.put(KEY_SPORTTIME, SleepModeShowTypeActivity.VALUE_SPORTTIME);
                mSporttime.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.sport_time), null, resources.getDrawable(R.drawable.checkbox_selected), null);
            } else {
                selectTypes.remove(KEY_SPORTTIME);
                lastSelectTypes.remove(KEY_SPORTTIME);
                mSporttime.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.sport_time), null, resources.getDrawable(R.drawable.checkbox_unselected), null);
            }
    
            if (sharePreferenct.getPreferenceValue("stopwatch", 0) != 0) {
                selectTypes.put(KEY_STOPWATCH, SleepModeShowTypeActivity.VALUE_STOPWATCH);
                lastSelectTypes.put(KEY_STOPWATCH, SleepModeShowTypeActivity.VALUE_STOPWATCH);
                mStopwatch.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.stopwatch), null, resources.getDrawable(R.drawable.checkbox_selected), null);
            } else {
                selectTypes.remove(KEY_STOPWATCH);
                lastSelectTypes.remove(KEY_STOPWATCH);
                mStopwatch.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.stopwatch), null, resources.getDrawable(R.drawable.checkbox_unselected), null);
            }
    
            // Light-up defaults to on when never stored. setChecked fires onCheckedChanged, but
            // the two assignments that follow set both fields anyway, so previous and current
            // start equal.
            if(sharePreferenct.getPreferenceValue("lightup_onoff", 1) != 0){
                lightupOnOff.setChecked(true);
                previousLightupOption = 1;
                currentLightupOption = 1;
            }else{
                lightupOnOff.setChecked(false);
                previousLightupOption = 0;
                currentLightupOption = 0;
            }
    
        }
    }
    
    /**
     * Looks up the views and wires the listeners: the back arrow and every item row go to onClick,
     * and the light-up checkbox gets both a change listener and a touch guard.
     */
    private void initViews() {
        mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
        mTextViewTitle = (TextView) findViewById(R.id.textview_title);
        mTextViewLeft.setVisibility(View.VISIBLE);
        mTextViewWarning = (TextView) findViewById(R.id.setting_warning);
        mTextViewLeft.setOnClickListener(this);
        mTextViewTitle.setText(R.string.settting_sport_show_data_type);
        mDistanc = (TextView) findViewById(R.id.setting_distance);
        mDistanc.setOnClickListener(this);
        mCalorie = (TextView) findViewById(R.id.setting_calorie);
        mCalorie.setOnClickListener(this);
        mSporttime = (TextView) findViewById(R.id.setting_sport_time);
        mSporttime.setOnClickListener(this);
        mStopwatch = (TextView) findViewById(R.id.setting_stopwacth);
        mStopwatch.setOnClickListener(this);
        mBattery = (TextView) findViewById(R.id.setting_battery);
        // The battery row gets a click listener, but onClick has no case for its id, so clicking
        // it falls to default and changes nothing.
        mBattery.setOnClickListener(this);
        scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
        connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
        syncProgress = (ImageView) findViewById(R.id.pb_sync);
        syncProgressText = (TextView) findViewById(R.id.progress_text);
        // progress is still 0 here, so the text reads "0".
        syncProgressText.setText(new StringBuilder(String.valueOf(progress)).toString());
        
        mSportLightLayout = (RelativeLayout)findViewById(R.id.sport_light_layout);
        lightupOnOff = (CheckBox)findViewById(R.id.lightup_onoff_checkBox);
        lightupOnOff.setOnCheckedChangeListener(this); 
        // The touch listener sees the touch before the checkbox toggles, which lets it block the
        // toggle while a sync runs.
        lightupOnOff.setOnTouchListener(mOnTouchListener);
        
        mTipsView = (TextView)findViewById(R.id.tips_view);
        
        // Called before mDid and mVersion are read below.
        mDevice.getDevice();
        // The version test is a plain string comparison, so it follows numeric order only for
        // strings of the same shape. For example, "1.0650" is below "1.0700" and "1.0800" is
        // above. A band row with no version yet counts as the old style. needChangeScreenStyle
        // decides whether the light-up row is shown and whether the light-up choice is saved.
        if (mDevice.mDid != null && mDevice.mDid.startsWith ("Q2") && mDevice.mVersion != null && mDevice.mVersion.compareTo("1.0700") >= 0) {
            needChangeScreenStyle = true;
            mSportLightLayout.setVisibility (View.VISIBLE);
            mTipsView.setText(R.string.setting_sport_show_tip1);
        } else {
            needChangeScreenStyle = false;
            mSportLightLayout.setVisibility (View.GONE);
            mTipsView.setText(R.string.setting_sport_show_tip);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so band results are handled only while the
        // screen is in front. The two calls must stay paired, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        registerDynamicReceiver();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mDynamicReceiver);
    }
    
    @Override
    public void onClick(View v) {
        try{
        switch (v.getId()) {
            case R.id.textview_left:
                onSelected();
                break;
            // Toggle: an absent key is added with its band value and gets the selected icon; a
            // present key is removed and gets the unselected icon.
            case R.id.setting_distance:
                if (MyApplication.syncing) {
                    showToastIsSyncing();
                }
                else if (!selectTypes.containsKey(KEY_DISTANCE)) {
                    mDistanc.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.distance), null, resources.getDrawable(R.drawable.checkbox_selected), null);
                    selectTypes.put(KEY_DISTANCE, SleepModeShowTypeActivity.VALUE_DISTANCE);
                } else {
                    mDistanc.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.distance), null, resources.getDrawable(R.drawable.checkbox_unselected), null);
                    selectTypes.remove(KEY_DISTANCE);
                }
                break;
                
            case R.id.setting_calorie:
                if (MyApplication.syncing) {
                    showToastIsSyncing();
                }
                else if (!selectTypes.containsKey(KEY_CALORIE)) {
                    mCalorie.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.calorie), null, resources.getDrawable(R.drawable.checkbox_selected), null);
                    selectTypes.put(KEY_CALORIE, SleepModeShowTypeActivity.VALUE_CALORIE);
                } else {
                    selectTypes.remove(KEY_CALORIE);
                    mCalorie.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.calorie), null, resources.getDrawable(R.drawable.checkbox_unselected), null);
                }
                break;
                
            case R.id.setting_sport_time:
                if (MyApplication.syncing) {
                    showToastIsSyncing();
                }
                else if (!selectTypes.containsKey(KEY_SPORTTIME)) {
                    mSporttime.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.sport_time), null, resources.getDrawable(R.drawable.checkbox_selected), null);
                    selectTypes.put(KEY_SPORTTIME, SleepModeShowTypeActivity.VALUE_SPORTTIME);
                } else {
                    mSporttime.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.sport_time), null, resources.getDrawable(R.drawable.checkbox_unselected), null);
                    selectTypes.remove(KEY_SPORTTIME);
                }
                break;
                
            case R.id.setting_stopwacth:
                if (MyApplication.syncing) {
                    showToastIsSyncing();
                }
                else if (!selectTypes.containsKey(KEY_STOPWATCH)) {
                    selectTypes.put(KEY_STOPWATCH, SleepModeShowTypeActivity.VALUE_STOPWATCH);
                    mStopwatch.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.stopwatch), null, resources.getDrawable(R.drawable.checkbox_selected), null);
                } else {
                    mStopwatch.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.stopwatch), null, resources.getDrawable(R.drawable.checkbox_unselected), null);
                    selectTypes.remove(KEY_STOPWATCH);
                }
                break;
    
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Saves only when something differs from what was loaded. Because of the short-circuit,
     * checkLightupOnOff runs only when no display item changed; otherwise currentLightupOption
     * keeps the value onCheckedChanged set. The band write is broadcast before the upload thread
     * starts, and finish runs either way, so the thread keeps working after the screen closes.
     */
    private void onSelected() {
        if (checkIfChanged() || (needChangeScreenStyle && checkLightupOnOff())) {
            saveTheChangeInbackground();
            new uploadSportModeShowTypeThread().start();
        }
        finish();
    }
    
    @Override
    public void onBackPressed() {
        onSelected();
    }
    
    /**
     * Reads the checkbox again instead of trusting onCheckedChanged, which skips its update while
     * a sync runs. Returns true when the result differs from the loaded previousLightupOption.
     */
    private boolean checkLightupOnOff(){
    	boolean changed =  false;
        if (lightupOnOff.isChecked()){
            currentLightupOption = 1;
        }else{
            currentLightupOption = 0;
        }
        if(previousLightupOption != currentLightupOption){
            changed = true;
        }
        
        return changed;
    }
    
    private void showToastIsSyncing() {
        String msg = Utils.getSyncWarning(this);
        Utils.showToast(this, msg);
    }
    
    /**
     * Returns true if any key is present in one map and absent in the other. Once result is false,
     * the result && guard keeps it false. Example: loaded {distance}, now {distance, calorie}.
     * Distance matches, calorie does not, so result turns false, the later keys are skipped, and
     * the method returns true.
     */
    private boolean checkIfChanged() {
        boolean changed = false;
        boolean result = true;
        if ((selectTypes.containsKey(KEY_DISTANCE) && lastSelectTypes.containsKey(KEY_DISTANCE))
           || (!selectTypes.containsKey(KEY_DISTANCE) && !lastSelectTypes.containsKey(KEY_DISTANCE))) {
            result = true;
        } else {
            result = false;
        }
        
        if (result && ((selectTypes.containsKey(KEY_CALORIE) && lastSelectTypes.containsKey(KEY_CALORIE))
            || (!selectTypes.containsKey(KEY_CALORIE) && !lastSelectTypes.containsKey(KEY_CALORIE)))) {
            result = true;
        } else {
            result = false;
        }
    
        if (result && ((selectTypes.containsKey(KEY_SPORTTIME) && lastSelectTypes.containsKey(KEY_SPORTTIME))
            || (!selectTypes.containsKey(KEY_SPORTTIME) && !lastSelectTypes.containsKey(KEY_SPORTTIME)))) {
            result = true;
        } else {
            result = false;
        }
    
        if (result && ((selectTypes.containsKey(KEY_STOPWATCH) && lastSelectTypes.containsKey(KEY_STOPWATCH))
            || (!selectTypes.containsKey(KEY_STOPWATCH) && !lastSelectTypes.containsKey(KEY_STOPWATCH)))) {
            result = true;
        } else {
            result = false;
        }
    
        if (result && ((selectTypes.containsKey(KEY_BATTERY) && lastSelectTypes.containsKey(KEY_BATTERY))
            || (!selectTypes.containsKey(KEY_BATTERY) && !lastSelectTypes.containsKey(KEY_BATTERY)))) {
            result = true;
        } else {
            result = false;
        }
        
        if (!result) {
            changed = true;
        } else {
            changed = false;
        }
        return changed;
    }
    
    /**
     * Builds the band payload, stores the choice and broadcasts it to the sync service. The array
     * holds three fixed leading bytes, then one byte per selected item in the order distance,
     * calorie, sport time, stopwatch. Its length selectTypes.size() + 3 fits because these four
     * are the only keys this class puts into selectTypes. Example: with distance and stopwatch
     * selected, the length is 5 and their bytes sit at 3 and 4.
     */
    private void saveTheChangeInbackground(){
        byte[] types = new byte[selectTypes.size() + 3];
        types[0] = (byte) (SleepModeShowTypeActivity.VALUE_TIME & 0xFF);
        types[1] = (byte) (SleepModeShowTypeActivity.VALUE_SETP & 0xFF);
        types[2] = (byte) (SleepModeShowTypeActivity.VALUE_BATTERY & 0xFF);
        int index = 3;
        
        // Preferences are written only when the chosen transport is supported; setting_device 0
        // then makes the next onCreate resend this choice.
        boolean save = false;
        int syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(
                SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);
        if ((syncIoWay == 0) && getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            save = true;
            sharePreferenct.setPreferenceValue("setting_device", 0);
        } else if ((syncIoWay == 1) && getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
            save = true;
            sharePreferenct.setPreferenceValue("setting_device", 0);
        }
        // target is a digit string for the sync service. With save, it holds one digit per item (1
        // selected, 0 not) in payload order, then the warning digit, then the light-up digit.
        // Example: distance and stopwatch on with light-up off on a new-style band give "1001" +
        // "1" + "0" = "100110". Without save, the item digits are skipped and target is "11".
        String target = "";
        if (selectTypes.containsKey(KEY_DISTANCE)) {
            // The value held in selectTypes is the band's byte; & 0xFF keeps its low eight bits
            // before the cast.
            types[index] = (byte) (selectTypes.get(KEY_DISTANCE) & 0xFF);
            index++;
            if (save) {
                sharePreferenct.setPreferenceValue("distance", SleepModeShowTypeActivity.VALUE_DISTANCE);
                target = (new StringBuilder(String.valueOf(target))).append("1").toString();
            }
        } else {
            if (save) {
                sharePreferenct.setPreferenceValue("distance", 0);
                target = (new StringBuilder(String.valueOf(target))).append("0").toString();
            }
        }
    
        if (selectTypes.containsKey(KEY_CALORIE)) {
            types[index] = (byte) (selectTypes.get(KEY_CALORIE) & 0xFF);
            index++;
            if (save) {
                sharePreferenct.setPreferenceValue("calorie", SleepModeShowTypeActivity.VALUE_CALORIE);
                target = (new StringBuilder(String.valueOf(target))).append("1").toString();
            }
        } else {
            if (save) {
                sharePreferenct.setPreferenceValue("calorie", 0);
                target = (new StringBuilder(String.valueOf(target))).append("0").toString();
            }
        }
        
        if (selectTypes.containsKey(KEY_SPORTTIME)) {
            types[index] = (byte) (selectTypes.get(KEY_SPORTTIME) & 0xFF);
            index++;
            if (save) {
                sharePreferenct.setPreferenceValue("time", SleepModeShowTypeActivity.VALUE_SPORTTIME);
                target = (new StringBuilder(String.valueOf(target))).append("1").toString();
            }
        } else {
            if (save) {
                sharePreferenct.setPreferenceValue("time", 0);
                target = (new StringBuilder(String.valueOf(target))).append("0").toString();
            }
        }
        
        if (selectTypes.containsKey(KEY_STOPWATCH)) {
            types[index] = (byte) (selectTypes.get(KEY_STOPWATCH) & 0xFF);
            index++;
            if (save) {
                sharePreferenct.setPreferenceValue("stopwatch", SleepModeShowTypeActivity.VALUE_STOPWATCH);
                target = (new StringBuilder(String.valueOf(target))).append("1").toString();
            }
        } else {
            if (save) {
                sharePreferenct.setPreferenceValue("stopwatch", 0);
                target = (new StringBuilder(String.valueOf(target))).append("0").toString();
            }
        }
        
        // warningStatus is fixed at 1, so the digit after the item digits is always 1.
        int warningStatus = 0x01;
        target = (new StringBuilder(String.valueOf(target))).append(warningStatus).toString();
        // The light-up choice is stored and sent only when save is set on a new-style band;
        // otherwise the digit is fixed at 1.
        if (save && needChangeScreenStyle) {
            sharePreferenct.setPreferenceValue("lightup_onoff", currentLightupOption);
            target = (new StringBuilder(String.valueOf(target))).append(currentLightupOption).toString();
        } else {
            target = (new StringBuilder(String.valueOf(target))).append("1").toString();
        }

        for (int i = 0; i < types.length; i++) {
            Log.e(TAG, "" + i + " == " + Integer.toHexString(types[i] & 0xFF));
        }
    
        
        // hand the show types over to the sync service
        
        Intent setScreenIntent = new Intent(SyncManager.ACTION_WRITE_SPORT_MODE_SHOW_TYPE);
        // Command 32 is the number onCreate checks in runningCommand and the number
        // mDynamicReceiver requires in every reply, which is how this screen recognises its own
        // write.
        Bundle mBundle = new Bundle();
        mBundle.putInt("command", 32);
        mBundle.putByteArray("sport_mode_type", types);
        mBundle.putBoolean("new_screen_light_style", needChangeScreenStyle);
        mBundle.putString("arg1", target);
        setScreenIntent.putExtras(mBundle);
        sendBroadcast(setScreenIntent);
    }
    
    /**
     * Acts only on broadcasts whose extras carry command 32. Device found switches the spinner
     * from scanning to connecting. ACTION_SYNC_END carries the outcome in the boolean result:
     * success hides the warning, and failure rewrites it as the save-failed text.
     */
    private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle mBundle = intent.getExtras();
            int command = mBundle.getInt("command");
            if (command == 32) {
                if (intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)) {
                    scanProgress.setVisibility(View.GONE);
                    connectProgress.setVisibility(View.VISIBLE);
                } else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_NOT_FOUND)) {
                    mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
                    Utils.showDeviceNotFoundDialog(SportModeShowTypeActivity.this, 2);
                    myHandler.sendEmptyMessage(ENABLE_OPTION);
                } else if (intent.getAction().equals(SyncManager.ACTION_SET_ALARM_SUCCESS)) {
                    // nothing to do here; the result arrives with ACTION_SYNC_END
                } else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
                    boolean setResult = mBundle.getBoolean("result");
                    Log.e(TAG, "setResult==" + setResult);
                    scanProgress.setVisibility(View.GONE);
                    connectProgress.setVisibility(View.GONE);
                    if (setResult) {
                        mTextViewWarning.setVisibility(View.GONE);
                    } else {
                        mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
                    }
                    myHandler.sendEmptyMessage(ENABLE_OPTION);
                } else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT)) {
                    mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
                    Utils.showConnectTimeoutDialog(SportModeShowTypeActivity.this);
                    myHandler.sendEmptyMessage(ENABLE_OPTION);
                } else if (intent.getAction().equals(SyncManager.ACTION_BONDED_BY_OTHERS)) {
                    mTextViewWarning.setVisibility(View.GONE);
                    Utils.showDeviceBondedByOthersDialog(SportModeShowTypeActivity.this);
                    myHandler.sendEmptyMessage(ENABLE_OPTION);
                } else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_BOND)) {
                    Utils.showDeviceNotBondedDialog(SportModeShowTypeActivity.this);
                    myHandler.sendEmptyMessage(ENABLE_OPTION);
                } else if (intent.getAction().equals(SyncManager.ACTION_REQUEST_ENABLE_BT)) {
                    // The sync service asks for Bluetooth to be switched on; the answer comes back
                    // to onActivityResult under the same request code that onCreate uses.
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
                } else if (intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)) {
                    String noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
                    Utils.showOTGNotSupportDialog(SportModeShowTypeActivity.this, noOTGMsgString);
                    scanProgress.setVisibility(View.GONE);
                    connectProgress.setVisibility(View.GONE);
                    mTextViewWarning.setVisibility(View.GONE);
                    myHandler.sendEmptyMessage(ENABLE_OPTION);
                }
            }
        }
    };
    
    /**
     * Every action that mDynamicReceiver tests must be added here, or it never reaches the
     * receiver.
     */
    private void registerDynamicReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(SyncManager.ACTION_DEVICE_FOUND);
        mFilter.addAction(SyncBackground.ACTION_DEVICE_NOT_FOUND);
        mFilter.addAction(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
        mFilter.addAction(SyncBackground.ACTION_SYNC_END);
        mFilter.addAction(SyncManager.ACTION_SET_ALARM_SUCCESS);
        mFilter.addAction(SyncManager.ACTION_BONDED_BY_OTHERS);
        mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_BOND);
        mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_PAIRED);
        mFilter.addAction(SyncManager.ACTION_REQUEST_ENABLE_BT);
        mFilter.addAction(SyncManager.ACTION_OTG_NOT_SUPPORT);
        registerReceiver(mDynamicReceiver, mFilter);
    }
    
    /**
     * Runs only when the network is up; otherwise nothing happens and the locally loaded state
     * stays. Preferences are written on this thread, and the view refresh goes through myHandler
     * so it runs on the main thread. A reply whose status is not "true" posts nothing.
     */
    private class GetSportModeShowTypeThread extends Thread {
        @Override
        public void run() {
            if (Utils.getNetWorkStatus(SportModeShowTypeActivity.this)) {
                try {
                    SportModeShowTypesReturn mSportModeShowTypesReturn = new SportModeShowTypesReturn();
                    GetSportModeShowTypePost mPost = new GetSportModeShowTypePost();
                    mPost.setUid(MyApplication.UserId);
                    mSportModeShowTypesReturn = PYHHttpServerUtils.getSportModeShowType(mPost);
                    if (mSportModeShowTypesReturn != null
                        && "true".equals(mSportModeShowTypesReturn.getStatus())) {
                        saveDataToLocal(mSportModeShowTypesReturn);
                        myHandler.sendEmptyMessage(GET_SPORTMODE_SHOWTYPE_SUCCESS);
                    }
                } catch (ResponseException e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(CONNECTION_ERROR);
                } catch (ConnectionException e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(CONNECTION_ERROR);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = resources.getString(R.string.network_busy_tips);
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                }
            }
        }
        
    }
    
    /**
     * Maps each server flag to the stored form that readDataFromLocal tests: 1 becomes the item's
     * band value and anything else becomes 0, so only non-zero counts as selected. Light-up is
     * stored as a plain 1 or 0.
     */
    private void saveDataToLocal(SportModeShowTypesReturn result) {
        if (result.getDistance() == 1) {
            sharePreferenct.setPreferenceValue("distance", SleepModeShowTypeActivity.VALUE_DISTANCE);
        }else{
            sharePreferenct.setPreferenceValue("distance", 0);
        }
        if (result.getCalorie() == 1) {
            sharePreferenct.setPreferenceValue("calorie", SleepModeShowTypeActivity.VALUE_CALORIE);
        }else{
            sharePreferenct.setPreferenceValue("calorie", 0);
        }
        if (result.getSporttime() == 1) {
            sharePreferenct.setPreferenceValue("time", SleepModeShowTypeActivity.VALUE_SPORTTIME);
        }else{
            sharePreferenct.setPreferenceValue("time", 0);
        }
        if (result.getStopwatch() == 1) {
            sharePreferenct.setPreferenceValue("stopwatch", SleepModeShowTypeActivity.VALUE_STOPWATCH);
        }else{
            sharePreferenct.setPreferenceValue("stopwatch", 0);
        }
        if (result.getBattery() == 1) {
            sharePreferenct.setPreferenceValue("battery", SleepModeShowTypeActivity.VALUE_BATTERY);
        }else{
            sharePreferenct.setPreferenceValue("battery", 0);
        }
        if(result.getLightup() == 1){
        	sharePreferenct.setPreferenceValue("lightup_onoff", 1);
        }else{
        	sharePreferenct.setPreferenceValue("lightup_onoff", 0);
        }
        
    }
    
    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and may touch views.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_SPORTMODE_SHOWTYPE_FAIL:
                    Utils.showToast(SportModeShowTypeActivity.this, resources.getString(R.string.sync_to_device_fail));
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        Utils.showToast(SportModeShowTypeActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_SPORTMODE_SHOWTYPE_SUCCESS:
                    // Re-reads the preferences just written by GetSportModeShowTypeThread,
                    // refreshing both maps and the checkbox.
                    readDataFromLocal();
                    break;
                case CONNECTION_ERROR:
                    Utils.showToast(SportModeShowTypeActivity.this, resources.getString(R.string.connection_error));
                    break;
                case SAVE_NO_CONNECT:
                    Utils.showToast(SportModeShowTypeActivity.this, resources.getString(R.string.info_cant_save));
                    break;
                case UPDATE_SPORTMODE_SHOWTYPE_SUCCESS:
                    Utils.showToast(SportModeShowTypeActivity.this, resources.getString(R.string.set_seccess));
                    break;
                default:
                    break;
            }
        };
    };
    
    /**
     * Uploads the choice as five digits, one per item in the order distance, calorie, sport time,
     * stopwatch, battery, with 1 for selected. KEY_BATTERY is not put into selectTypes in this
     * class, so the last digit is 0 here; for example, distance and calorie give "11000". It reads
     * selectTypes from this thread while finish proceeds.
     */
    private class uploadSportModeShowTypeThread extends Thread {
        @Override
        public void run() {
            super.run();
            LogUtils.logDebug("GoalSettingThread start");
            try {
                UploadSportModeShowTypePost uploadSportModeShowTypePost = new UploadSportModeShowTypePost();
                uploadSportModeShowTypePost.setUid(MyApplication.UserId);
                String target = "";
                if (selectTypes.containsKey(KEY_DISTANCE)) {
                    target = (new StringBuilder(String.valueOf(target))).append("1").toString();
                } else {
                    target = (new StringBuilder(String.valueOf(target))).append("0").toString();
                }
                if (selectTypes.containsKey(KEY_CALORIE)) {
                    target = (new StringBuilder(String.valueOf(target))).append("1").toString();
                } else {
                    target = (new StringBuilder(String.valueOf(target))).append("0").toString();
                }
                if (selectTypes.containsKey(KEY_SPORTTIME)) {
                    target = (new StringBuilder(String.valueOf(target))).append("1").toString();
                } else {
                    target = (new StringBuilder(String.valueOf(target))).append("0").toString();
                }
                if (selectTypes.containsKey(KEY_STOPWATCH)) {
                    target = (new StringBuilder(String.valueOf(target))).append("1").toString();
                } else {
                    target = (new StringBuilder(String.valueOf(target))).append("0").toString();
                }
                if (selectTypes.containsKey(KEY_BATTERY)) {
                    target = (new StringBuilder(String.valueOf(target))).append("1").toString();
                } else {
                    target = (new StringBuilder(String.valueOf(target))).append("0").toString();
                }
                Log.e(TAG, "upload target-->" + target);
                uploadSportModeShowTypePost.setType(target);
                BaseReturn baseReturn = PYHHttpServerUtils.getUploadSportModeShowType(uploadSportModeShowTypePost);
                
                if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
                    myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_SUCCESS);
                } else {
                    myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_FAIL);
                }
            } catch (ConnectionException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(CONNECTION_ERROR);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                String message = ErrorMessageUtils.getErrorMessage(SportModeShowTypeActivity.this, "-1");
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
                myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_FAIL);
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "requestCode = " + requestCode + " resultCode = " + resultCode);
        if (requestCode == REQUEST_ENABLE_BT_MAIN) {
            if (resultCode == Activity.RESULT_OK) {
                saveTheChangeInbackground();
            } else {
                sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
                scanProgress.setVisibility(View.GONE);
                connectProgress.setVisibility(View.GONE);
                mTextViewWarning.setVisibility(View.GONE);
                myHandler.sendEmptyMessage(ENABLE_OPTION);
            }
        }
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (MyApplication.syncing) {
            showToastIsSyncing();
            return;
        }
        
        if (isChecked){
            currentLightupOption = 1;
        }else{
            currentLightupOption = 0;
        }
    }
    
    /**
     * Returning true consumes the touch, so the checkbox cannot toggle during a sync; returning
     * false lets the normal toggle go ahead.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (MyApplication.syncing) {
                showToastIsSyncing();
                return true;
            }
            return false;
        }
    };
}
