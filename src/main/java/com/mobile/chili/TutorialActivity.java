/*
 * Offers a signed-out user the two ways in: one button opens the login screen, the other the
 * register screen.
 */
package com.mobile.chili;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mobile.chili.user.LoginActivity;
import com.mobile.chili.user.RegisterActivityNew;

/**
 * 新用户看到的介绍页：登录或注册。退出登录后也回到这里。
 */
public class TutorialActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_activity);
		Button login = (Button) findViewById(R.id.btn_login);
		Button register = (Button) findViewById(R.id.btn_register);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			startActivity(new Intent(this, LoginActivity.class));
			// Finished on either choice, so Back from the next screen does not return here.
			finish();
			break;
		case R.id.btn_register:
			startActivity(new Intent(this, RegisterActivityNew.class));
			finish();
			break;
		// Only the two buttons use this listener, so any other id does nothing.
		default:
			break;
		}
	}
}
