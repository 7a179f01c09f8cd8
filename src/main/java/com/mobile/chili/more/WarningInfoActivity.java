/*
 * Menu of reminder and warning features. On each resume it chooses which rows and their spacer
 * views are visible, based on the bound device's serial prefix and firmware version. Taps record a
 * usage count for some rows, then open the matching screen, with ClickUtils suppressing fast
 * double taps. The auto take picture row shows a non-cancelable "starting camera" dialog. One
 * second later myHandler sends the take-picture command and opens the camera. onPause dismisses
 * that dialog.
 */
package com.mobile.chili.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.MyApplication;
import com.mobile.chili.NotificationBrowseModeService;
import com.mobile.chili.R;
import com.mobile.chili.ble.BtBaseActivity;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.home.HomeActivity;
import com.mobile.chili.more.q2.FindBlanceActivity;
import com.mobile.chili.more.q2.IncomingMsgWarning;
import com.mobile.chili.more.q2.LostDeviceWarning;
import com.mobile.chili.more.q2.LostPhoneWarning;
import com.mobile.chili.more.q2.MessagePushNotifyWarningActivity;
import com.mobile.chili.nfc.NFCUtils;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.Utils;

public class WarningInfoActivity extends BtBaseActivity implements View.OnClickListener{
	private final String TAG = WarningInfoActivity.class.getSimpleName();

	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	private TextView activiteWarning;
	private TextView incomingCallWarning;
    private TextView incomingMsgWarning;
    private TextView lostPhoneWarning;
    private TextView mTextViewMessagePushNotify;

    private TextView findblance;
    
    private View incomingCallWarningSpace;
    private View incomingMsgWarningSpace;
    private View lostPhoneWarningSpace;
    
    //QTI auto take picture
    private TextView tvStarAutoTakepicture;
    private View tvStarAutoTakepictureSpace;

    private TextView lostDeviceWarning;
    private View mTextViewMessagePushNotifySpace;

    /**
     * Codes for myHandler; START_CAMERA is posted with a 1000 ms delay from onClick.
     */
    private static final int SHOW_CAMERA_DIALOG = 1;
    private static final int START_CAMERA = 2;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.warning_info_activity);

        mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
        mTextViewTitle = (TextView) findViewById(R.id.textview_title);

        // Rows and their spacer views are bound here; onResume later switches each row and its
        // spacer together.
        activiteWarning = (TextView) findViewById(R.id.active_warning);
        incomingCallWarning = (TextView) findViewById(R.id.incoming_call_warning);
        incomingMsgWarning = (TextView) findViewById(R.id.incoming_msg_warning);
        lostPhoneWarning = (TextView) findViewById(R.id.lost_phone_warning);
        //QTI auto take picture
        tvStarAutoTakepicture = (TextView) findViewById(R.id.QTI_textview_star_auto_takepicture);
        mTextViewMessagePushNotify = (TextView) findViewById(R.id.textview_message_push_notify);
        lostDeviceWarning = (TextView) findViewById(R.id.device_lost_warning);
        
        mTextViewLeft.setOnClickListener(this);
        activiteWarning.setOnClickListener(this);
        incomingCallWarning.setOnClickListener(this);
        incomingMsgWarning.setOnClickListener(this);
        lostPhoneWarning.setOnClickListener(this);
        tvStarAutoTakepicture.setOnClickListener(this);
        mTextViewMessagePushNotify.setOnClickListener(this);
        lostDeviceWarning.setOnClickListener(this);

    	mTextViewTitle.setText(R.string.warning_title);

        incomingCallWarningSpace = findViewById(R.id.incoming_call_warning_space);
        incomingMsgWarningSpace = findViewById(R.id.incoming_msg_warning_space);
        lostPhoneWarningSpace = findViewById(R.id.lost_phone_warning_space);
        
        //QTI auto take picture
        tvStarAutoTakepictureSpace = findViewById(R.id.QTI_textview_star_auto_takepicture_space);
        
        mTextViewMessagePushNotifySpace = findViewById(R.id.textview_message_push_notify_space);
        
        findblance = (TextView) findViewById(R.id.textview_message_find_blance);
        // Click handling is set up here; whether the row is visible is decided on every onResume.
        findblance.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    /**
     * Rebuilt by initDialog on each showStartingCamera call; null until the camera row is first
     * used.
     */
    private Dialog dialogStartingCamera;

	@Override
	protected void onPause() {
		super.onPause();
        // Dismissing on pause keeps the starting dialog from staying up after another screen, such
        // as the camera, covers this one.
        if(dialogStartingCamera != null && dialogStartingCamera.isShowing()){
            dialogStartingCamera.dismiss();
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		
        // Hidden on every resume; only the Q2 branch with a high enough firmware version shows it
        // again.
        findblance.setVisibility(View.GONE);

		// Device record is reloaded on each resume and closed at the end; its mVersion and
		// MyApplication.deviceSn decide the layout.
		Device mDevice = new Device(this);
	    mDevice.getDevice();
	    
        // Q2 branch is taken only when the serial starts with "Q2"; a null serial goes to the
        // other branch.
        if(MyApplication.deviceSn != null && MyApplication.deviceSn.startsWith("Q2")){
        		boolean isShowNotifyCation=NotificationBrowseModeService.canSendNotificationMessage(this);
        		Log.e(TAG, "isShowNotifyCation=="+isShowNotifyCation);
        		
        		// When notification messages can be sent, the push notify row replaces the
        		// incoming message, incoming call and alarm rows.
        		if(isShowNotifyCation){
        		mTextViewMessagePushNotify.setVisibility(View.VISIBLE);
        		mTextViewMessagePushNotifySpace.setVisibility(View.VISIBLE);
        		
            	incomingMsgWarning.setVisibility(View.GONE);
            	incomingMsgWarningSpace.setVisibility(View.GONE);
            	
            	incomingCallWarning.setVisibility(View.GONE);

            	activiteWarning.setVisibility(View.GONE);

            	lostPhoneWarning.setVisibility(View.VISIBLE);
            	lostPhoneWarningSpace.setVisibility(View.VISIBLE);
            	
            	//QTI auto take picture
            	tvStarAutoTakepicture.setVisibility(View.GONE);
            	tvStarAutoTakepictureSpace.setVisibility(View.GONE);
            	
            }else{
        		
        		// Without notification access, the incoming message row is shown in place of the
        		// push notify row.
        		mTextViewMessagePushNotify.setVisibility(View.GONE);
        		mTextViewMessagePushNotifySpace.setVisibility(View.GONE);
        		
            	incomingMsgWarning.setVisibility(View.VISIBLE);
            	incomingMsgWarningSpace.setVisibility(View.VISIBLE);

            	activiteWarning.setVisibility(View.GONE);

            	lostPhoneWarning.setVisibility(View.VISIBLE);
            	lostPhoneWarningSpace.setVisibility(View.VISIBLE);
            	
            	//QTI auto take picture
            	tvStarAutoTakepicture.setVisibility(View.GONE);
        	}
            
	          //To Find Balance
            
            if(mDevice.mVersion != null && mDevice.mVersion.compareTo("1.09")>=0){
            	// mVersion is compared as a string, character by character: "1.10" vs "1.09"
            	// differs at the third character ('1' > '0'), so the row is shown.
            	findblance.setVisibility(View.VISIBLE);
            }
        } else {
        	//other
        	incomingMsgWarning.setVisibility(View.GONE);
        	// Non-Q2 or unbound devices: the alarm row is shown and the message row hidden.
        	activiteWarning.setVisibility(View.VISIBLE);

        	if(mDevice!=null){
        		String v = mDevice.mVersion;
        		if(v != null){
        			// Firmware version is parsed as a float for the threshold checks below.
        			float  version = Float.parseFloat(v);
        			Log.e(TAG, "version== " + version);
        			// Below 1.17 the lost-phone row and spacer are hidden; otherwise both are
        			// shown.
        			if(version < 1.17){
        				lostPhoneWarning.setVisibility(View.GONE);
        				lostPhoneWarningSpace.setVisibility(View.GONE);
        			}else{
        				lostPhoneWarning.setVisibility(View.VISIBLE);
        				lostPhoneWarningSpace.setVisibility(View.VISIBLE);
        			}
              	  
        			//QTI auto take picture
        			if(version < 1.18){
        				// Below 1.18 the auto take picture row is hidden; at or above it, the row
        				// keeps the visibility from the layout.
        				tvStarAutoTakepicture.setVisibility(View.GONE);
        				tvStarAutoTakepictureSpace.setVisibility(View.GONE);
        			}
        		}else{
        			// No stored version: lost-phone row shown, auto take picture row left as in
        			// the layout.
        			lostPhoneWarning.setVisibility(View.VISIBLE);
            		lostPhoneWarningSpace.setVisibility(View.VISIBLE);
        		}
        	}else{
        		lostPhoneWarning.setVisibility(View.VISIBLE);
        		lostPhoneWarningSpace.setVisibility(View.VISIBLE);
        	}
        	
        	// Applies to every non-Q2 case after the version checks: message row hidden, incoming
        	// call row shown.
        	incomingMsgWarning.setVisibility(View.GONE);
        	incomingMsgWarningSpace.setVisibility(View.GONE);
        	incomingCallWarning.setVisibility(View.VISIBLE);
        	
        	incomingCallWarningSpace.setVisibility(View.VISIBLE);  
        	
    		// 其他情况下消息推送通知不显示
    		mTextViewMessagePushNotify.setVisibility(View.GONE);
    		mTextViewMessagePushNotifySpace.setVisibility(View.GONE);
        }
        
        // mDevice is always non-null here, so the record is always closed.
        if(mDevice != null)
        	mDevice.close();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Back
		case R.id.textview_left:
			finish();
			break;
		case R.id.active_warning:
		{
			// 使用42功能的BI计数
		     LogUtils.logDebug("BI","***042提醒功能***");
		     // The count is written before the double-click check, so a fast second tap is still
		     // counted even though it opens nothing.
		     BiRecord bdBi=new BiRecord(this);
			 bdBi.addContact("02", "042", null);
			 
			// isFastDoubleClick stops a quick second tap from opening a second copy of the screen.
			if(!ClickUtils.isFastDoubleClick()){
				Intent intent = new Intent(this, AlarmSetIdleActivity.class);
				startActivity(intent);
			}
		}
			break;
		
		case R.id.incoming_call_warning:
		{
			// 使用43功能的BI计数
			LogUtils.logDebug("BI","***043來電提醒***");
		    BiRecord bdBi43=new BiRecord(this);
			bdBi43.addContact("02", "043", null);
			
			if(!ClickUtils.isFastDoubleClick()){
				Intent intent = new Intent(this, IncomingCallWarning.class);
				startActivity(intent);
			}
		}
			break;
		
		case R.id.incoming_msg_warning:
		{
			// 使用44功能的BI计数
			LogUtils.logDebug("BI","***044短訊提醒***");
			 BiRecord bdBi44=new BiRecord(this);
			  bdBi44.addContact("02", "044", null);

			if(!ClickUtils.isFastDoubleClick()){
				Intent intent = new Intent(this, IncomingMsgWarning.class);
				startActivity(intent);
			}
		}
		  break;
		case R.id.lost_phone_warning:
        {
        	// 使用67功能的BI计数
            LogUtils.logDebug("BI","***067手机防丢提醒***");
            BiRecord bdBi67=new BiRecord(this);
            bdBi67.addContact("02", "067", null);

            if(!ClickUtils.isFastDoubleClick()){
                Intent intent = new Intent(this, LostPhoneWarning.class);
                startActivity(intent);
            }
        }
        break;
        // This row records no usage count.
        case R.id.device_lost_warning: {
        	if(!ClickUtils.isFastDoubleClick()){
                Intent intent = new Intent(this, LostDeviceWarning.class);
                startActivity(intent);
            }
        }
        
        break;
        //begin QTI auto take picture
        case R.id.QTI_textview_star_auto_takepicture:  
        	// The device record is loaded and closed immediately; only MyApplication.deviceSn is
        	// checked afterwards.
        	Device mDevice = new Device(this);
        	mDevice.getDevice();
        	mDevice.close();
        	try{
        		// Null or empty serial: a single-button dialog is shown, and its button opens the
        		// camera directly, with no take-picture command and no delay.
        		if(MyApplication.deviceSn == null || MyApplication.deviceSn.equals("")){
    				new AlertDialog.Builder(this)
    					.setMessage(getResources().getString(R.string.bind_warning))
    					.setNeutralButton(getResources().getString(R.string.bind_warning_known), new DialogInterface.OnClickListener(){
    						@Override
    						public void onClick(DialogInterface dialog, int which) {										
    							NFCUtils.startCamera(WarningInfoActivity.this);
    						}
    					})
    					.show();
            	} else {	                		
            		// With a bound device, the starting dialog appears at once and START_CAMERA
            		// runs 1000 ms later; the handler never dismisses the dialog, onPause does.
            		showStartingCamera();
            		myHandler.sendEmptyMessageDelayed(START_CAMERA, 1000);
            	} 
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	break;
         //end QTI auto take picture   
        
        case R.id.textview_message_push_notify:
        	
        	try{
        	if(!ClickUtils.isFastDoubleClick()){
        		   try {
        			   LogUtils.logDebug("****sdk int version="+android.os.Build.VERSION.SDK+",version release="+android.os.Build.VERSION.RELEASE);
        			   // Requires API level 18 or higher and notification access; otherwise the
        			   // tap does nothing.
        			   if(android.os.Build.VERSION.SDK_INT>=18&&NotificationBrowseModeService.canSendNotificationMessage(this)){
        				   if(!HomeActivity.isEnabledNotification(this) ){// 检查通知使能状态
        		            	   	HomeActivity.showConfirmNotificationDialog(this);
        		            	   	// This break leaves the whole switch, so the push notify
        		            	   	// screen opens only once notifications are enabled.
        		            	   	break;// 手机没有使能通知信息允许接入情况下不让进入消息推送通知项目
        		        	}
        				   
        				   Intent intent = new Intent(this, MessagePushNotifyWarningActivity.class);
        				   startActivity(intent);
        			   }
        		   } catch (Exception e) {
        			   e.printStackTrace();
        		   }
        	}
        	}catch(Exception e){e.printStackTrace();}
          break;
        case R.id.textview_message_find_blance:
        	if(!ClickUtils.isFastDoubleClick()){
				// Without the Bluetooth LE feature a dialog explains it and onClick returns
				// without opening the screen.
				if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
					String noBleMsgString=getString(R.string.ble_not_supported);
					Utils.showBleNotSupportDialog(this, noBleMsgString);
					return;
				}else{
	       		 Intent intent = new Intent(this, FindBlanceActivity.class);
					startActivity(intent);
				}
			}
        	break;
        default:
			break;
		}
	}

/**
 * Created on the main thread during field initialization, so camera start and dialog display run
 * on the UI thread; exceptions are printed, not rethrown.
 */
private Handler myHandler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try{
            switch(msg.what){
                case SHOW_CAMERA_DIALOG:
                    showStartingCamera();
                    break;
                case START_CAMERA:
                    // The take-picture command is sent before the camera screen is started.
                    NFCUtils.sendCommandTakePicture(WarningInfoActivity.this);
                    NFCUtils.startCamera(WarningInfoActivity.this);
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
};

/**
 * A fresh dialog is built, shown, then widened to 80% of the display width, for example 1080 px ×
 * 0.8 = 864 px.
 */
private void showStartingCamera(){
    initDialog();

    try{
        dialogStartingCamera.show();

        Display display = getWindowManager().getDefaultDisplay();
        // getAttributes returns WindowManager.LayoutParams, which is why the cast back is valid in
        // setAttributes.
        android.view.ViewGroup.LayoutParams params = dialogStartingCamera.getWindow()
                .getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        dialogStartingCamera.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }catch(Exception e){
        e.printStackTrace();
    }
}

private void initDialog() {
    try{
        // Each call overwrites the previous reference; the old dialog is not dismissed here.
        dialogStartingCamera = new Dialog(this, R.style.ProfileDialog);

        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_camera_starting, null);

        ImageView ivProgress = (ImageView) view.findViewById(R.id.imageview_progress);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.camera_loading_set);
        // A linear interpolator keeps the loading spin at constant speed.
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        animation.setInterpolator(linearInterpolator);
        ivProgress.startAnimation(animation);

        dialogStartingCamera.setContentView(view);
        // Non-cancelable, so Back cannot close it; onPause is the only place it is dismissed.
        dialogStartingCamera.setCancelable(false);
    }catch(Exception e){
        e.printStackTrace();
    }
}

}
