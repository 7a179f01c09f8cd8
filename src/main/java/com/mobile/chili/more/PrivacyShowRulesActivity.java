/*
 * Shows five on/off switches that say whether real name, height, weight, sex and birthday may be
 * viewed by third parties, and hands the edited settings back to the caller. The
 * SecurityPrivacyData passed in under "SecurityPrivacy" sets the first switch images in initViews.
 * While the network is reachable, each tap flips one image and its matching "0"/"1" field
 * together. If the network is down at start, the images are redrawn from a five-digit preference
 * value instead. Both the back image and the back key return the object under
 * "mSecurityPrivacyData" with RESULT_OK.
 */
package com.mobile.chili.more;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.model.SecurityPrivacyData;
import com.mobile.chili.model.User;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

public class PrivacyShowRulesActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mRealnameCanBeSharedImage, mHeightCanBeSharedImage,mWeightCanBeSharedImage,mSexCanBeSharedImage, 
	mBirthdayCanBeSharedImage, mLeftBack;
	/**
	 * The object shown and edited in place; it is the value sent back in the result intent, so
	 * every toggle made on this screen reaches the caller.
	 */
	private SecurityPrivacyData mSecurityPrivacyData;
	private SharedPreferencesSettings mShared;
	private Resources resources;
	/**
	 * One decimal digit each from the stored privacy preference, where 1 means viewable; they are
	 * only used to redraw the switches when offline.
	 */
	private int realname, hight,weight,sex, age;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_show_rules);
		mSecurityPrivacyData = new SecurityPrivacyData();
		mSecurityPrivacyData = (SecurityPrivacyData) getIntent()
				.getSerializableExtra("SecurityPrivacy");
		
		try {
			// The preferences opened below are scoped by MyApplication.UserId, so an empty id is
			// first restored from the stored user; any exception is only printed and start-up goes
			// on.
			if (TextUtils.isEmpty(MyApplication.UserId)) {
				User user = DatabaseUtils.getUser(this);
				MyApplication.UserId = user.getUid(); 
				MyApplication.Avatar = user.getAvatar();
				MyApplication.NickName = user.getNickname();
				LogUtils.logDebug("friend activity userid==null  NickName:" + MyApplication.NickName);
			}
		} catch (Exception e) {
				e.printStackTrace();
		}
		resources = getResources();
		mShared = new SharedPreferencesSettings(PrivacyShowRulesActivity.this,MyApplication.UserId);
		// 返回一个5位的数值abcde
		// a 实名信息(0:不允许第三方查看 1:允许第三方查看)
		// b 身高信息(0:不允许第三方查看 1:允许第三方查看)
		// c 体重信息(0:不允许第三方查看 1:允许第三方查看)
		// d 性别信息(0:不允许第三方查看 1:允许第三方查看)
		// e 生日信息(0:不允许第三方查看 1:允许第三方查看)
		int mPrivacy = mShared.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY_MY_INFO, 0);
		// Splits the five digits by position, e.g. 10110 gives realname 1, hight 0, weight 1, sex
		// 1, age 0; the default 0 gives all zeros, so every switch shows off.
		realname = mPrivacy / 10000;
		hight = (mPrivacy%10000)/1000;
		weight = (mPrivacy%1000)/100;
		sex= (mPrivacy%100)/10;
		age = (mPrivacy%10);
		initViews();
		// 网络没有连接, 则给出提示
		if (!Utils.getNetWorkStatus(PrivacyShowRulesActivity.this)) {
			String str = resources.getString(R.string.network_warning2);
			Utils.showToast(PrivacyShowRulesActivity.this, str);
			ReFlashView(realname,hight,weight,sex,age);
		}
	}
	private void initViews(){
		mLeftBack = (ImageView) findViewById(R.id.textview_left);
		mHeightCanBeSharedImage = (ImageView) findViewById(R.id.privacy_rules_height_image);
		mWeightCanBeSharedImage = (ImageView) findViewById(R.id.privacy_rules_weight_iamge);
		mSexCanBeSharedImage = (ImageView) findViewById(R.id.privacy_rules_sex_image);
		mBirthdayCanBeSharedImage = (ImageView) findViewById(R.id.privacy_rules_birthday_iamge);
		mRealnameCanBeSharedImage = (ImageView) findViewById(R.id.privacy_rules_realname_image);
				// The data fields do not follow the on-screen order: InfoValueData4 is real name,
				// and 0, 1, 2 and 3 are height, weight, sex and birthday. Only the exact string
				// "1" counts as on.
				if (mSecurityPrivacyData.getInfoValueData4().equals("1")) {
					mRealnameCanBeSharedImage.setBackgroundResource(R.drawable.switchon);
				} else {
					mRealnameCanBeSharedImage.setBackgroundResource(R.drawable.switchoff);
				}
				if (mSecurityPrivacyData.getInfoValueData0().equals("1")) {
					mHeightCanBeSharedImage.setBackgroundResource(R.drawable.switchon);
				} else {
					mHeightCanBeSharedImage.setBackgroundResource(R.drawable.switchoff);
				}
				if (mSecurityPrivacyData.getInfoValueData1().equals("1")) {
					mWeightCanBeSharedImage.setBackgroundResource(R.drawable.switchon);
				} else {
					mWeightCanBeSharedImage.setBackgroundResource(R.drawable.switchoff);
				}
				if (mSecurityPrivacyData.getInfoValueData2().equals("1")) {
					mSexCanBeSharedImage.setBackgroundResource(R.drawable.switchon);
				} else {
					mSexCanBeSharedImage.setBackgroundResource(R.drawable.switchoff);
				}
				if (mSecurityPrivacyData.getInfoValueData3().equals("1")) {
					mBirthdayCanBeSharedImage.setBackgroundResource(R.drawable.switchon);
				} else {
					mBirthdayCanBeSharedImage.setBackgroundResource(R.drawable.switchoff);
				}
		mLeftBack.setOnClickListener(this);
		mRealnameCanBeSharedImage.setOnClickListener(this);
		mHeightCanBeSharedImage.setOnClickListener(this);
		mWeightCanBeSharedImage.setOnClickListener(this);
		mSexCanBeSharedImage.setOnClickListener(this);
		mBirthdayCanBeSharedImage.setOnClickListener(this);
	}
	@Override
	public void onClick(View arg0) {
		// The back image always returns a result; the five switch cases change anything only when
		// the network is reachable.
		switch(arg0.getId()){
		  case R.id.textview_left:
			    // 网络没有连接, 则给出提示
			    if (!Utils.getNetWorkStatus(PrivacyShowRulesActivity.this)) {
					String str = resources.getString(R.string.network_warning2);
					Utils.showToast(PrivacyShowRulesActivity.this, str);
				}
				Intent data = new Intent();
				Bundle mBundle = new Bundle();
				// The result key differs from the "SecurityPrivacy" key this screen was started
				// with, so the caller must read "mSecurityPrivacyData".
				mBundle.putSerializable("mSecurityPrivacyData", mSecurityPrivacyData);
				data.putExtras(mBundle);
				setResult(RESULT_OK, data);
				finish();
				break;
		   case R.id.privacy_rules_realname_image://实名信息
			   // Offline, a tap only shows the warning and neither the image nor the data changes.
			   // Online, "1" becomes "0", and any other value, not only "0", becomes "1". The four
			   // cases below follow the same pattern for their own field.
			   if (!Utils.getNetWorkStatus(PrivacyShowRulesActivity.this)) {
					String str = resources.getString(R.string.network_warning2);
					Utils.showToast(PrivacyShowRulesActivity.this, str);
			   }else{
				   if(mSecurityPrivacyData.getInfoValueData4().equals("1")){
					   mRealnameCanBeSharedImage.setBackgroundResource(R.drawable.switchoff);
					   mSecurityPrivacyData.setInfoValueData4("0");
				   }else{
					   mRealnameCanBeSharedImage.setBackgroundResource(R.drawable.switchon);
					   mSecurityPrivacyData.setInfoValueData4("1");
					   }
			   }
			 break;
		   case R.id.privacy_rules_height_image://身高
			   if (!Utils.getNetWorkStatus(PrivacyShowRulesActivity.this)) {
					String str = resources.getString(R.string.network_warning2);
					Utils.showToast(PrivacyShowRulesActivity.this, str);
			   }else{
				   if(mSecurityPrivacyData.getInfoValueData0().equals("1")){
					   mHeightCanBeSharedImage.setBackgroundResource(R.drawable.switchoff);
					   mSecurityPrivacyData.setInfoValueData0("0");
				   }else{
					   mHeightCanBeSharedImage.setBackgroundResource(R.drawable.switchon);
					   mSecurityPrivacyData.setInfoValueData0("1");
					   }
			   }
			 break;
		   case R.id.privacy_rules_weight_iamge://体重
			   if (!Utils.getNetWorkStatus(PrivacyShowRulesActivity.this)) {
					String str = resources.getString(R.string.network_warning2);
					Utils.showToast(PrivacyShowRulesActivity.this, str);
			   }else{
				   if(mSecurityPrivacyData.getInfoValueData1().equals("1")){
					   mWeightCanBeSharedImage.setBackgroundResource(R.drawable.switchoff);
					   mSecurityPrivacyData.setInfoValueData1("0");
				   }else{
					   mWeightCanBeSharedImage.setBackgroundResource(R.drawable.switchon);
					   mSecurityPrivacyData.setInfoValueData1("1");
					   }
			   }
			 break;
		   case R.id.privacy_rules_sex_image://性别
			   if (!Utils.getNetWorkStatus(PrivacyShowRulesActivity.this)) {
					String str = resources.getString(R.string.network_warning2);
					Utils.showToast(PrivacyShowRulesActivity.this, str);
			   }else{
				   if(mSecurityPrivacyData.getInfoValueData2().equals("1")){
					   mSexCanBeSharedImage.setBackgroundResource(R.drawable.switchoff);
					   mSecurityPrivacyData.setInfoValueData2("0");
				   }else{
					   mSexCanBeSharedImage.setBackgroundResource(R.drawable.switchon);
					   mSecurityPrivacyData.setInfoValueData2("1");
					   }
			   }
			 break;
		   case R.id.privacy_rules_birthday_iamge://年龄
			   if (!Utils.getNetWorkStatus(PrivacyShowRulesActivity.this)) {
					String str = resources.getString(R.string.network_warning2);
					Utils.showToast(PrivacyShowRulesActivity.this, str);
			   }else{
				   if(mSecurityPrivacyData.getInfoValueData3().equals("1")){
					   mBirthdayCanBeSharedImage.setBackgroundResource(R.drawable.switchoff);
					   mSecurityPrivacyData.setInfoValueData3("0");
				   }else{
					   mBirthdayCanBeSharedImage.setBackgroundResource(R.drawable.switchon);
					   mSecurityPrivacyData.setInfoValueData3("1");
					   }
			   }
			 break;
		}
	}
	/*Android中点击返回键时触发的事件*/
	@Override
	public void onBackPressed() {
			// Gives the same result as the back image, so either way out delivers the edited
			// object.
			Intent data = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("mSecurityPrivacyData", mSecurityPrivacyData);
			data.putExtras(mBundle);
			setResult(RESULT_OK, data);
			finish();
		super.onBackPressed();
	}
	private class myHandler extends Handler{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}
	/**
	 * Only a value of exactly 1 turns a switch on; 0 or any other digit shows it off. The
	 * parameters hide the fields of the same names.
	 */
	public void ReFlashView(int realname,int hight,int weight,int sex,int age){
		if (realname == 1) {
			mRealnameCanBeSharedImage.setBackgroundResource(R.drawable.switchon);
		} else {
			mRealnameCanBeSharedImage.setBackgroundResource(R.drawable.switchoff);
		}
		
		if (hight == 1) {
			mHeightCanBeSharedImage.setBackgroundResource(R.drawable.switchon);
		} else {
			mHeightCanBeSharedImage.setBackgroundResource(R.drawable.switchoff);
		}
		
		if (weight == 1) {
			mWeightCanBeSharedImage.setBackgroundResource(R.drawable.switchon);
		} else {
			mWeightCanBeSharedImage.setBackgroundResource(R.drawable.switchoff);
		}
		
		if (sex == 1) {
			mSexCanBeSharedImage.setBackgroundResource(R.drawable.switchon);
		} else {
			mSexCanBeSharedImage.setBackgroundResource(R.drawable.switchoff);
		}
		
		if (age == 1) {
			mBirthdayCanBeSharedImage.setBackgroundResource(R.drawable.switchon);
		} else {
			mBirthdayCanBeSharedImage.setBackgroundResource(R.drawable.switchoff);
		}
	}
}
