/*
 * Shows the installed version name and, when the check label is tapped, asks the server on a
 * worker thread for the latest app version. The thread touches the UI only through myHandler. It
 * posts a show-progress message, then one outcome (an update prompt, an up-to-date toast or an
 * error toast), then a dismiss message. appDownloadUrl is the state shared between them: the
 * thread stores it before posting the update prompt, and the prompt's Yes button opens it.
 */
package com.mobile.chili.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.http.model.AppVersionReturn;
import com.mobile.chili.http.model.BasePost;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

public class VersionUpgradeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for myHandler; a check posts SHOW_PROGRESS_DIALOG first, then one result code,
     * then DISMISS_PROGRESS_DIALOG.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int HAD_NEWWEST_VERSION = 5;
    private static final int IS_NEWWEST_VERSION = 6;
    // Title
    private ImageView mTextViewLeft;
    private TextView mTextViewTitle;

    private TextView mTextViewCurrentVersion;
    private TextView mTextViewSoftwareUpgradeCheck;

    private Dialog              mProgressDialog;
    private Resources resources;	//Resources

    /**
     * Empty until a check succeeds; the worker writes it before sending HAD_NEWWEST_VERSION, so
     * the prompt's Yes button opens the URL from that same check.
     */
    private String appDownloadUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_upgrade_activity);
        
        // Cached before initViews, which needs it to format the current version text.
        resources = getResources();

        //binding UI
        initViews();
    }

    private void initViews() {
    	mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
    	mTextViewTitle = (TextView) findViewById(R.id.textview_title);

        mTextViewCurrentVersion = (TextView) findViewById(R.id.textview_current_version);
        mTextViewSoftwareUpgradeCheck = (TextView) findViewById(R.id.textview_software_upgrade_check);
        
        mTextViewLeft.setOnClickListener(this);
        mTextViewSoftwareUpgradeCheck.setOnClickListener(this);

    	mTextViewTitle.setText(R.string.version_info);

        // Fills the current_version_format string with the installed version name through
        // String.format.
        mTextViewCurrentVersion.setText(String.format(resources.getString(R.string.current_version_format), Utils.getAPKVersionName(VersionUpgradeActivity.this)));
    }

    @Override
    public void onClick(View v) {
        try{
            switch(v.getId()) {
                case R.id.textview_left:
                    finish();
                    break;
                case R.id.textview_software_upgrade_check:
                    // Each tap starts a separate thread, so repeated taps run repeated server
                    // checks.
                    new VersionUpdateThread().start();
                    break;
                default:
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Built during field initialization on the main thread, so handleMessage runs on the main
     * looper; every dialog and toast the worker asks for goes through here.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case SHOW_PROGRESS_DIALOG:
                    // function: showProgressDialog
                    try{
                        // An older progress dialog is dismissed and dropped first, so overlapping
                        // checks still leave only one on screen.
                        if(mProgressDialog != null){
                            if(mProgressDialog.isShowing()){
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        // msg.obj carries the progress text as a String.
                        mProgressDialog = Utils.getProgressDialog(VersionUpgradeActivity.this, (String)msg.obj);
                        mProgressDialog.show();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try{
                        // The null and isShowing checks cover a dismiss that arrives when dialog
                        // creation failed or the dialog is already gone.
                        if(mProgressDialog != null && mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    // function: displayToastMessage
                    try{
                        Utils.showToast(VersionUpgradeActivity.this, msg.obj.toString());
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case HAD_NEWWEST_VERSION:
                    try{
                        // Yes fires ACTION_VIEW on appDownloadUrl; No has a null listener and only
                        // closes the dialog.
                        new AlertDialog.Builder(VersionUpgradeActivity.this).setTitle(R.string.version_check).setMessage(R.string.version_have_newwest).setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appDownloadUrl)));
                            }
                        }).setNegativeButton(R.string.dialog_no, null).show();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case IS_NEWWEST_VERSION:
                    // msg.obj is not read for this case; the text comes from resources.
                    Utils.showToast(VersionUpgradeActivity.this, resources.getString(R.string.version_is_newwest));
                    break;
            }
        }
    };

    /**
     * Worker thread for one version check; the network call runs here off the main thread, and
     * because every Exception is caught, the final dismiss message is always sent.
     */
    private class VersionUpdateThread extends Thread {
        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            String message = null;
            try{
                // 获取服务器版本更新信息
                BasePost post = new BasePost();
                AppVersionReturn appVersionReturn = PYHHttpServerUtils.getAppServerVersion(post);
                // Comparing against the literal "true" means a null status falls through to the
                // error branch.
                if("true".equals(appVersionReturn.getStatus())){
                    // 比较当前版本和服务器版本大小
                    String strVersionApk = Utils.getAPKVersionName(VersionUpgradeActivity.this);
                    String strVersionServer = appVersionReturn.getVersion();
                    appDownloadUrl = appVersionReturn.getDownloadUrl();
                    // The two version names are compared part by part with Utils.compareVersionNames. A
                    // positive result means the server version is after the installed one.
                    if(Utils.compareVersionNames(strVersionServer, strVersionApk) > 0){ // server > apk
                        Message msgApp = new Message();
                        msgApp.what = HAD_NEWWEST_VERSION;
                        msgApp.obj = message;
                        myHandler.sendMessage(msgApp);
                    }else{	// server <= apk
                        Message msgApp = new Message();
                        msgApp.what = IS_NEWWEST_VERSION;
                        msgApp.obj = message;
                        myHandler.sendMessage(msgApp);
                    }
                }else{
                    // 服务器获取版本信息失败
                    message = ErrorMessageUtils.getErrorMessage(VersionUpgradeActivity.this, appVersionReturn.getCode());
                    // Server reported failure: its code is turned into readable text by
                    // ErrorMessageUtils and shown as a toast.
                    Message msgApp = new Message();
                    msgApp.what = SHOW_TOAST_MESSAGE;
                    msgApp.obj = message;
                    myHandler.sendMessage(msgApp);
                }
            }catch(Exception e){
                e.printStackTrace();
                // Any exception, such as a network error or a null response, is reported with the
                // code "-1".
                message = ErrorMessageUtils.getErrorMessage(VersionUpgradeActivity.this, "-1");
                Message msgApp = new Message();
                msgApp.what = SHOW_TOAST_MESSAGE;
                msgApp.obj = message;
                myHandler.sendMessage(msgApp);
            }
            // Dismiss progress dialog
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
}
