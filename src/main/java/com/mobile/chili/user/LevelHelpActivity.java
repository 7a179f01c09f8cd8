/*
 * Shows the level-rules help screen from the personal_levelrules_activity layout. Its only action
 * is a back image that closes the screen, returning to whichever activity started it.
 */
package com.mobile.chili.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.R;

public class LevelHelpActivity extends Activity implements View.OnClickListener {

	private TextView mTextViewLevelHelp;
	private ImageView mImageViewBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_levelrules_activity);
		initViews();
	}

	/**
	 * The title view is only looked up; only the back image gets a click listener.
	 */
	private void initViews() {
		mTextViewLevelHelp = (TextView) findViewById(R.id.tv_title_levelrules);
		mImageViewBack = (ImageView) findViewById(R.id.tv_back_levelrules);
		mImageViewBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.tv_back_levelrules:
			finish();
			break;
		default:
			break;
		}
	}
}
