/*
 * Screen offering two ways to send the app's invitation text, by email or by SMS, plus a back
 * button that finishes it. onCreate wires the clicks, then loads the stored user, whose nickname
 * fills the email subject. Each choice builds an Intent for another app to handle, and any
 * exception during a click is printed and otherwise ignored.
 */
package com.mobile.chili.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.model.User;
import com.mobile.chili.utils.LogUtils;

/**
 * Silences the lint API-level warning for the Telephony.Sms call, which runs only behind the SDK
 * check in onClick.
 */
@SuppressLint("NewApi")
public class InvitePeopleToActivity extends BaseActivity implements View.OnClickListener {

	private TextView minvitefrommail;
	private TextView minvitefrommobile;
	private ImageView mBtnBack;
	private Resources resources;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_people_to);
		resources = getResources();
		initViews();
		user = DatabaseUtils.getUser(this);
	}

	private void initViews() {
		minvitefrommail = (TextView) findViewById(R.id.textview_invite_from_mail);
		minvitefrommobile = (TextView) findViewById(R.id.textview_invite_from_mobile);
		minvitefrommail.setOnClickListener(this);
		minvitefrommobile.setOnClickListener(this);
		mBtnBack = (ImageView) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		try {
			Intent intent;
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.textview_invite_from_mail:
				intent = new Intent(Intent.ACTION_SEND);
				// The rfc822 type steers the choice toward email apps.
				intent.setType("message/rfc822");
				// invite_subject is formatted with the nickname first and the app name second.
				intent.putExtra(Intent.EXTRA_SUBJECT, String.format(
						resources.getString(R.string.invite_subject),
						user.getNickname(),
						resources.getString(R.string.app_name)));
				intent.putExtra(Intent.EXTRA_TEXT,
						resources.getString(R.string.invite_content));
				startActivity(intent);
				break;
			case R.id.textview_invite_from_mobile:
				
				// API 19 and later: send plain text to the default SMS app; if none is reported,
				// the intent stays open to any app that accepts text.
				if (Build.VERSION.SDK_INT > 18) {
					String smsPackage = Telephony.Sms.getDefaultSmsPackage(this);
					LogUtils.logDebug("***default sms package name="
							+ smsPackage);
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.invite_content));
					if (smsPackage != null) {
						intent.setPackage(smsPackage);
					}
					startActivity(intent);
				} else {
					// Older releases: open the messaging screen through the legacy mms-sms type,
					// with the text in the sms_body extra.
					intent = new Intent("android.intent.action.VIEW");
					intent.putExtra("sms_body", resources.getString(R.string.invite_content));
					intent.setType("vnd.android-dir/mms-sms");
					startActivity(intent);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
