/*
 * Shows a title-bar screen for fittings: onCreate sets the layout, then initViews finds the back
 * image and title, sets the title text and makes this activity the click listener. onClick closes
 * the screen when the back image is pressed.
 */
package com.mobile.chili.more;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;

public class MoreFittingsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	private Resources resources;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_fittings_activity);
		resources = getResources();
		// initViews needs setContentView to have run first, because findViewById looks up views in
		// the layout set there.
		initViews();
	}
	
	private void initViews() {
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		
		mTextViewLeft.setOnClickListener(this);
		mTextViewTitle.setText(R.string.more_fittings);
	}

	@Override
	public void onClick(View v) {
		// Any exception thrown while handling the click is printed and swallowed, so a failing
		// click leaves the activity open.
		try {
			switch (v.getId()) {
			case R.id.textview_left:
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
