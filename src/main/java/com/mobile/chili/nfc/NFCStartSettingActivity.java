/*
 * Lets the user pick the NFC start mode (0 ask, 1 camera, 2 sync) and keeps it in step with the
 * server. onCreate first shows the cached per-user value. A background thread then fetches the
 * server's value, caches it and redraws through the handler. Leaving the screen uploads the choice
 * on a second thread, but only if it differs from the last known value; a successful upload caches
 * it and finishes the activity, while a failure shows an error toast and keeps the screen open.
 * Worker threads never touch views: they post message codes to myHandler, which shows or hides the
 * progress bar, shows toasts, redraws or finishes.
 */
package com.mobile.chili.nfc;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.GetNFCStartModelPost;
import com.mobile.chili.http.model.GetNFCStartModelReturn;
import com.mobile.chili.http.model.UploadNFCStartModelPost;
import com.mobile.chili.model.User;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

public class NFCStartSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes posted by the two worker threads and handled one at a time, in order, by
     * myHandler.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int UPLOAD_SUCCESS = 5;
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvStartCamera;
    private TextView tvStartAppSync;
    private TextView tvStartAsk;
    private ImageView ivStartCamera;
    private ImageView ivStartAppSync;
    private ImageView ivStartAsk;
    private int selectStart = 0;
    private SharedPreferencesSettings preferencesSettings;
    private ProgressDialog mProgressDialog;
    private ProgressBar progressBar;
    /**
     * Value last known to be saved. It is set from the cache in onCreate and from the server after
     * a fetch, and back or the back control compares selectStart against it to decide whether to
     * upload.
     */
    private int defaultSelectStart = selectStart;
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it uses the main looper and its cases may touch views. Each case catches its own
     * exception so one failure does not stop later messages.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        refreshView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // The text the threads put in obj with this code is not read; only the
                        // progress bar is shown.
                        progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // obj carries the error or success text built by the sending thread.
                        Utils.showToast(NFCStartSettingActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case UPLOAD_SUCCESS:
                    try {
                        // Sent only after a successful upload. The toast message queued just
                        // before it is handled first, so the user still sees the confirmation.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nfc_start_setting_activity);
        preferencesSettings = new SharedPreferencesSettings(this);
        initViews();
        // Shows the cached value straight away; GetNFCStartThread may replace it with the server's
        // value a moment later.
        selectStart = preferencesSettings.getPreferenceValue("nfc_start_model"
                + MyApplication.UserId, 0);
        defaultSelectStart = selectStart;
        refreshView();
        new GetNFCStartThread().start();
    }

    /**
     * Redraws by clicking the matching icon, so onClick sets the drawable and writes the same
     * value back into selectStart. A value outside 0 to 2 leaves the view unchanged.
     */
    private void refreshView() {
        switch (this.selectStart) {
            case 0:
                ivStartAsk.performClick();
                break;
            case 1:
                ivStartCamera.performClick();
                break;
            case 2:
                ivStartAppSync.performClick();
                break;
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
        // Example: the cache holds 0 and the user taps sync (2). Back starts an upload of "2", and
        // the screen closes only when UPLOAD_SUCCESS arrives. With no change it closes at once.
        if (defaultSelectStart != selectStart) {
            new UploadNFCStartThread().start();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_left:
                    // Same rule as the back key: upload only a changed choice, otherwise close.
                    if (defaultSelectStart != selectStart) {
                        new UploadNFCStartThread().start();
                    } else {
                        finish();
                    }
                    break;
                case R.id.textview_start_camera:
                case R.id.imageview_start_camera:
                    resetTab();
                    ivStartCamera.setImageResource(R.drawable.radiobutton_select);
                    // Only the local selection changes here; nothing is saved until the screen is
                    // left.
                    selectStart = 1;
                    break;
                case R.id.textview_start_sync:
                case R.id.imageview_start_sync:
                    resetTab();
                    ivStartAppSync.setImageResource(R.drawable.radiobutton_select);
                    selectStart = 2;
                    break;
                case R.id.textview_start_ask:
                case R.id.imageview_start_ask:
                    resetTab();
                    ivStartAsk.setImageResource(R.drawable.radiobutton_select);
                    selectStart = 0;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.textview_left);
        tvTitle = (TextView) findViewById(R.id.textview_title);
        progressBar = (ProgressBar) findViewById(R.id.pbShow);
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
        ivBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.setting_NFC_start));
    }

    private void resetTab() {
        ivStartCamera.setImageResource(R.drawable.radiobutton_unselect);
        ivStartAppSync.setImageResource(R.drawable.radiobutton_unselect);
        ivStartAsk.setImageResource(R.drawable.radiobutton_unselect);
    }

    /**
     * Fetches the server's mode. The progress bar is shown first, and DISMISS_PROGRESS_DIALOG is
     * posted last, so it is handled after the refresh or toast.
     */
    private class GetNFCStartThread extends Thread {
        @Override
        public void run() {
            super.run();
            boolean isSuccess = false;
            // 提示操作
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message);
            String errorMessage = null;
            try {
                // Loads the stored user when UserId is empty. A failed lookup is only printed, and
                // the request is sent with whatever UserId holds.
                if (TextUtils.isEmpty(MyApplication.UserId)) {
                    User currentUser = null;
                    try {
                        currentUser = DatabaseUtils.getUser(NFCStartSettingActivity.this);
                        MyApplication.UserId = currentUser.getUid();
                        MyApplication.Avatar = currentUser.getAvatar();
                        MyApplication.NickName = currentUser.getNickname();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                GetNFCStartModelPost post = new GetNFCStartModelPost();
                post.setUid(MyApplication.UserId);
                GetNFCStartModelReturn result = PYHHttpServerUtils.getNFCStartModel(post);
                if (result != null) {
                    if ("true".equals(result.getStatus())) {
                        isSuccess = true;
                        // An empty startModel still counts as success and simply redraws the
                        // current value. A numeric one such as "1" becomes selectStart 1 and is
                        // cached under the per-user key.
                        if (!TextUtils.isEmpty(result.getStartModel())) {
                            selectStart = Integer.parseInt(result.getStartModel());
                            // Also moving defaultSelectStart makes the fetched value count as
                            // saved, so leaving without a change does not upload it again.
                            defaultSelectStart = selectStart;
                            preferencesSettings
                                    .setPreferenceValue("nfc_start_model" + MyApplication.UserId,
                                            selectStart);
                        }
                    } else {
                        // A status other than "true" maps the server's code to a message. A null
                        // result uses code "-1".
                        errorMessage =
                                ErrorMessageUtils.getErrorMessage(NFCStartSettingActivity.this,
                                        result.getCode());

                    }
                } else {
                    errorMessage =
                            ErrorMessageUtils.getErrorMessage(NFCStartSettingActivity.this, "-1");
                }
            } catch (ResponseException e) {
                e.printStackTrace();
                errorMessage = NFCStartSettingActivity.this.getString(R.string.error_code_message_server);
            } catch (ConnectionException e) {
                e.printStackTrace();
                errorMessage = NFCStartSettingActivity.this.getString(R.string.fail_by_network);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage =
                        ErrorMessageUtils.getErrorMessage(NFCStartSettingActivity.this, "-1");
            }
            // Success only redraws. Failure toasts the message and leaves the cached value on
            // screen.
            if (isSuccess) {
                myHandler.sendEmptyMessage(REFRESH_VIEW);
            } else {
                Message m = new Message();
                m.what = SHOW_TOAST_MESSAGE;
                m.obj = errorMessage;
                myHandler.sendMessage(m);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Sends selectStart to the server as a decimal string, for example 2 becomes "2".
     */
    private class UploadNFCStartThread extends Thread {
        @Override
        public void run() {
            super.run();
            boolean isSuccess = false;
            // 提示操作
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message);
            String errorMessage = null;
            try {
                // Same user recovery as the fetch thread: a failed lookup is only printed and the
                // upload still runs.
                if (TextUtils.isEmpty(MyApplication.UserId)) {
                    User currentUser = null;
                    try {
                        currentUser = DatabaseUtils.getUser(NFCStartSettingActivity.this);
                        MyApplication.UserId = currentUser.getUid();
                        MyApplication.Avatar = currentUser.getAvatar();
                        MyApplication.NickName = currentUser.getNickname();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                UploadNFCStartModelPost post = new UploadNFCStartModelPost();
                post.setUid(MyApplication.UserId);
                post.setActivate(selectStart + "");
                BaseReturn result = PYHHttpServerUtils.uploadNFCStartModel(post);
                if (result != null) {
                    if (result != null && "true".equals(result.getStatus())) {
                        isSuccess = true;
                        // The per-user cache is written only once the server accepts the value,
                        // and this success text becomes the toast.
                        preferencesSettings
                                .setPreferenceValue("nfc_start_model" + MyApplication.UserId,
                                        selectStart);
                        errorMessage =
                                NFCStartSettingActivity.this
                                        .getString(R.string.nfc_start_set_upload_success);
                    } else {
                        errorMessage =
                                ErrorMessageUtils.getErrorMessage(NFCStartSettingActivity.this,
                                        result.getCode());

                    }
                } else {
                    errorMessage =
                            ErrorMessageUtils.getErrorMessage(NFCStartSettingActivity.this, "-1");
                }
            } catch (ResponseException e) {
                e.printStackTrace();
                errorMessage = NFCStartSettingActivity.this.getString(R.string.error_code_message_server);
            } catch (ConnectionException e) {
                e.printStackTrace();
                errorMessage = NFCStartSettingActivity.this.getString(R.string.fail_by_network);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage =
                        ErrorMessageUtils.getErrorMessage(NFCStartSettingActivity.this, "-1");
            }
            // A toast is sent on every path, with either the success text or the error. Finish
            // follows only on success, so a failed upload keeps the screen open with the changed
            // selection for another try.
            Message m = new Message();
            m.what = SHOW_TOAST_MESSAGE;
            m.obj = errorMessage;
            myHandler.sendMessage(m);
            if (isSuccess) {
                myHandler.sendEmptyMessage(UPLOAD_SUCCESS);
            }
            // Hiding the progress bar comes last, after the toast and after any finish request.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
}
