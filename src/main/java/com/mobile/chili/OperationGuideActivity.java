/*
 * Shows the mPages strings one page at a time, advancing on each Next press; after the last page
 * it opens TutorialActivity and finishes.
 */
package com.mobile.chili;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 第一次使用时的操作指引，逐页显示，看完后进入介绍页。
 */
public class OperationGuideActivity extends BaseActivity implements View.OnClickListener {

	private int[] mPages = { R.string.operation_guide_1, R.string.operation_guide_2,
			R.string.operation_guide_3 };

	private int mIndex = 0;

	private TextView mTextViewPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operation_guide_activity);
		mTextViewPage = (TextView) findViewById(R.id.textview_guide_page);
		Button next = (Button) findViewById(R.id.btn_guide_next);
		next.setOnClickListener(this);
		mTextViewPage.setText(mPages[mIndex]);
	}

	@Override
	public void onClick(View v) {
		// Example with three pages: the third press makes mIndex 3, equal to the length, so the
		// tutorial opens instead of a fourth page.
		mIndex++;
		if (mIndex < mPages.length) {
			mTextViewPage.setText(mPages[mIndex]);
		} else {
			startActivity(new Intent(this, TutorialActivity.class));
			// Finishing keeps Back from returning to the guide.
			finish();
		}
	}
}
