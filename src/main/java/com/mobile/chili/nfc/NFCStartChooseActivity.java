/*
 * Handles a launch triggered by an NFC tap. It reads the per-user start mode that the settings
 * screen stores (0 ask, 1 camera, 2 sync) and either acts on it at once or shows three radio-style
 * choices. Choosing camera sends a take-picture command and opens the camera. Choosing sync either
 * starts the app through the splash screen with a pending-sync flag or, when the main screen is
 * already running, broadcasts a sync-all request. Both actions finish the activity, so only ask
 * leaves the chooser on screen, and the label and icon of each option share one path through
 * onClick.
 */
package com.mobile.chili.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MainActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.SplashActivity;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;

public class NFCStartChooseActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvStartCamera;
    private TextView tvStartAppSync;
    private TextView tvStartAsk;
    private ImageView ivStartCamera;
    private ImageView ivStartAppSync;
    private ImageView ivStartAsk;
    /**
     * Current mode: 0 ask, 1 camera, 2 sync. Any other stored value falls through to the ask
     * branch in onCreate.
     */
    private int selectStart = 0;
    private SharedPreferencesSettings preferencesSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nfc_start_choose_activity);
        preferencesSettings = new SharedPreferencesSettings(this);
        initViews();
        // A tap with the app not running starts a new process: the stored user is loaded, as the
        // settings screen does before its request.
        if (TextUtils.isEmpty(MyApplication.UserId)) {
            try {
                // If no user is stored or the lookup throws, the exception is only printed and
                // UserId keeps its previous value, which then forms the preference key below.
                MyApplication.UserId = DatabaseUtils.getUser(this).getUid();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The mode chosen in the settings screen, under its per-user key: camera and sync run at
        // once, ask shows the chooser.
        selectStart = preferencesSettings.getPreferenceValue("nfc_start_model"
                + MyApplication.UserId, 0);
        // onClick is called directly with the icon so the same branch as a tap runs. For camera
        // and sync it calls finish inside onCreate, so the chooser is not left open.
        if (selectStart == 1) {
            onClick(ivStartCamera);
        } else if (selectStart == 2) {
            onClick(ivStartAppSync);
        } else {
            // Ask, and any unknown stored value, clears all three icons and marks ask, leaving the
            // choice to the user.
            resetTab();
            ivStartAsk.setImageResource(R.drawable.radiobutton_select);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Stores the current choice under the key without the user suffix, then closes.
        preferencesSettings.setPreferenceValue("nfc_start_model", selectStart);
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_left:
                    preferencesSettings.setPreferenceValue("nfc_start_model", selectStart);
                    finish();
                    break;
                case R.id.textview_start_camera:
                case R.id.imageview_start_camera:
                    // resetTab runs before each selection so exactly one icon carries the selected
                    // drawable.
                    resetTab();
                    ivStartCamera.setImageResource(R.drawable.radiobutton_select);
                    selectStart = 1;
                    // The take-picture command is sent before the camera is started. On this path
                    // selectStart changes but is not written to preferences.
                    NFCUtils.sendCommandTakePicture(NFCStartChooseActivity.this);
                    NFCUtils.startCamera(NFCStartChooseActivity.this);
                    finish();
                    break;
                case R.id.textview_start_sync:
                case R.id.imageview_start_sync:
                    resetTab();
                    ivStartAppSync.setImageResource(R.drawable.radiobutton_select);
                    selectStart = 2;
                    LogUtils.logDebug("***chili is running=" + MainActivity.isLaunch);
                    // When isLaunch is false, NEED_SYNC is set before the splash screen is
                    // started. Otherwise the running app gets the sync-all broadcast with command
                    // 0 in its extras.
                    if (!MainActivity.isLaunch) {
                        MyApplication.NEED_SYNC = true;
                        Intent intentMain = new Intent();
                        intentMain.setClass(this, SplashActivity.class);
                        startActivity(intentMain);
                    } else {
                        Intent syncIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("command", 0);
                        syncIntent.putExtras(mBundle);
                        sendBroadcast(syncIntent);
                    }
                    finish();
                    break;
                case R.id.textview_start_ask:
                case R.id.imageview_start_ask:
                    resetTab();
                    ivStartAsk.setImageResource(R.drawable.radiobutton_select);
                    // Ask only moves the selection and keeps the chooser open; no action runs.
                    selectStart = 0;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this activity for both the label and the icon of each option, so either tap
     * reaches the same case in onClick.
     */
    private void initViews() {
        tvStartCamera = (TextView) findViewById(R.id.textview_start_camera);
        tvStartAppSync = (TextView) findViewById(R.id.textview_start_sync);
        tvStartAsk = (TextView) findViewById(R.id.textview_start_ask);
        ivStartCamera = (ImageView) findViewById(R.id.imageview_start_camera);
        ivStartAppSync = (ImageView) findViewById(R.id.imageview_start_sync);
        ivStartAsk = (ImageView) findViewById(R.id.imageview_start_ask);
        tvStartCamera.setOnClickListener(this);
        tvStartAppSync.setOnClickListener(this);
        tvStartAsk.setOnClickListener(this);
        ivStartCamera.setOnClickListener(this);
        ivStartAppSync.setOnClickListener(this);
        ivStartAsk.setOnClickListener(this);
    }

    private void resetTab() {
        ivStartCamera.setImageResource(R.drawable.radiobutton_unselect);
        ivStartAppSync.setImageResource(R.drawable.radiobutton_unselect);
        ivStartAsk.setImageResource(R.drawable.radiobutton_unselect);
    }
}
